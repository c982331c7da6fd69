/*
 * Sends and decodes C-Bus label messages for one application object. Most send methods build a
 * command through newLabelCommand or a dedicated command class, bind it to this application's
 * methods and network, send it, and rethrow CBusCommandException as MethodException.
 * sendDynamicLabel and sendUnicodeLabel issue ordered series of commands and stop at the first
 * failed send. handleSalLabel and handleSalUnicodeLabel parse a hex SAL message at an offset, log
 * its fields, and return the offset just past it, or -1 when the message is malformed.
 */
package com.brinono.cgate.cbus.app;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import unnamed.CBusCommand;
import unnamed.CBusKfiQueryCommand;
import unnamed.CBusLabelExtendedCommand;
import unnamed.CBusLabelSetCommand;
import unnamed.CBusSetCommand;
import unnamed.CommandOutput;
import unnamed.CommandSource;
import unnamed.Network2;
import unnamed.SalLog;

/**
 * Relies on the inherited address, network and eventSource fields and on getMethodsFor for every
 * command it builds.
 */
public class LabelSupportingApplication extends CBusBaseApplication {
    public LabelSupportingApplication(Network2 net, int group,
                                      String name,String type)
    {
        super(net, group, name, type);
    }

    /**
     * The series runs in a fixed order: a start command, a header with no pixel data, then for
     * each block of up to 12 hex characters an append command followed by a short label carrying
     * that block, and finally a use command. A failed send throws MethodException, and none of the
     * later commands are sent. For example, 14 hex characters go as one block of 12 and one block
     * of 2.
     */
    public final void sendDynamicLabel(int lang, int group, int
            action_sel, int variant, DynamicLabel labelEntry,
                                          int optionType, int icon_width, int icon_height,
                                          int vertical_offset, CommandSource src) throws MethodException {
        if (labelEntry == null)
            throw new MethodException("missing dynamic label");

        CBusLabelCommand labelCmd;

        labelCmd = newLabelCommand(src);
        // The start command passes language 0 and option 8, not the caller's lang.
        labelCmd.buildLabel(address, 0, group, 8, action_sel, variant, "20");
        try {
            labelCmd.send();
        } catch (CBusCommandException ex) {
            throw new MethodException("dynamic label start command failed: " + ex.getMessage());
        }

        // Send "icon header" command with icon-selector etc. leaving off hex icon bytes
        String remaining = labelEntry.label;
        labelCmd = newLabelCommand(src);
        // The header carries the icon selector (optionType), dimensions and vertical offset, with
        // an empty data string.
        labelCmd.buildExtendedLabel(address, lang, group, action_sel,
                variant, optionType, icon_width, icon_height,
                vertical_offset, "");
        try {
            labelCmd.send();
        } catch (CBusCommandException ex) {
            // dynamic label header command failed
            throw new MethodException("dynamic label header command failed: " + ex.getMessage());
        }

        // An empty label skips the loop, leaving only the start, header and use commands.
        while (remaining.length() > 0) {
            int next_len = 12;
            if (remaining.length() < 12) {
                // Last block
                next_len = remaining.length();
            }
            // next_len is 12 except for a shorter final block. Together with the substring below,
            // the label is consumed in order without overlap.
            String buf = remaining.substring(0, next_len);

            remaining = remaining.substring(next_len);

            // Send "dynamic append" command with next block of hex bytes
            labelCmd = newLabelCommand(src);
            labelCmd.buildLabel(address, 0, group, 8, action_sel,
                    variant, "21");
            try {
                labelCmd.send();
            } catch (CBusCommandException ex) {
                // Error Occurred
                throw new MethodException("dynamic append command failed: " + ex.getMessage());
            }

            // Send "short label" command with actual hex icon text
            labelCmd = newLabelCommand(src);
            labelCmd.buildShortLabel(address, group, 4, action_sel,
                    variant, buf);
            try {
                labelCmd.send();
            } catch (CBusCommandException ex) {
                // Error Occurred
                throw new MethodException("dynamic icon send failed: " + ex.getMessage());
            }

        } /* end while */

        // Send "use dynamic icon" command
        labelCmd = newLabelCommand(src);
        // Sent only after every block has gone through.
        labelCmd.buildLabel(address, 0, group, 8, action_sel, variant, "22");
        try {
            labelCmd.send();
        } catch (CBusCommandException ex) {
            // Error Occurred
            throw new MethodException("use dynamic label command failed: " + ex.getMessage());
        }
    } // end send dynamic label


