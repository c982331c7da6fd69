package com.brinono.cgate.cbus.app.telephony;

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

/**
 * Handles TELEPHONY REJECT_INCOMING_CALL; the only argument is the application address, and
 * nothing may follow it.
 */
class TelephonyRejectIncomingCallCommand extends Command {
    public TelephonyRejectIncomingCallCommand() {
        super();
        accessLevel = new AccessLevel(3);
        description = "Command the telephony device to reject the incoming call";
        setHelpLines(new String[]{"syntax: TELEPHONY REJECT_INCOMING_CALL " +
                "<application>",
                "Command the telephony device to reject the incoming call",
                "<application> must resolve to a valid Telephony application address."});
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches matches;
        String applicationAddress;
        argsFailed:
        {
            try {
                applicationAddress = nextToken(tokenizer);
                matches = requireObject(applicationAddress, output, "<application>", session);
                checkNoExtraArgs(tokenizer, output);
            } catch (Command.ArgException e) {
                // Any argument error ends the command without sending anything; it returns false,
                // the same value as after sending.
                break argsFailed;
            }

            Enumeration elements = matches.objects.elements();

            while (elements.hasMoreElements()) {
                ManagedObject object;
                if ((object = (ManagedObject) ((ManagedObject) elements.nextElement())) instanceof CBusTelephonyApplication) {
                    CBusTelephonyApplication application = (CBusTelephonyApplication) object;

                    try {
                        // Every match is tried on its own, so a failure on one application does
                        // not stop the others.
                        application.rejectIncomingCall(output.getSource());
                        reportSuccess(output);
                    } catch (MethodParameterException e) {
                        // MethodParameterException must be caught before MethodException, or it
                        // would be reported as 408.
                        output.respond(405, applicationAddress + " (" + e.getMessage() + ")");
                    } catch (MethodException e) {
                        output.respond(408, applicationAddress + " (" + e.getMessage() + ")");
                    }
                } else {
                    output.respond(402, applicationAddress);
                }
            }

            return false;
        }

        return false;
    }
}
