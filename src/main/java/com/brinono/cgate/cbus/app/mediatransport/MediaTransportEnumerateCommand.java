/*
 * Handles enumerate, which takes an application address, a media link group, a type and a start
 * position. It passes them to enumerate on every matched CBusMediaTransportApplication. Parsing
 * happens first, and a failed check ends the command through ArgException before any unit is
 * called. A matched object of another type gets a 402 response, and a failed call becomes a 405 or
 * 408 response carrying the address and the message.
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

class MediaTransportEnumerateCommand extends Command {
	//	enumerate <application> <media-link-group> <type> <start>
    public MediaTransportEnumerateCommand() {
        super();

        accessController = new AccessLevel( 3 );
        description = "The unit issuing this command is requesting a dump of the names of the first 16 "+
		        "categories / selections / tracks in <Media Link Group>";
    }

	@Override
	protected final boolean execute( ClientSession context,
                                  StringTokenizer arguments,
                                  CommandOutput output )
	{
		int mediaLinkGroup;
	    AddressMatches units;
	    String unitsAddress;
	    int type;
	    int start;
	    
	    // get the command arguments
	    try
	    {
	        unitsAddress = nextToken( arguments );
	        units = requireObject( unitsAddress, output, "<application>", context );
	        mediaLinkGroup = requireIntegerRange( nextToken( arguments ), output, "<media-link-group>", 0x00, 0xff );
	        // Exactly three type values are accepted: 0, 1 and 2. A value of 3 is refused.
	        type = requireIntegerRange( nextToken( arguments ), output, "<type>", 0, 2 );
	        // The start position must fit in one byte, from 0 to 255.
	        start = requireIntegerRange( nextToken( arguments ), output, "<start>", 0, 255 );
	        // A fifth token makes the whole command fail here, so no unit is called with partly
	        // checked input.
	        checkNoExtraArgs( arguments, output );
	    }
	    catch ( ArgException ae )
	    {
	        return false;
	    }     

		// invoke unit method
	    Enumeration enumeration = units.objects.elements();
	    while ( enumeration.hasMoreElements() )
        {
            ManagedObject unit = (ManagedObject)enumeration.nextElement();
            if ( unit instanceof CBusMediaTransportApplication )
            {
                CBusMediaTransportApplication metaTransport = (CBusMediaTransportApplication)unit;
                try
                {
                	// Each matched application receives the same group, type and start values,
                	// plus the client's info from output.
                	metaTransport.enumerate( mediaLinkGroup, type, start, output.getInfo() );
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
	    
	    // The method returns false whether or not calls succeeded. The queued responses report the
	    // real result.
	    return false;
	}

}
