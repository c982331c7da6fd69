/*
 * Handles the send subcommand. It parses the application name, total, sequence, info type, an
 * optional number and symbol, and the text, and checks each value's range and the text's UTF-8
 * length. It then asks each matching short-message application to send. Any argument error ends
 * the command before anything is sent.
 */
package com.brinono.cgate.cbus.app.shortmessage;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;

class ShortMessageSendCommand extends Command {

    public ShortMessageSendCommand() {
        accessController = new AccessLevel(3);
        description = "Send a short message";
    }

    @Override
    protected final boolean execute(ClientSession clientSession,
            StringTokenizer stringTokenizer, CommandOutput commandOutput) {
        String appName = null;
        AddressMatches appObjects = null;
        int total = 0;
        int sequence = 0;
        int infoType = 0;
        int number = 0;
        int symbol = 0;
        String text = null;

        try {
        	appName = nextToken(stringTokenizer);
        	appObjects = requireObject(appName, commandOutput, "<application>",
					clientSession);
        	// Total and sequence are limited to 0-7 because each one gets three bits of the
        	// packet's sequence byte.
        	total = requireIntegerRange(nextToken(stringTokenizer),
					commandOutput, "<total>", 0, 7);
        	sequence = requireIntegerRange(nextToken(stringTokenizer),
					commandOutput, "<sequence>", 0, 7);
        	infoType = requireIntegerRange(nextToken(stringTokenizer),
					commandOutput, "<info-type>", 0, 63);
        	
        	String tmp = null;
        	
        	// A lone "-" marks the number as absent with -1, so buildSendPacket leaves out the two
        	// number bytes and clears its flag bit.
        	if((tmp = nextToken(stringTokenizer)) != null && tmp.equals("-"))
        	{
        		number=-1;
        	}
        	else
        	{
        		number = requireIntegerRange(tmp,
					commandOutput, "<number>", 0, 65535);
        	}
        	
        	// The symbol follows the same "-" convention, with -1 leaving out its one byte and its
        	// flag bit.
        	if((tmp = nextToken(stringTokenizer)) != null && tmp.equals("-"))
        	{
        		symbol=-1;
        	}
        	else
        	{
        		symbol = requireIntegerRange(tmp,
					commandOutput, "<symbol>", 0, 255);
        	}
        	
        	text = getRequiredString(stringTokenizer, commandOutput, "<text>", true);
        	
        	try {
				// The limit counts encoded bytes, not characters. Fourteen ASCII letters pass, but
				// five three-byte characters (15 bytes) are refused.
				if (text.getBytes("UTF-8").length > 14) {
					reportErrorMessage(commandOutput,
							"Text too long. A maximum of 14 bytes is supported.");
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				reportErrorMessage(commandOutput,
						"Unable to determine UTF-8 encoding to check text length.");
				return false;
			}
        	
        	checkNoExtraArgs(stringTokenizer, commandOutput);
        	
        	
        } catch (ArgException argException) {
            return false;
        }

		// Each matching object gets its own response. A 405 covers parameter problems, including
		// text the application cannot encode, and a 408 covers a failed send; the loop carries on
		// after either.
		Enumeration enumeration = appObjects.objects.elements();
		while (enumeration.hasMoreElements()) {
			ManagedObject appObject = (ManagedObject) enumeration.nextElement();
			if (appObject instanceof CBusShortMessageApplication) {
				CBusShortMessageApplication application = (CBusShortMessageApplication) appObject;

				try {
					application.sendShortMessage(total, sequence, infoType,
							number, symbol, text, commandOutput.getInfo());

					reportSuccess(commandOutput);
				} catch (MethodParameterException mpe) {
					commandOutput.queueResponse(405, appName + " ("
							+ mpe.getMessage() + ")");
				} catch (MethodException me) {
					commandOutput.queueResponse(408, appName + " ("
							+ me.getMessage() + ")");
				} catch (NumberFormatException nfe) {
					commandOutput.queueResponse(405, appName + " ("
							+ nfe.getMessage() + ")");
				}
			} else {
				// Objects that are not short-message applications get 402, and the remaining
				// matches are still tried.
				commandOutput.queueResponse(402, appName);
			}
		}

        return false;
    }
}
