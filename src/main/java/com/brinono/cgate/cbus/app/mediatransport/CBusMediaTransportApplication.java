/*
 * Decodes media transport SAL commands received from the network into named events, and sends
 * media transport commands out to it. handleResponse walks a response string one SAL command at a
 * time. For each command it picks an event name from the command code and its long or short form,
 * and fills a fresh SalParameters through the private put helpers. It then writes an info log line
 * and a SalLog entry. Each public sender builds one queued command object for this application's
 * address, binds it, executes it, and turns a CBusCommandException into a MethodException after
 * reporting it.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.app.SALParameterRangeException;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import unnamed.CommandSource;
import unnamed.Network2;
import unnamed.SalCommand;
import unnamed.SalLog;
import unnamed.SalParameters;
import unnamed.CommandSequence;

/**
 * The class declares no fields of its own. It relies on network, address and eventSource, and on
 * the read, log and hex helpers, which come from CBusBaseApplication.
 */
public class CBusMediaTransportApplication
extends CBusBaseApplication
{
    /**
     * All four arguments go straight to the base class. This constructor adds no setup of its own.
     */
    public CBusMediaTransportApplication(Network2 network, int application, String mnemonic, String view)
    {
        super(network, application, mnemonic, view);
    }

    /**
     * The state is always the network's state, so this application never reports a state separate
     * from the network it is attached to.
     */
    @Override
    public final int getState()
    {
        return network.getState();
    }

    /**
     * Returns false as soon as one command cannot be parsed, has an unknown code or length, or
     * throws any exception other than SALParameterRangeException. Commands decoded before that
     * point have already been logged and stay logged. Returns true once fewer than four characters
     * remain. This includes text that is empty or shorter than four characters from the start, in
     * which case nothing is logged.
     */
    @Override
    protected final boolean handleResponse(String commandText, int sourceUnit, CommandSource[] packets)
    {
        String text = commandText;
        // Wraps the packets so that each logged command can be described with its source.
        // advance() is called only at the SalLog call, once per command that gets that far.
        CommandSequence sourceInfo = new CommandSequence(packets);
        // Each pass consumes one SAL command from the front of the text.
        while (text.length() >= 4) {
            SalCommand cmd = new SalCommand();
            // A parse failure ends the whole response, because without a parsed command there is
            // no remainder to continue from.
            if (!cmd.parse(text)) {
                SysEvent.logEvent(4, 824, eventSource, "bad SAL command: " + text);
                return false;
            } else {
                // The remainder is taken before any decoding. A SALParameterRangeException further
                // down, which does not return, therefore still lets the loop go on with the next
                // command instead of parsing this one again.
                text = cmd.getRemainder();
                // A new SalParameters for each command keeps the fields of one event out of the
                // next.
                SalParameters parameters = new SalParameters();
                try {
                    String eventName;
                    // Long-form commands carry names. Only codes 0, 1 and 2 are accepted, and each
                    // is decoded by putNameFields; any other code ends the response.
                    if (cmd.isLongForm()) {
                        switch (cmd.getCommand()) {
                            case 0:
                                eventName = "track_name";
                                this.putNameFields(parameters, cmd.getData());
                                break;
                            case 1:
                                eventName = "selection_name";
                                this.putNameFields(parameters, cmd.getData());
                                break;
                            case 2:
                                eventName = "category_name";
                                this.putNameFields(parameters, cmd.getData());
                                break;
                            default:
                                // The message quotes the whole response text, not only the command
                                // that was not recognised.
                                SysEvent.logEvent(4, 824, eventSource, "unknown SAL command: " + commandText);
                                return false;
                        }
                    } else {
                        // Short-form codes 0 to 15 each map to an event. Every event decoded here
                        // reads the media link group from byte 0 before any other field.
                        switch (cmd.getCommand()) {
                            case 0:
                                eventName = "stop";
                                this.putGroup(parameters, cmd.getData());
                                break;
                            case 1:
                                eventName = "pause";
                                this.putGroup(parameters, cmd.getData());
                                // Pause shares the shuffle rule: the operation byte must be
                                // exactly 0 or 255.
                                this.putShuffleOperation(parameters, cmd.getData());
                                break;
                            case 2:
                                eventName = "set_category";
                                this.putGroup(parameters, cmd.getData());
                                // Category is taken from bits 0 to 6 of byte 1, so values run from
                                // 0 to 127.
                                parameters.put("category", this.readBits(cmd.getData(), "Category", 1, 0, 6));
                                break;
                            case 3:
                            {
                                eventName = "set_selection";
                                this.putGroup(parameters, cmd.getData());
                                String selectionData = cmd.getData();
                                // The selection is a 16-bit value spread over two bytes, high byte first.
                                int selection = (this.readByteAt(selectionData, "Selection", 1) << 8)
                                        + this.readByteAt(selectionData, "Selection", 2);
                                // Example: bytes 0x12 then 0x34 give 4608 + 52 = 4660. Any high
                                // byte of 0x80 or more gives at least 32768 and is rejected.
                                if (selection > 32767) {
                                    throw new SALParameterRangeException("Selection out of range");
                                }
                                parameters.put("selection", selection);
                                break;
                            }
                            case 4:
                                eventName = "set_track";
                                this.putGroup(parameters, cmd.getData());
                                // Track is read by readInt32 from byte offset 1, with
                                // Integer.MAX_VALUE passed as the limit.
                                parameters.put("track", this.readInt32(cmd.getData(), "Track", 1, Integer.MAX_VALUE));
                                break;
                            case 5:
                                eventName = "shuffle";
                                this.putGroup(parameters, cmd.getData());
                                this.putShuffleOperation(parameters, cmd.getData());
                                break;
                            case 6:
                                eventName = "repeat";
                                this.putGroup(parameters, cmd.getData());
                                this.putOperation(parameters, cmd.getData());
                                break;
                            case 7:
                                eventName = "next_category";
                                this.putGroup(parameters, cmd.getData());
                                this.putOperation(parameters, cmd.getData());
                                break;
                            case 8:
                                eventName = "next_selection";
                                this.putGroup(parameters, cmd.getData());
                                this.putOperation(parameters, cmd.getData());
                                break;
                            case 9:
                                eventName = "next_track";
                                this.putGroup(parameters, cmd.getData());
                                this.putOperation(parameters, cmd.getData());
                                break;
                            case 10:
                            {
                                eventName = "forward";
                                this.putGroup(parameters, cmd.getData());
                                int operation = putOperation(parameters, cmd.getData());
                                // Only the even values 0 to 12 pass. putOperation has already
                                // stored the value, but the exception skips the SalLog call, so a
                                // rejected value is never logged as an event.
                                if (operation != 0 && operation != 2 && operation != 4 && operation != 6
                                        && operation != 8 && operation != 10 && operation != 12) {
                                    throw new SALParameterRangeException("Operation has invalid value " + String.valueOf(operation));
                                }
                                break;
                            }
                            case 11:
                            {
                                eventName = "rewind";
                                this.putGroup(parameters, cmd.getData());
                                // Rewind uses the same rule as forward: only the even operations 0
                                // to 12 are accepted.
                                int operation = this.putOperation(parameters, cmd.getData());
                                if (operation != 0 && operation != 2 && operation != 4 && operation != 6
                                        && operation != 8 && operation != 10 && operation != 12) {
                                    throw new SALParameterRangeException("Operation has invalid value " + String.valueOf(operation));
                                }
                                break;
                            }
                            case 12:
                                eventName = "source_power";
                                this.putGroup(parameters, cmd.getData());
                                this.putOperation(parameters, cmd.getData());
                                break;
                            case 13:
                                eventName = "total_tracks";
                                this.putGroup(parameters, cmd.getData());
                                parameters.put("tracks", this.readInt32(cmd.getData(), "Tracks", 1, Integer.MAX_VALUE));
                                break;
                            case 14:
                                // Code 14 covers three events that differ only in command length.
                                // Length 1 is a status request, 3 is enumerate (type and start),
                                // and 4 adds a size. Any other length is logged as unknown and
                                // ends the response.
                                switch (cmd.getLength()) {
                                    case 1:
                                        eventName = "status_request";
                                        this.putGroup(parameters, cmd.getData());
                                        break;
                                    case 3:
                                        eventName = "enumerate";
                                        this.putGroup(parameters, cmd.getData());
                                        putEnumerationType(parameters, cmd.getData());
                                        putEnumerationStart(parameters, cmd.getData());
                                        break;
                                    case 4:
                                        eventName = "enumeration_size";
                                        this.putGroup(parameters, cmd.getData());
                                        putEnumerationType(parameters, cmd.getData());
                                        putEnumerationStart(parameters, cmd.getData());
                                        putEnumerationSize(parameters, cmd.getData());
                                        break;
                                    default:
                                        SysEvent.logEvent(4, 824, eventSource, "unknown SAL command: " + commandText);
                                        return false;
                                }
                                break;
                            case 15:
                                eventName = "play";
                                this.putGroup(parameters, cmd.getData());
                                break;
                            default:
                                SysEvent.logEvent(4, 824, eventSource, "unknown SAL command: " + commandText);
                                return false;
                        }
                    }
                    // The leading space separates the event name from the formatted fields. It is
                    // added only when format() returned something.
                    String commandText2 = parameters.format();
                    if (commandText2.length() > 0) {
                        commandText2 = " " + commandText2;
                    }
                    // The info line holds the event name, the fields, sourceUnit= with the unit
                    // number, and then the description of the current source packet. That
                    // description is read before advance() is called below.
                    this.logInfo(eventName + commandText2 + " sourceUnit=" + Integer.toString(sourceUnit) + sourceInfo.describeCurrent());
                    // SalLog gets the raw values map rather than the formatted text, tagged with
                    // this application's name and the event source.
                    SalLog.log(true, getName2(), eventName, eventSource, parameters.getValues(), sourceUnit, sourceInfo.advance());
                } catch (NumberFormatException e) {
                    SysEvent.logEvent(4, 824, eventSource, "bad SAL response: " + commandText);
                    return false;
                } catch (SALParameterRangeException e) {
                    SysEvent.logEvent(4, 824, eventSource, "bad SAL parameter: " + commandText + " - " + e.getMessage());
                } catch (Exception e) {
                    SysEvent.logEvent(4, 824, eventSource, "bad SAL response: " + commandText + " - " + e.getMessage());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Byte 0 of every decoded media transport payload is the media link group, stored under the
     * key group.
     */
    private void putGroup(SalParameters parameters, String data)
    throws SALParameterRangeException
    {
        parameters.put("group", this.readByteAt(data, "Media Link Group", 0));
    }

    /**
     * Stores byte 1 as operation with no range check and returns it, so that callers needing a
     * rule, such as forward and rewind, can test it.
     */
    private int putOperation(SalParameters parameters, String data)
    throws SALParameterRangeException
    {
        int value = readByteAt(data, "Operation", 1);
        parameters.put("operation", value);
        return value;
    }

    /**
     * Only types 0, 1 and 2 from byte 1 are accepted. The check comes before the put, so a
     * rejected type never reaches parameters.
     */
    private int putEnumerationType(SalParameters parameters, String data)
    throws SALParameterRangeException
    {
        int value = readByteAt(data, "Enumeration Type", 1);
        if (value < 0 | value > 2) {
            throw new SALParameterRangeException("Enumeration Type has invalid value " + String.valueOf(value));
        }
        parameters.put("type", value);
        return value;
    }

    /**
     * Start is byte 2, and any value from 0 to 255 is allowed.
     */
    private int putEnumerationStart(SalParameters parameters, String data)
    throws SALParameterRangeException
    {
        int value = readByteAt(data, "Enumeration Start", 2);
        if (value < 0 | value > 255) {
            throw new SALParameterRangeException("Enumeration Start has invalid value " + String.valueOf(value));
        }
        parameters.put("start", value);
        return value;
    }

    /**
     * Size is byte 3, limited to 0 through 15; a larger value throws before anything is stored.
     */
    private int putEnumerationSize(SalParameters parameters, String data)
    throws SALParameterRangeException
    {
        int value = readByteAt(data, "Enumeration Size", 3);
        if (value < 0 | value > 15) {
            throw new SALParameterRangeException("Enumeration Size has invalid value " + String.valueOf(value));
        }
        parameters.put("size", value);
        return value;
    }

    /**
     * Byte 1 must be exactly 0 or 255, and pause and shuffle both rely on this. The check runs
     * before the put, so a bad value is never stored.
     */
    private void putShuffleOperation(SalParameters parameters, String data)
    throws SALParameterRangeException
    {
        int value = this.readByteAt(data, "Operation", 1);
        if ((value != 0) && (value != 255)) {
            throw new SALParameterRangeException("Operation has invalid value " + String.valueOf(value));
        }
        parameters.put("operation", value);
    }

    /**
     * Decodes a long-form name payload: group from byte 0, one packed byte at offset 1, then text
     * from byte 2. The packed byte matches the layout CBusMediaTransportCategoryNameCommand
     * writes: wni in bits 4 to 6, total in bits 2 to 3 and sequence in bits 0 to 1. Example: 0x1B
     * unpacks to wni 1, total 2, sequence 3.
     */
    private void putNameFields(SalParameters parameters, String data)
    throws SALParameterRangeException
    {
        putGroup(parameters, data);
        parameters.put("wni", readBits(data, "wni", 1, 4, 6));
        parameters.put("total", readBits(data, "total", 1, 2, 3));
        parameters.put("sequence", readBits(data, "sequence", 1, 0, 1));
        String text = readUtf8(data, "text", 2, 14);
        // The text is stored already wrapped in double quotes, so both the formatted log line and
        // the SalLog values carry it quoted.
        parameters.put("text", "\"" + text + "\"");
    }

    /**
     * Sends stop to one group at this application's address. Every sender below follows the same
     * steps: create the command with the requesting packet, bind it to the methods for that packet
     * and to the network, encode it, then execute it. Any CBusCommandException is reported first
     * and then rethrown as a MethodException with the same message.
     */
    public final void stop(int group, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportStopCommand command = new CBusMediaTransportStopCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeStop(address, group);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    public final void play(int group, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportPlayCommand command = new CBusMediaTransportPlayCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodePlay(address, group);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * CBusMediaTransportPauseCommand encodes this as short-form code 1, with group and operation
     * as the two payload bytes.
     */
    public final void pause(int group, int operation, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportPauseCommand command = new CBusMediaTransportPauseCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.build(address, group, operation);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    public final void setCategory(int group, int category, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportSetCategoryCommand command = new CBusMediaTransportSetCategoryCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeSetCategory(address, group, category);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * The decoder reads selection back as two bytes, high byte first, and accepts at most 32767.
     */
    public final void setSelection(int group, int selection, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportSetSelectionCommand command = new CBusMediaTransportSetSelectionCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeSetSelection(address, group, selection);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * The decoder reads track as a 32-bit value starting at byte 1.
     */
    public final void setTrack(int group, int track, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportSetTrackCommand command = new CBusMediaTransportSetTrackCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeSetTrack(address, group, track);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * The decoder accepts only 0 or 255 as the shuffle operation.
     */
    public final void shuffle(int group, int operation, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportShuffleCommand command = new CBusMediaTransportShuffleCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeShuffle(address, group, operation);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    public final void repeat(int group, int operation, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportRepeatCommand command = new CBusMediaTransportRepeatCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeRepeat(address, group, operation);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * Encoded as short-form code 7, with group and operation as the payload.
     */
    public final void nextCategory(int group, int operation, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportNextCategoryCommand command = new CBusMediaTransportNextCategoryCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.build(address, group, operation);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * Encoded as short-form code 8, with group and operation as the payload.
     */
    public final void nextSelection(int group, int operation, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportNextSelectionCommand command = new CBusMediaTransportNextSelectionCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.build(address, group, operation);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * Encoded as short-form code 9, with group and operation as the payload.
     */
    public final void nextTrack(int group, int operation, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportNextTrackCommand command = new CBusMediaTransportNextTrackCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.build(address, group, operation);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * Encoded as short-form code 10. The decoder accepts only the even operations 0 to 12 for this
     * code.
     */
    public final void forward(int group, int operation, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportForwardCommand command = new CBusMediaTransportForwardCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.build(address, group, operation);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    public final void rewind(int group, int operation, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportRewindCommand command = new CBusMediaTransportRewindCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeRewind(address, group, operation);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    public final void totalTracks(int group, int tracks, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportTotalTracksCommand command = new CBusMediaTransportTotalTracksCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeTotalTracks(address, group, tracks);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    public final void sourcePower(int group, int operation, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportSourcePowerCommand command = new CBusMediaTransportSourcePowerCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeSourcePower(address, group, operation);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * Decoded on the other side as code 14 with length 1, which handleResponse names
     * status_request.
     */
    public final void statusRequest(int group, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportStatusRequestCommand command = new CBusMediaTransportStatusRequestCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeStatusRequest(address, group);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * Sent as code 14 with length 3: group, enumeration type, then start.
     */
    public final void enumerate(int group, int enumerationType, int enumerationStart, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportEnumerateCommand command = new CBusMediaTransportEnumerateCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.build(address, group, enumerationType, enumerationStart);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * Sent as code 14 with length 4, with size added after type and start. The decoder allows
     * types 0 to 2 and sizes 0 to 15.
     */
    public final void enumerationSize(int group, int enumerationType, int enumerationStart, int enumerationSize, CommandSource packet)
    throws MethodException
    {
        CBusMediaTransportEnumerationSizeCommand command = new CBusMediaTransportEnumerationSizeCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.build(address, group, enumerationType, enumerationStart, enumerationSize);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * The text is converted to hex-encoded UTF-8 first. Any failure there becomes a
     * MethodParameterException before a command object exists, so nothing is sent. Half the hex
     * length sets the byte count in the long-form header.
     */
    public final void categoryName(int group, int wni, int total, int sequence, String text, CommandSource packet)
    throws MethodException
    {
        String textUTF8;
        try
        {
            textUTF8 = toUtf8Hex(text);
        }
        catch (Exception e)
        {
            throw new MethodParameterException(e.getMessage());
        }
        CBusMediaTransportCategoryNameCommand command = new CBusMediaTransportCategoryNameCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.build(address, group, wni, total, sequence, textUTF8);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * Same conversion and error rule as categoryName. The decoder maps long-form code 1 to
     * selection_name.
     */
    public final void selectionName(int group, int wni, int total, int sequence, String text, CommandSource packet)
    throws MethodException
    {
        String textUTF8;
        try
        {
            textUTF8 = toUtf8Hex(text);
        }
        catch (Exception e)
        {
            throw new MethodParameterException(e.getMessage());
        }
        CBusMediaTransportSelectionNameCommand command = new CBusMediaTransportSelectionNameCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeSelectionName(address, group, wni, total, sequence, textUTF8);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }

    /**
     * Same conversion and error rule as categoryName. The decoder maps long-form code 0 to
     * track_name.
     */
    public final void trackName(int group, int wni, int total, int sequence, String text, CommandSource packet)
    throws MethodException
    {
        String textUTF8;
        try
        {
            textUTF8 = toUtf8Hex(text);
        }
        catch (Exception e)
        {
            throw new MethodParameterException(e.getMessage());
        }
        CBusMediaTransportTrackNameCommand command = new CBusMediaTransportTrackNameCommand(packet);
        command.bind(getMethodsFor(packet), network);
        command.encodeTrackName(address, group, wni, total, sequence, textUTF8);
        try
        {
            command.execute();
        }
        catch (CBusCommandException e)
        {
            e.report();
            throw new MethodException(e.getMessage());
        }
    }
}