    /**
     * LabelCommand's ICON path passes the icon selector as optionType, and buildTextLabel receives
     * it.
     */
    public final void sendLabelCommand(int lang, int group, int sel, int variant, int optionType, CommandSource src) throws MethodException {
        CBusLabelCommand cmd = newLabelCommand(src);
        cmd.buildTextLabel(address, lang, group, sel, variant, optionType);
        try {
            cmd.send();
        } catch (CBusCommandException ex) {
            throw new MethodException("command failed: " + ex.getMessage());
        }
    }

    /**
     * The caller's option number fills the fourth argument of buildLabel. The other buildLabel
     * calls in this class pass fixed values there: 0 for ASCII text, 6 for reset and 8 for the
     * dynamic icon steps.
     */
    public final void sendLabelText(int lang, int group, int sel, int variant, int option, String label, CommandSource src) throws MethodException {
        CBusLabelCommand cmd = newLabelCommand(src);
        cmd.buildLabel(address, lang, group,  option, sel, variant, label);
        try {
            cmd.send();
        } catch (CBusCommandException ex) {
            throw new MethodException("command failed: " + ex.getMessage());
        }
    }

    public final void sendAsciiLabel(int lang, int group,
                                        int sel, int variant,
                                        String label,
                                        CommandSource src) throws MethodException {
        CBusLabelCommand cmd = newLabelCommand(src);
        // The text is first turned into hex, one CBusCommand.toHex result per character, through
        // hexToUtf8.
        cmd.buildLabel(address, lang, group, 0, sel, variant, hexToUtf8(label) );
        try {
            cmd.send();
        } catch (CBusCommandException ex) {
            throw new MethodException("command failed: " + ex.getMessage());
        }
    }

    /*
     * Sends a unicode label, split over several messages when it does not
     * fit in a single one. Each message key carries a sequence number in the
     * upper nibble, a split index and the header flags.
     */
    public final void sendUnicodeLabel(int lang, int group,
                                        int sel, int variant,
                                        String label, Boolean labelIsUnicode,
                                        CommandSource src) throws MethodException {
        // Without an action selector, the flags are 0x02 and chunks hold at most 26 characters.
        // With a selector (sel >= 0), the flags are 0x03 and chunks hold 24 characters to leave
        // room for the selector.
        int header_flags = 0x02;
        int max_split_len = 26;
    
        if (sel >= 0) {
            // UNICODE label messages with action selectors need 2 extra CBUS IDs prepending to the label
            header_flags = 0x03;
            max_split_len = 24;
        }
    
        // When labelIsUnicode is false, the text is converted by toUtf8Hex before splitting, so
        // chunk sizes count characters of that converted string.
        if (labelIsUnicode == false) {
            // Convert label text into UTF8 hex representation
            label = toUtf8Hex(label);
        }
    
        // Split our label into message chunks
        Map messages = new LinkedHashMap();
        String remaining = label;
        // The starting value is random in 0..254, and only its upper nibble appears in the keys.
        int msg_sequence = new Random().nextInt(0xFF);
        int msg_index = 0;
    
        // A label that fits gets index 0x0C. For example, sequence 0x3A without a selector gives
        // key 0x30 | 0x0C | 0x02 = 0x3E.
        if (remaining.length() <= max_split_len) {
            // All in one message
            msg_index = 0x0C;
            messages.put((msg_sequence & 0xF0) | msg_index | header_flags, remaining);
        } else {
            // Multiple messages required
            msg_index = 0x00;
            // A 60-character label without a selector splits into 26, 26 and 8 characters with
            // indices 0x0, 0x4 and 0x8. If the sequence starts at 0x3A, the keys are 0x32, 0x46
            // and 0x5A. A chunk ends the split once the remaining text is no longer than
            // max_split_len, so 52 characters give exactly two chunks.
            while (remaining.length() > 0) {
                int this_len = max_split_len;
                if (max_split_len >= remaining.length()) {
                    // Last split
                    this_len = remaining.length();
                    msg_index = 0x8; // Last split message
                }
                String payload = remaining.substring(0, this_len);

                remaining = remaining.substring(this_len);
                // A LinkedHashMap keeps insertion order, and the send loop below relies on that to
                // send chunks in split order.
                messages.put((msg_sequence & 0xF0) | msg_index | header_flags, payload);
                if (msg_index == 0) {
                    // Set first split message
                    msg_index = 0x4;
                }
                // The sequence can pass 0xFF, but the & 0xF0 mask above keeps only its upper
                // nibble. For example, 0xF5 + 0x10 = 0x105 masks to 0x00.
                msg_sequence += 0x10; // Increment (UPPER NIBBLE) sequence key for each split message
            }
        }
    
        // Send packets at C-Bus level in the order they were split:
        Set keys = messages.entrySet();
        Iterator iter = keys.iterator();
    
        while (iter.hasNext()) {
            Map.Entry thisElement = (Map.Entry) iter.next();
            int key = (int) thisElement.getKey();
            String value = (String) thisElement.getValue();
    
            CBusUnicodeLabelCommand cmd;
            // Each chunk gets a new command object bound to this application. The first failed
            // send throws, and later chunks are not sent.
            cmd = new CBusUnicodeLabelCommand(src);
            cmd.bind(getMethodsFor(src), network);
            cmd.buildUnicodeLabel(address, key, lang, group, sel, variant, value);
            try {
                cmd.send();
            } catch (CBusCommandException ex) {
                throw new MethodException("command failed: " + ex.getMessage());
            }
        } /* end while */
    } // End sendUnicodeLabel

