/*
 * Handles the AIRCON SET_WARD_OFF console command. The first token is resolved to the objects at
 * that address and the second is taken as the ward. setWardOff is called with that ward on each
 * matched air-conditioning application. Argument errors stop before the loop, and per-application
 * failures are queued as responses.
 */
package com.brinono.cgate.cbus.app.aircon;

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

class AirconSetWardOffCommand extends Command {

    /**
     * Sets the access level, description and help lines.
     */
    public AirconSetWardOffCommand() {
        accessController = new AccessLevel(3);
        description = "Switches off all plant in all of the zones of the " +
                "specific ward.";
        setHelpLines(new String[] {
            "syntax: AIRCON SET_WARD_OFF <app-id> <ward-id>",
            "Switches off all plant in all of the zones of the specific ward.",
            "<application> must resolve to a valid Air-Conditioning "
                + "application address.",
            "<ward> must resolve to a valid ward address."
        });
    }

    @Override
    protected final boolean execute(ClientSession context,
            StringTokenizer tokenizer, CommandOutput output) {
        String appAddress;
        AddressMatches objects;
        try {
            objects = null;
            appAddress = this.nextToken(tokenizer);
            objects = this.requireObject(appAddress, output, "<application>",
                    context);
            // The ward stays a string until Integer.parseInt runs inside the loop. A non-numeric
            // ward such as "w" therefore yields one 405 response per matched application, not an
            // argument error.
            String ward = this.requireString(this.nextToken(tokenizer),
                    output, "<ward>");
            // Comes before the loop, so a Command.ArgException for extra tokens leaves every
            // application untouched.
            this.checkNoExtraArgs(tokenizer, output);
            // Apply to every air-conditioning application at the address
            Enumeration elements = objects.objects.elements();
            while (elements.hasMoreElements()) {
                ManagedObject object = (ManagedObject) elements.nextElement();
                if ((object instanceof CBusAirConditioningApplication)) {
                    try {
                        (((CBusAirConditioningApplication)
                                object)).setWardOff(Integer.parseInt(ward),
                                output.getInfo());
                        this.reportSuccess(output);
                    } catch (MethodParameterException e) {
                        output.queueResponse(405, appAddress + " (" + e.getMessage() +
                                ")");
                    } catch (MethodException e) {
                        output.queueResponse(408, appAddress + " (" + e.getMessage() +
                                ")");
                    } catch (NumberFormatException e) {
                        output.queueResponse(405, appAddress + " (" + e.getMessage() +
                                ")");
                    }
                } else {
                    // Each matched object that is not an air-conditioning application gets its own
                    // 402.
                    output.queueResponse(402, appAddress);
                }
            }

            // Returns false on every path.
            return false;
        }
        catch (Command.ArgException e) {
            return false;
        }
    }
}
