/*
 * Handles forward, which asks the output unit on a media link group to fast forward. The operation
 * code is checked against a fixed list of allowed values before any unit is touched. After
 * parsing, forward is called on every matched CBusMediaTransportApplication. An object of another
 * type gets a 402 response. A failed call is reported as 405 or 408 with the address and the
 * exception message, and processing moves on to the next matched object.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;
import unnamed.AddressMatches;

// forward <application> <media-link-group> <operation>
class MediaTransportForwardCommand extends Command {

    public MediaTransportForwardCommand() {
        super();

        accessController = new AccessLevel( 3 );
        description = "The output unit in "+
		"Media Link Group is to Fast forward the current track being played";
    }

	@Override
	protected final boolean execute( ClientSession context,
                                  StringTokenizer arguments,
                                  CommandOutput output )
	{
		int mediaLinkGroup;
	    AddressMatches units;
	    String unitsAddress;
	    int operation;
	    
	    // get the command arguments
	    try
	    {
	        unitsAddress = nextToken( arguments );
	        units = requireObject( unitsAddress, output, "<application>", context );
	        // The group must fit in one byte, from 0 to 255.
	        mediaLinkGroup = requireIntegerRange( nextToken( arguments ), output, "<media-link-group>", 0x00, 0xff );
	        // requireAllowedInteger judges the operation against these even codes and the
	        // trailing flag. Edit the list to change what passes.
	        operation = requireAllowedInteger( nextToken( arguments ), output, "<operation>", new Integer[] {0x00,0x02,0x04,0x06,0x08,0x0a,0x0c}, true );
	        // Any token after the operation fails the command before any unit is called.
	        checkNoExtraArgs( arguments, output );
	    }
	    catch ( ArgException ae )
	    {
	        return false;
	    }     

		// invoke unit method
	    Enumeration enumeration = units.objects.elements();
	    // A single address may match several objects. Each is tried independently, so one failure
	    // does not block the rest.
	    while ( enumeration.hasMoreElements() )
        {
            ManagedObject unit = (ManagedObject)enumeration.nextElement();
            if ( unit instanceof CBusMediaTransportApplication )
            {
                CBusMediaTransportApplication metaTransport = (CBusMediaTransportApplication)unit;
                try
                {
                	// The operation passed here has already been checked against the list of even
                	// codes, so an odd value such as 3 never reaches a unit.
                	metaTransport.forward( mediaLinkGroup, operation, output.getInfo() );
                	reportSuccess( output );
                }
                catch ( MethodParameterException mpx )
                {
                    output.queueResponse( 405, unitsAddress + " (" + mpx.getMessage() + ")" );
                }
                catch ( MethodException mex )
                {
                    output.queueResponse( 408, unitsAddress + " (" + mex.getMessage() + ")" );
                }
                catch ( NumberFormatException nfe )
                {
                    output.queueResponse( 405, unitsAddress + " (" + nfe.getMessage() + ")" );
                }
            }
            else
            {
                output.queueResponse( 402, unitsAddress );
            }
        }
	    
	    // The method returns false regardless of the outcome, and the queued responses hold the
	    // result.
	    return false;
	}

}