    public final void sendLabelReset(int lang, int group, int sel, CommandSource src) throws MethodException {
        CBusLabelCommand cmd = newLabelCommand(src);
        // The reset always sends option 6, variant 0 and no label data, whatever variant the
        // caller parsed.
        cmd.buildLabel(address, lang, group, 6, sel, 0, "");
        try {
            cmd.send();
        } catch (CBusCommandException ex) {
            throw new MethodException("command failed: " + ex.getMessage());
        }

    }

    /**
     * Sends a CBusLabelSetCommand configured only with the selector.
     */
    public final void sendLabelSelect(int sel, CommandSource src) throws MethodException {
        CBusLabelSetCommand cmd = new CBusLabelSetCommand(src);
        cmd.bind(getMethodsFor(src), network);
        cmd.configure(sel);
        try {
            cmd.send();
        } catch (CBusCommandException ex) {
            throw new MethodException("command failed: " + ex.getMessage());
        }
    }

    public final void sendLabelAction(int group, int action, CommandSource src) throws MethodException {
        CBusSetCommand cmd = new CBusSetCommand(src);
        cmd.bind(getMethodsFor(src), network);
        cmd.configure(group, action);
        try {
            cmd.send();
        } catch (CBusCommandException ex) {
            throw new MethodException("command failed: " + ex.getMessage());
        }
    }

    /**
     * Exactly one response line is expected. Zero or several lines queue a 524 response and return
     * without an exception. A reply that cannot be parsed throws MethodException.
     */
    public final void queryKfi(int variable, CommandOutput res) throws MethodException {
        CBusKfiQueryCommand cmd = new CBusKfiQueryCommand(res.getInfo());
        cmd.bind(getMethodsFor(res.getInfo()), network);
        cmd.setUnitAddress(variable);
        try {
            cmd.send();
            if (cmd.getLineCount() == 0) {
                res.queueResponse(524, eventSource, "No response.");
                return;
            }
            if (cmd.getLineCount() > 1) {
                res.queueResponse(524, eventSource, "Too many responses.");
                return;
            }
            int[] result = CBusKfiQueryCommand.parseNibbles(cmd.getLine(0));
            if (result == null) {
                throw new MethodException("Could not extract KFI values");
            }
            // Queues eight lines, kfi1= through kfi8=, from the first eight parsed values.
            for (int i = 0; i < 8; i++) {
                res.queueResponse(300, "kfi" + String.valueOf(i + 1) + "=" + result[i]);
            }
        } catch (CBusCommandException ex) {
            throw new MethodException("command failed: " + ex.getMessage());
        }
    }

