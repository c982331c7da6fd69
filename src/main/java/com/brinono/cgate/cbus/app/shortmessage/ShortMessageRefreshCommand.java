/*
 * Handles the refresh subcommand. It reads an application name and an info type from 0 to 63, then
 * asks each matching short-message application to send a refresh request.
 */
package com.brinono.cgate.cbus.app.shortmessage;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;

class ShortMessageRefreshCommand extends Command {

    public ShortMessageRefreshCommand() {
        accessController = new AccessLevel(3);
        description = "Transmit the information message on the given service class as soon as possible";
    }

    @Override
    protected final boolean execute(ClientSession clientSession,
            StringTokenizer stringTokenizer, CommandOutput commandOutput) {
        String appName = null;
        AddressMatches appObjects = null;
        int infoType = 0;

        try {
        	appName = nextToken(stringTokenizer);
        	appObjects = requireObject(appName, commandOutput, "<application>",
					clientSession);
        	// The 0-63 range matches the six bits the refresh packet has for the info type, so no
        	// value accepted here is changed by masking.
        	infoType = requireIntegerRange(nextToken(stringTokenizer),
					commandOutput, "<info-type>", 0, 63);
            checkNoExtraArgs(stringTokenizer, commandOutput);
        } catch (ArgException argException) {
            return false;
        }

		// The name can match several objects, and each gets its own response line, so one command
		// can report success for some and errors for others.
		Enumeration enumeration = appObjects.objects.elements();
		while (enumeration.hasMoreElements()) {
			ManagedObject appObject = (ManagedObject) enumeration.nextElement();
			if (appObject instanceof CBusShortMessageApplication) {
				CBusShortMessageApplication application = (CBusShortMessageApplication) appObject;

				try {
					application.requestRefresh(infoType,
							commandOutput.getInfo());

					// Parameter errors answer 405 and failed sends answer 408, each tagged with
					// the application name, and the loop continues to the next object after either
					// one.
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
				// A matched object that is not a short-message application gets 402 without
				// stopping the loop.
				commandOutput.queueResponse(402, appName);
			}
		}
       
        
        return false;
    }
}
