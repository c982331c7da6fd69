/*
 * Decodes NETWORK application messages and sends locate requests. handleResponse reads the data
 * string as a two-character hex opcode followed by two-character hex fields. Opcodes 13 and 16 are
 * locate events and 47 is a touch event; each of these is written to the info log and to SalLog.
 * Opcode 04 is a learn request, which is forwarded to another application. locateUnit and
 * locateSerial go the other way: they build a CBusLocateYourselfCommand with this application's
 * address and send it, using the 13 and 16 forms decoded here.
 */
package com.brinono.cgate.cbus.app.netmanagement;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.app.LearnMode;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.expose.MethodException;

import unnamed.CommandSource;
import unnamed.CBusCommand;
import unnamed.NetworkApplication;
import unnamed.Network2;
import unnamed.CommandSequence;
import unnamed.SalLog;
import unnamed.SerialNumber;

/**
 * This class implements the NETWORK application.
 */
public class CBusNetManagementApplication extends CBusBaseApplication {
    public CBusNetManagementApplication(Network2 owner, int address, String name, String desc) {
        super(owner, address, name, desc);
    }

    //-----------------------------------------------------------------
    // NETWORK handling
    //-----------------------------------------------------------------
    /**
     * Handle a response from this application.
     * @param	str incoming packet string.
     * @param	sourceUnit eg the unit number associated with this response.
     * @param   pkts Incoming packet list. Must be in the same order as they were received.
     * @return  true if response was handled.
     */
    @Override
    protected final boolean handleResponse(String str, int sourceUnit, CommandSource[] pkts) {
        int len = str.length();
        final int LIGHT_ON = 1;
        final int LIGHT_OFF = 0;
        CommandSequence rc = new CommandSequence(pkts);

        // Eight characters is the shortest message any branch reads. The 13 and 04 branches read
        // exactly four bytes, and the 16 and 47 branches add their own checks for 14 and 16
        // characters.
        if (len < 8)
            return(false);
            
        int	app = 0;
        int group = 0;
        int state = 0;
        SerialNumber serial;
        String cmdParams;
        String groupName;
        String mode;
            
        if (str.startsWith("13")) { // locate yourself at the unit level, using the "unit address"
            // Get application number
            try {
                // For example, "13FF0501" gives app 0xFF, group 5 and state 1. A field that is not
                // valid hex makes the method return false.
                app = CBusCommand.parseHexByte(str.substring(2, 4));
                group = CBusCommand.parseHexByte(str.substring(4, 6));
                state = CBusCommand.parseHexByte(str.substring(6, 8));
            }
            catch(NumberFormatException nfe) {
                return(false);
            }
            
            // The state byte becomes the mode text: 0 is "off", 1 is "1", and any other value is
            // its decimal form, so 0x80 gives "128".
            if (state == LIGHT_OFF)
                mode = "off";
            else if (state == LIGHT_ON)
                mode = "1";
            else
                mode = Integer.toString(state);
                
            // An app byte of 0xFF labels the second byte as a unit, so "13FF0501" logs "unit 5 1".
            // A second byte of 0xFF labels the app instead. When neither byte is 0xFF, groupName
            // stays null.
            if (app == 0xFF)
                groupName = "unit " + Integer.toString(group);
            else if (group == 0xFF)
                groupName = "app " + Integer.toString(app);
            else
                groupName = null;
                
            cmdParams = groupName + " " + mode;
                
            logInfo("locate " + cmdParams + " sourceUnit=" + Integer.toString(sourceUnit) + rc.describeCurrent());
            // SalLog gets the packet from rc.advance(), while the touch branch below uses
            // current() and then bumps position by hand.
            SalLog.log(true, name, "locate", eventSource, cmdParams, sourceUnit, rc.advance());
            
        }
        else if (str.startsWith("16") && len >= 14) { // locate yourself by serial number
            serial = new SerialNumber(str.substring(4, 12));
                        
            // Get application number and serial number
            try {
                app = CBusCommand.parseHexByte(str.substring(2, 4));
                // The serial occupies characters 4 to 12. It sits directly after the manufacturer
                // byte.
                // The serial text must be valid hex; the constructor alone would accept a bad one as unset.
                Long.parseLong(str.substring(4, 12), 16);
                // The state byte follows the four serial bytes, so the message needs the 14
                // characters checked above.
                state = CBusCommand.parseHexByte(str.substring(12, 14));
            }
            catch(NumberFormatException nfe) {
                return(false);
            }

            if (state == LIGHT_OFF)
                mode = "off";
            else if (state == LIGHT_ON)
                mode = "1";
            else
                mode = Integer.toString(state);
            
            // The number after "serial" is the byte after the opcode, which locateSerial fills
            // with the manufacturer.
            cmdParams = "serial " + Integer.toString(app) + " " + serial.toString() + " " + mode;
             
            logInfo("locate " + cmdParams + " sourceUnit=" + Integer.toString(sourceUnit) + rc.describeCurrent());
            SalLog.log(true, name, "locate", eventSource, cmdParams, sourceUnit, rc.advance());
        }
        else if (str.startsWith("47") && len >= 16) { // touch
            // Touch carries the opcode, one byte, four serial bytes, then group and state bytes:
            // 16 characters in all.
            serial = new SerialNumber(str.substring(4, 12));
                        
            // Get application number and serial number
            try {
                app = CBusCommand.parseHexByte(str.substring(2, 4));
                // The serial text must be valid hex; the constructor alone would accept a bad one as unset.
                Long.parseLong(str.substring(4, 12), 16);
                
                group = CBusCommand.parseHexByte(str.substring(12, 14));
                state = CBusCommand.parseHexByte(str.substring(14, 16));
            }
            catch(NumberFormatException nfe) {
                return(false);
            }

            cmdParams = Integer.toString(app) + " " + serial.toString() + " " + Integer.toString(group) + Integer.toString(state);
             
            // Here SalLog is called before logInfo, and the sequence is moved on by incrementing
            // position directly.
            SalLog.log(true, name, "touch", eventSource, cmdParams, sourceUnit, rc.current());
            logInfo("touch " + cmdParams + " sourceUnit=" + Integer.toString(sourceUnit) + rc.describeCurrent());
            rc.position++;
        }
        else if (str.startsWith("04")) { // learn
            int keypadAddress;

            try {
                // Learn carries the opcode, the target application, the keypad address and the
                // group, one byte each.
                app = CBusCommand.parseHexByte(str.substring(2, 4));
                keypadAddress = CBusCommand.parseHexByte(str.substring(4, 6));
                group = CBusCommand.parseHexByte(str.substring(6, 8));
            }
            catch(NumberFormatException nfe) {
                return(false);
            }
                
            // The learn result becomes the return value. A result that is not a LearnMode,
            // including null, gives false.
            NetworkApplication napp = network.getApplication(app, true);
            
            if (napp instanceof LearnMode)
                return(((LearnMode) napp).learn(keypadAddress, group, sourceUnit, rc.advance()));
            else
                return(false);
        }
        else
            return(false);



        // This point is reached only from the 13, 16 and 47 branches, after their events are
        // logged.
        return(true);
    }

