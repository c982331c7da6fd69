/*
 * Parses the NETWORK LOCATE arguments into an app byte, a unit byte and a mode byte, plus a
 * manufacturer and serial number for SERIAL. It then has each matched CBusNetManagementApplication
 * send the locate packet. Each matched object gets its own response line: success, 402 for an
 * object of another type, or 405 or 408 when its send fails. Argument errors end the command
 * before anything is sent.
 */
package com.brinono.cgate.cbus.app.netmanagement;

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
import unnamed.SerialNumber;

/**
 * This command implements the locate command for the NETWORK application.
 */
public class NetworkLocateCommand extends Command {
    /**
     * These are option codes. Only optionSerial is tested later; every other option goes through
     * locateUnit.
     */
    private static int optionUnit = 1;
    private static int optionApp = 2;
    private static int optionGroup = 3;
    private static int optionSerial = 4;
    
    public NetworkLocateCommand() {
        accessController = new AccessLevel(4);
        description = "Send a locate message on the network application";

        String str[] = {
            "syntax: NETWORK LOCATE <application> <options> <mode>",
            "Sends a locate yourself message to the matched units",
            " <application> must resolve to a valid Network application address.",
            " <options> is one of the following:",
            "   UNIT <unit-number>",
            "   APP <app-number>",
            "   GROUP <app-number> <group-number>",
            "   SERIAL <manufacturer> <serial-number>",
            " <mode> is ON, OFF, or a number in the range 0 through 255",
        };
        setHelpLines(str);
    }

    /**
     * Action method.
     */
    @Override
    protected final boolean execute(ClientSession cc, StringTokenizer st, CommandOutput co) {
        int optionNumber = 0;

        ManagedObject mo;
        AddressMatches ol = null;
        String	str = "";
        
        String appName;
        // 0xFF is the default for both bytes. UNIT leaves the app at 0xFF and APP leaves the unit
        // at 0xFF, which is how handleResponse tells "unit" locates from "app" locates. App
        // numbers are limited to 0..254, so a chosen app is never 0xFF.
        int appValue = 0xFF;
        int unit = 0xFF;
        int mode;
        int vendorId = 0;
        SerialNumber serial = null;


        try {
            appName = nextToken(st);
            ol = requireObject(appName, co, "<application>", cc);
            String option = requireString(nextToken(st), co, "<option type>");
            
            if (option.equalsIgnoreCase("unit")) {
                optionNumber = optionUnit;
                unit = requireIntegerRange(nextToken(st), co, "<unit-number>", 0, 255);
            }
            else if (option.equalsIgnoreCase("app")) {
                optionNumber = optionApp;
                appValue = requireIntegerRange(nextToken(st), co, "<app-number>", 0, 254);
            }
            else if (option.equalsIgnoreCase("group")) {
                optionNumber = optionGroup;
                appValue = requireIntegerRange(nextToken(st), co, "<app-number>", 0, 254);
                // GROUP fills both bytes and puts its second number in the unit byte.
                unit = requireIntegerRange(nextToken(st), co, "<unit-number>", 0, 254);
            }
            else if (option.equalsIgnoreCase("serial")) {
                optionNumber = optionSerial;
                vendorId = requireIntegerRange(nextToken(st), co, "<manufacturer>", 0, 255);
                String serialText = requireString(nextToken(st), co, "<serial-number>");
                // The major and minor parts are overwritten below from the parsed text.
                serial = new SerialNumber(serialText, (byte) 0);

                // Serial numbers are written as <high>.<low>
                if (serialText == null || serialText.length() < 3)
                    throw new NumberFormatException("string too short for serial number");

                int dot = serialText.indexOf('.');
                if (dot < 0)
                    throw new NumberFormatException("Bad format for serial number");

                // For "12.345", major is 12 and minor is 345.
                serial.major = Long.parseLong(serialText.substring(0, dot));
                serial.minor = Long.parseLong(serialText.substring(dot + 1));

                // The limits are 2^20-1 and 2^12-1, so major and minor together fit in 32 bits.
                if (serial.minor < 0L || serial.minor > 4095L || serial.major < 0L || serial.major > 1048575L)
                    throw new NumberFormatException("Bad format for serial number, part too large");
            }
            else {
                reportErrorMessage(co, "unknown <option-type>");
                return(false);
            }
                
            str = nextToken(st);
            
            // ON and OFF are rewritten to 1 and 0 before the range check, so "on" and "1" give the
            // same mode.
            if (str.equalsIgnoreCase("on"))
                str = "1";
            else if (str.equalsIgnoreCase("off"))
                str = "0";
                
            mode = requireIntegerRange(str, co, "<mode>", 0, 255);
            
            // Trailing tokens are rejected here, before any packet is sent.
            checkNoExtraArgs(st, co);
        }
        catch(Command.ArgException aex) {
            return(false);
        }


        // Each object that the <application> argument matched is handled in turn, and a failure on
        // one does not stop the others.
        Enumeration e = ol.objects.elements();
        
        while(e.hasMoreElements()) {
            mo = (ManagedObject) e.nextElement();
            
            if (!(mo instanceof CBusNetManagementApplication)) {
                co.queueResponse(402, appName);
                continue;
            }
            
            CBusNetManagementApplication app = (CBusNetManagementApplication) mo;
            
            try {
                if (optionNumber == optionSerial)
                    app.locateSerial(vendorId, serial, mode, co.getInfo());
                else
                    app.locateUnit(appValue, unit, mode, co.getInfo());
                    
                // Success is reported once for each object that was sent a packet.
                reportSuccess(co);
            }
            catch(MethodParameterException mpe) {
                co.queueResponse(405, appName + " (" + mpe.getMessage() + ")");
            }
            catch(MethodException mex) {
                co.queueResponse(408, appName + " (" + mex.getMessage() + ")");
            }
        }
        
        // Every path returns false; the results have already been queued on co.
        return(false);
    }
}
