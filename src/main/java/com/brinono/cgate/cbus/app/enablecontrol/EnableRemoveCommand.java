/*
 * Handles ENABLE REMOVE at access level 3: it resolves the object-id argument, rejects extra
 * arguments, then calls the EnableRemove method on every matched object and queues one reply per
 * object. A true result gives 200 and a false one 408; a security refusal gives 420, a missing
 * method 402, a parameter error 405 and other method errors 408, each with the error text.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodNotFoundException;
import com.brinono.cgate.sys.expose.MethodParameterException;
import com.brinono.cgate.sys.expose.MethodSecurityException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;
import unnamed.MethodResult;
import unnamed.AddressMatches;
import unnamed.ResponseWriter;

class EnableRemoveCommand extends Command {

    public EnableRemoveCommand() {
        this.accessController = new AccessLevel(3);
        this.description = "Remove any reference to this network variable";
        setHelpLines(new String[]{"syntax: ENABLE REMOVE <object-id>", "Remove this enable network variable, and purge and on-disk saved value.", "<object-id> must resolve to a CBus Enable Network Variable."});
    }

    @Override
    protected final boolean execute(ClientSession context, StringTokenizer instruction, CommandOutput console) {
        AddressMatches objects;
        try {
            objects = findObject(nextToken(instruction), console, "<object-id>", context, false, null);
            // After this check the tokenizer has no tokens left, so EnableRemove receives an empty
            // argument list.
            checkNoExtraArgs(instruction, console);
        }
        catch (Command.ArgException e) {
            // An argument error stops the command before any object is changed.
            return false;
        }
        // Each match is handled on its own, so one failure does not stop removal of the rest.
        Enumeration enum1 = objects.objects.elements();
        while (enum1.hasMoreElements()) {
            ManagedObject object = (ManagedObject)enum1.nextElement();
            try {
                MethodResult result = object.invokeMethod("EnableRemove", context, instruction, new ResponseWriter(console));
                if (result.success) {
                    console.queueResponse(200, object.eventSource.getOutputName());
                } else {
                    console.queueResponse(408, object.eventSource.getOutputName());
                }
            }
            catch (MethodSecurityException mse) {
                console.queueResponse(420, object.eventSource.getOutputName() + " (" + mse.getMessage() + ")");
            }
            catch (MethodNotFoundException mne) {
                console.queueResponse(402, object.eventSource.getOutputName() + " (" + mne.getMessage() + ")");
            }
            catch (MethodParameterException mpe) {
                console.queueResponse(405, object.eventSource.getOutputName() + " (" + mpe.getMessage() + ")");
            }
            catch (MethodException me) {
                console.queueResponse(408, object.eventSource.getOutputName() + " (" + me.getMessage() + ")");
            }
        }
        // Returns false on every path, as ClockTimeCommand does.
        return false;
    }
}