    /**
     * Each pair of parameters is packed into one byte, with the first value in the high nibble and
     * the second in the low nibble. Only the low four bits of each value survive. Group 2 and lang
     * 3 give 0x23, but group 18 (0x12) gives the same 0x23.
     */
    public final void sendLabelExtended(int msg_num, int lang, int group, int channel, int action,
                                           int variant, int icon_selector, int icon_width, int icon_height, CommandSource src) throws MethodException {
        CBusLabelExtendedCommand cmd = new CBusLabelExtendedCommand(src);
        cmd.bind(getMethodsFor(src), network);
        // Pack parameter pairs into one byte each (high nibble, low nibble)
        cmd.unitAddress = msg_num;
        cmd.firstPair = ((group & 0xf) << 4) + (lang & 0xf);
        cmd.secondPair = ((action & 0xf) << 4) + (channel & 0xf);
        cmd.thirdPair = ((icon_selector & 0xf) << 4) + (variant & 0xf);
        cmd.fourthPair = ((icon_height & 0xf) << 4) + (icon_width & 0xf);
        try {
            cmd.send();
        } catch (CBusCommandException ex) {
            throw new MethodException("command failed: " + ex.getMessage());
        }

    }

    /**
     * Every CBusLabelCommand in this class is created here, so each one is bound to the caller's
     * methods and this application's network before it is built and sent.
     */
    private CBusLabelCommand newLabelCommand(CommandSource src) {
        CBusLabelCommand rc = new CBusLabelCommand(src);
        rc.bind(getMethodsFor(src), network);

        return rc;
    }

    /**
     * Appends CBusCommand.toHex of each character in turn. An empty string gives an empty result.
     */
    private static String hexToUtf8(String hex) {
	    StringBuffer out = new StringBuffer();
	    for (int i = 0; i < hex.length(); i++) {
		out.append( CBusCommand.toHex( hex.charAt(i) ) );
	    }
	    return out.toString();
    }

    // Parse SAL label data from cmd
    public final int handleSalLabel(String cmd, int opcode, int offset, int src, CommandSource msgSrc)
    {
        // The low five bits of the opcode give the byte count minus one, doubled for hex
        // characters. For example, opcode 0xA5 gives (5 + 1) * 2 = 12 characters starting at
        // offset.
        int labelLen = ((opcode & 0x1F) + 1) << 1;
        
        // A message shorter than the length implied by the opcode is logged and rejected with -1.
        if (cmd.length() < (offset+labelLen)) {
            SysEvent.logEvent(4, 824, eventSource,
                    "bad SAL label message (incomplete): " + cmd);
            return -1;
        }
        
        int lang,group,variant,first;
        int actionSel = -1;
        int options;
        int	dataStart = 8;
        
        try {
            // Group is read at characters 2-3, options at 4-5, and the next byte at 6-7. Bits 5-6
            // of options give the variant.
            group = CBusCommand.parseHexByte(cmd.substring(offset+2,offset+4));
            options = CBusCommand.parseHexByte(cmd.substring(offset+4,offset+6));
            first = CBusCommand.parseHexByte(cmd.substring(offset+6,offset+8));
            variant = (options >> 5) & 0x3;

            // When bit 0 of options is set, the byte at 6-7 is the action selector, the language
            // moves to 8-9, and label data starts at 10. For example, options 0x41 gives variant 2
            // with a selector.
            if((options & 0x01) != 0)
            {
                // Action selector present
                actionSel = first;
                lang = CBusCommand.parseHexByte(cmd.substring(offset+8,offset+10));
                dataStart = 10;
            } else {
	            lang = first;
            }
        } catch(NumberFormatException ex)
        {
            // bad SAL label message
            SysEvent.logEvent(4, 824, eventSource,
                    "bad SAL label message: " + cmd);
            return -1;
        } catch(StringIndexOutOfBoundsException ex)
        {
            // bad SAL label message
            SysEvent.logEvent(4, 824, eventSource,
                    "bad SAL label message: " + cmd);
            return -1;
        }
        String labelText;
        
        // When the opcode length ends at or before the data start, the label text is empty rather
        // than an error.
        if((offset+dataStart) < (offset+labelLen))
            labelText = cmd.substring(offset+dataStart,offset+labelLen);
        else
            labelText = "";
        
        // Split label data into properties for logging
        String actionSelector;
        String variantSelector;
        
        if(actionSel >= 0)
            actionSelector = Integer.toString(actionSel);
        else
            actionSelector = "-";
        variantSelector = "F" + Integer.toString(variant);
        
        // Builds " lang group selector Fvariant options text", with "-" standing in for an absent
        // selector. This string goes to both the info log and SalLog.
        String result = " " + Integer.toString(lang)
        + " " + Integer.toString(group)
        + " " + actionSelector
        + " " + variantSelector
        + " " + Integer.toString(options)
        + " " + labelText;
        String logStr = "label" + result + " sourceUnit=" + Integer.toString(src);
        if(msgSrc != null)
            logStr += msgSrc.describe();
        logInfo(logStr);
        SalLog.log(true, getName2(), "label", eventSource,
                result, src, msgSrc);
        
        // Points just past this message, so a caller can go on parsing the next SAL message in
        // cmd.
        return offset + labelLen;
    }