    /**
     * Sends a locate-by-serial packet with this application's address, using level as the state
     * byte. It binds the command, fills the packet and then sends it. A CBusCommandException is
     * rethrown as a MethodException carrying its message, which NetworkLocateCommand reports as
     * 408.
     */
    public final void locateSerial(	int	manuf, SerialNumber serial, int level, CommandSource packet) throws MethodException {
        CBusLocateYourselfCommand cmd = new CBusLocateYourselfCommand(packet);
        
        cmd.bind(getMethodsFor(packet), network);
        cmd.locateSerial(address, manuf, serial, level);

        try {
            cmd.send();
        }
        catch(CBusCommandException cex) {
            throw new MethodException("send failed: " + cex.getMessage());
        }
    }
    
    /**
     * Works the same way as locateSerial but builds the 13 form: app, then group as the unit byte,
     * then level.
     */
    public final void locateUnit(int app, int group, int level, CommandSource packet) throws MethodException {
        CBusLocateYourselfCommand cmd = new CBusLocateYourselfCommand(packet);
        
        cmd.bind(getMethodsFor(packet), network);
        cmd.locateUnit(address, app, group, level);
        try {
            cmd.send();
        }
        catch(CBusCommandException cex) {
            throw new MethodException("send failed: " + cex.getMessage());
        }
    }
}
