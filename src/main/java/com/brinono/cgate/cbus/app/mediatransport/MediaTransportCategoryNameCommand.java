/*
 * Checks the arguments of a category_name command and asks each matched media-transport
 * application object to send a category name to one media link group. The arguments are read from
 * the tokenizer in a fixed order: application address, group, name identification, total packets,
 * packet index, and last the name text. If any check throws ArgException, the method ends before
 * any unit is called. Each matched object that is a CBusMediaTransportApplication receives the
 * call. Any other object gets a 402 response, and a failed call becomes a 405 or 408 response
 * tagged with the address.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;
import unnamed.AddressMatches;

class MediaTransportCategoryNameCommand extends Command {
	// category_name <application> <media-link-group> <which-name-identification> <total-packets> <packet-index> <text>
    public MediaTransportCategoryNameCommand() {
        super();

        accessController = new AccessLevel( 3 );
        description = "The name, in characters, of the Category currently active (or to be active) "+
        		      "in the output device in <Media Link Group>";
    }

	@Override
	protected final boolean execute( ClientSession context,
                                  StringTokenizer arguments,
                                  CommandOutput output )
	{
		int mediaLinkGroup;
	    AddressMatches units;
	    String unitsAddress;
	    int totalPackets;
	    int packetIndex;
	    int whichName;
	    String categoryName;
	    
	    // get the command arguments
	    try
	    {
	        unitsAddress = nextToken( arguments );
	        units = requireObject( unitsAddress, output, "<application>", context );
	        // The group must fit in one byte. For example, 255 passes and 256 is refused.
	        mediaLinkGroup = requireIntegerRange( nextToken( arguments ), output, "<media-link-group>", 0x00, 0xff );
	        // requireAllowedInteger judges the value against this list and the trailing flag.
	        // Edit the list to change which identifications pass.
	        whichName = requireAllowedInteger( nextToken( arguments ), output, "<which-name-identification>", new Integer[] {0x00,0x01,0x02,0x05,0x06,0x07}, true );
	        // Both the packet count and the packet index are limited to 0 through 3.
	        totalPackets = requireIntegerRange( nextToken( arguments ), output, "<total-packets>", 0, 3 );
	        packetIndex = requireIntegerRange( nextToken( arguments ), output, "<packet-index>", 0, 3 );
	        // The name is read last because it is free text taking whatever readRemaining returns
	        // from the rest of the arguments.
	        categoryName = readRemaining( arguments );
	        
	        try {
	            // The limit counts UTF-8 bytes, not characters. An eleven-letter ASCII name is 11
	            // bytes and passes. Six characters that need two bytes each come to 12 bytes and
	            // are refused.
	            if ( categoryName.getBytes( "UTF-8" ).length > 11 ) {
	            	reportErrorMessage( output, "Text too long. A maximum of 11 bytes is supported." );
	                return( false );
	            }
	        } catch ( UnsupportedEncodingException uee ) {
	            reportErrorMessage( output, "Unable to determine UTF-8 encoding to check text length." );
	            return( false );
	        }
	        
	        checkNoExtraArgs( arguments, output );
	    }
	    catch ( ArgException ae )
	    {
	        return false;
	    }     

		// invoke unit method
	    Enumeration enumeration = units.objects.elements();
	    // One address can match several objects. Each one is handled on its own, so a failure on
	    // one still lets the rest be tried.
	    while ( enumeration.hasMoreElements() )
        {
            ManagedObject unit = (ManagedObject)enumeration.nextElement();
            if ( unit instanceof CBusMediaTransportApplication )
            {
                CBusMediaTransportApplication metaTransport = (CBusMediaTransportApplication)unit;
                try
                {
                	metaTransport.categoryName( mediaLinkGroup, whichName, totalPackets, packetIndex, categoryName, output.getInfo() );
                	reportSuccess( output );
                }
                catch ( MethodParameterException mpx )
                {
                    // Parameter problems and number-format problems both map to 405, and other
                    // MethodException failures map to 408. This handler sits before the
                    // MethodException one, so if it is a subclass it still yields 405.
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
	    
	    // The method returns false on every path, including after reportSuccess. The outcome is
	    // carried by the responses queued on output.
	    return false;
	}

}
