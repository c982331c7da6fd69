/*
 * Handles a console command that reads an application address, then an optional time string and an
 * optional integer ds-flag, and rejects extra arguments. Each object the address matches is
 * handled in turn: a clock application gets accessTime called and a 231 reply carrying the
 * returned time, and any other object gets a 402.
 */
package com.brinono.cgate.cbus.app.clock;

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

class ClockTimeCommand extends Command {

    public ClockTimeCommand() {
        this.accessController = new AccessLevel(3);
        this.description = "Set or get the time for this network";
    }

    @Override
    protected final boolean execute(ClientSession context, StringTokenizer argBuf, CommandOutput console) {
        // 255 is used when the ds-flag argument is left out.
        int dsFlag = 255;
        String timeStr = null;
        String address;

        AddressMatches objects;
        try {
            address = nextToken(argBuf);
            objects = requireObject(address, console, "<application>", context);
            if (argBuf.hasMoreTokens())
                timeStr = requireString(nextToken(argBuf), console, "<time>");
            if (argBuf.hasMoreTokens())
                dsFlag = requireInteger(nextToken(argBuf), console, "<ds-flag>");
            checkNoExtraArgs(argBuf, console);
        } catch (Command.ArgException e) {
            // Any argument error ends the command here, before any object is touched.
            return false;
        }

        String returnedTime;

        Enumeration e = objects.objects.elements();
        while (e.hasMoreElements()) {
            ManagedObject object = (ManagedObject)e.nextElement();
            if (object instanceof CBusClockApplication) {
                CBusClockApplication clockApp = (CBusClockApplication)object;
                try {
                    // When the time is left out, timeStr stays null and is passed on as is; the
                    // 231 reply carries whatever accessTime returns.
                    returnedTime = clockApp.accessTime(timeStr, dsFlag, console.getInfo());
                    console.queueResponse(231, "Time set to: " + returnedTime);
                } catch (MethodParameterException mpe) {
                    console.queueResponse(405, address + " (" + mpe.getMessage() + ")");
                } catch (MethodException me) {
                    console.queueResponse(408, address + " (" + me.getMessage() + ")");
                } catch (NumberFormatException pe) {
                    console.queueResponse(405, address + " (" + pe.getMessage() + ")");
                }
            } else {
                console.queueResponse(402, address);
            }
        }
        return false;
    }
}