    // Parse SAL unicode label data from cmd
    public final int handleSalUnicodeLabel(String cmd, int opcode, int offset, int src, CommandSource msgSrc)
    {
        // Uses the same length rule as handleSalLabel: the low five bits of the opcode plus one,
        // times two hex characters.
        int labelLen = ((opcode & 0x1F) + 1) << 1;

        if (cmd.length() < (offset + labelLen)) {
            SysEvent.logEvent(4, 824, eventSource,
                    "bad SAL unicode label message (incomplete): " + cmd);
            return -1;
        }

        int lang, group, options, variant;
        int actionSel = -1;
        int dataStart = 10;

        try {
            group = CBusCommand.parseHexByte(cmd.substring(offset + 2, offset + 4));
            // Options are read from characters 6-7. Characters 4-5 are not read by this method.
            options = CBusCommand.parseHexByte(cmd.substring(offset + 6, offset + 8));
            // Unpack action selector flag:
            if ((options & 0x80) == 0x80) {
                // Action selector present:
                actionSel = CBusCommand.parseHexByte(cmd.substring(offset + 8, offset + 10));
                // When bit 7 of options is set, the selector is at 8-9, the language at 10-11 and
                // data starts at 12. Otherwise the language is at 8-9 and data starts at 10.
                lang = CBusCommand.parseHexByte(cmd.substring(offset + 10, offset + 12));
                dataStart = 12;
            } else {
                lang = CBusCommand.parseHexByte(cmd.substring(offset + 8, offset + 10));
            }
            // Unlike handleSalLabel, the variant here comes from the low two bits of options.
            variant = options & 0x03;
        } catch (NumberFormatException ex) {
            // bad SAL label message
            SysEvent.logEvent(4, 824, eventSource,
                    "bad SAL unicode label message: " + cmd);
            return -1;
        } catch (StringIndexOutOfBoundsException ex) {
            // bad SAL label message
            SysEvent.logEvent(4, 824, eventSource,
                    "bad SAL unicode label message: " + cmd);
            return -1;
        }
        String labelText;

        // A message too short to hold data gives empty label text.
        if ((offset + dataStart) < (offset + labelLen))
            labelText = cmd.substring(offset + dataStart, offset + labelLen);
        else
            labelText = "";

        // Split label data into properties for logging
        String actionSelector;
        String variantSelector;

        if (actionSel >= 0)
            actionSelector = Integer.toString(actionSel);
        else
            actionSelector = "-";
        variantSelector = "F" + Integer.toString(variant);

        String result = " " + Integer.toString(lang)
                + " " + Integer.toString(group)
                + " " + actionSelector
                + " " + variantSelector
                + " " + Integer.toString(options)
                + " " + labelText;
        String logStr = "unicodelabel" + result + " sourceUnit=" + Integer.toString(src);
        if (msgSrc != null)
            logStr += msgSrc.describe();
        logInfo(logStr);
        SalLog.log(true, getName2(), "unicodelabel", eventSource,
                result, src, msgSrc);

        // Returns the same kind of next-message offset as handleSalLabel.
        return offset + labelLen;
    }
}
