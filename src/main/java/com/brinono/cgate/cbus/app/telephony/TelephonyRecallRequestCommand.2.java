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
 * Handles TELEPHONY RECALL_LAST_NUMBER_REQUEST; every match that is a telephony application gets
 * the request, any other match gets a 402 response.
 */
class TelephonyRecallRequestCommand extends Command {
    public TelephonyRecallRequestCommand() {
        super();
        accessLevel = new AccessLevel(3);
        description = "Request a last number recall from the telephony device";
        setHelpLines(new String[]{"syntax: TELEPHONY RECALL_LAST_NUMBER_REQUEST " +
                "<application> " +
                "<direction>",
                "Request a last number recall from the telephony device",
                "<application> must resolve to a valid Telephony application address.",
                "<direction> is set to either in or out, to recall the last incoming or",
                "\t\t\t outgoing call."});
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        String direction;
        String applicationAddress;
        argsFailed:
        {
            AddressMatches matches;
            finished:
            {
                try {
                    applicationAddress = nextToken(tokenizer);
                    matches = requireObject(applicationAddress, output, "<application>", session);
                    direction = requireString(nextToken(tokenizer), output, "<direction>");
                    // Only "in" or "out" are accepted, in any case; anything else ends the command
                    // after an error message, before any device is contacted.
                    if (!direction.equalsIgnoreCase("in") && !direction.equalsIgnoreCase("out")) {
                        reportErrorMessage(output, "unknown <direction>");
                        // Leaves the matching loop unrun, so no request is sent for a bad
                        // direction.
                        break finished;
                    }

                    // Runs after the direction check, so a bad direction is reported ahead of any
                    // extra arguments.
                    checkNoExtraArgs(tokenizer, output);
                } catch (Command.ArgException e) {
                    // Argument errors skip the loop too; both exits return false, the same value
                    // as success.
                    break argsFailed;
                }

                Enumeration elements = matches.objects.elements();

                while (elements.hasMoreElements()) {
                    ManagedObject object;
                    if ((object = (ManagedObject) ((ManagedObject) elements.nextElement())) instanceof CBusTelephonyApplication) {
                        CBusTelephonyApplication application = (CBusTelephonyApplication) object;

                        try {
                            // Each matched application is handled on its own: a failure on one
                            // reports 405 or 408 and the loop goes on to the next.
                            application.requestLastNumberRecall(direction, output.getSource());
                            reportSuccess(output);
                        } catch (MethodParameterException e) {
                            // The subclass is caught first; if the order were swapped, parameter
                            // errors would be reported as 408.
                            output.respond(405, applicationAddress + " (" + e.getMessage() + ")");
                        } catch (MethodException e) {
                            output.respond(408, applicationAddress + " (" + e.getMessage() + ")");
                        }
                    } else {
                        output.respond(402, applicationAddress);
                    }
                }
            }

            return false;
        }

        return false;
    }
}
