/*
 * Represents the telephony application at one address on a C-Bus network. It decodes hex SAL
 * response strings into named telephony events, and turns five requests (isolate the secondary
 * outlet, recall the last number, reject a call, divert, clear a diversion) into queued commands.
 * handleResponse walks a response one frame at a time, picks a decoder by command code, and logs
 * each event through logInfo and SalLog. Decoders throw NumberFormatException on bad parameters,
 * which handleResponse turns into a logged bad SAL event and a false result. Each request method
 * checks its argument, builds a command for this application's address and sends it.
 */
package com.brinono.cgate.cbus.app.telephony;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import unnamed.AddressMatches;
import unnamed.CBusCommand;
import unnamed.CommandSequence;
import unnamed.CommandSource;
import unnamed.Network2;
import unnamed.SalLog;

public class CBusTelephonyApplication extends CBusBaseApplication {
  // Message IDs
  private static final int msgConnectionOpen = 701;
  /**
   * Message ID passed to SysEvent.logEvent on every path where handleResponse returns false.
   */
  private static final int msgBadSAL = 824;

  // State information
  private int state = 0;

  private static String outDirection = "out";
  private static String inDirection = "in";
  private static String voiceReason = "voice";
  private static String dataReason = "data";
  private static String otherReason = "other";

  /**
   * Indexed by the dial-out failure code: slot 0 is null, and hexToBytes passes bounds 1 to length
   * - 1 (5), so code 0x05 gives busy.
   */
  private static String[] failureReasons = { null, "no_dialtone", "no_answer", "no_ack_prompt",
      "unobtainable", "busy", };

  public CBusTelephonyApplication(Network2 network, int address, String appName, String appId) {
    super(network, address, appName, appId);
  }

  @Override
  public final void applyAddress(String key, AddressMatches matches, boolean flag,
      String value) throws DoesNotExistException {
    // No address key can be set on this application, so every key is reported as nonexistent.
    throw new DoesNotExistException();
  }

  @Override
  public final boolean isReady() {
    // Readiness is unconditional: each call records state 3 and reports ready.
    setState(4 - 1);
    return true;
  }

  @Override
  public final void onStart() {
    setState(5 - 1);
  }

  @Override
  public final void onStop() {
    setState(3 - 1);
  }

  @Override
  public final void onUpdate() {
    // Logs the current state name under msgConnectionOpen at level 3 whenever an update is
    // signalled.
    SysEvent.logEvent(3, msgConnectionOpen, eventSource, "state=" + getStateName());
  }

  /**
   * Consumes the response as consecutive hex frames and returns true only if every frame decodes.
   * The first bad header, undersized frame, unknown command or decode error logs the whole
   * response under msgBadSAL and returns false, and frames logged before it stay logged. The
   * sources are wrapped in a CommandSequence that is described and advanced once per decoded
   * frame.
   */
  @Override
  protected final boolean handleResponse(String response, int sourceUnit, CommandSource[] sources) {
    int pos = 0;

    int responseLength = response.length();
    CommandSequence sequence = new CommandSequence(sources);
    // A frame needs at least a header and a command code, four hex characters, so a tail of one to
    // three characters is ignored; with a length of 10, frames may start at pos 0 to 6.
    while (pos <= responseLength - 4) {
      int header;
      try {
        String headerHex = response.substring(pos, pos + 2);
        header = CBusCommand.parseHexByte(headerHex);
      } catch (NumberFormatException ex) {
        SysEvent.logEvent(4, msgBadSAL, eventSource, "bad SAL response: " + response);
        return false;
      }
      // The number of bytes after the header comes from the header via CBusCommand.extractAddress;
      // a count of zero falls to the unknown response branch.
      int commandLength = CBusCommand.extractAddress(header);

      // header byte plus commandLength bytes, two hex characters per byte
      int frameLength = 2 + commandLength * 2;
      // The whole frame must fit in what remains; e.g. commandLength 3 gives frameLength 8, so a
      // frame starting at pos 4 needs a response of at least 12 characters.
      if (commandLength > 0 && pos + frameLength <= responseLength) {
        try {
          String frame = response.substring(pos, pos + frameLength);
          // The command code is the byte right after the header; decoders receive the frame from
          // its header, so the byte after the code sits at offset 4.
          int commandCode = CBusCommand.parseHexByte(response.substring(pos + 2, pos + 4));
          String eventName;
          String data = "";

          switch (commandCode) {
          case 0x01:
            eventName = "line_on_hook";
            break;
          case 0x02:
            eventName = "line_off_hook";
            data = hexToUtf8(frame);
            break;
          case 0x03:
            eventName = "dial_out_failure";
            data = hexToBytes(frame);
            break;
          case 0x04:
            eventName = "dial_in_failure";
            // This event reads nothing from the frame: it always reports no_answer.
            data = getDefaultCount();
            break;
          case 0x05:
            eventName = "ringing";
            data = logError(frame);
            break;
          case 0x06:
            eventName = "last_number";
            data = decodeLastNumber(frame);
            break;
          case 0x07:
            eventName = "internet_connection_request_made";
            break;
          case 0x80: // 128
            eventName = "isolate_secondary_outlet";
            data = decodeIsolation(frame);
            break;
          case 0x81: // 129
            eventName = "recall_last_number_request";
            data = decodeRecallType(frame);
            break;
          case 0x82: // 130
            eventName = "reject_incoming_call";
            break;
          case 0x83: // 131
            eventName = "divert";
            data = decodeDivertNumber(frame);
            break;
          case 0x84: // 132
            eventName = "clear_diversion";
            break;
          default:
            SysEvent.logEvent(4, msgBadSAL, eventSource,
                "unknown SAL command: " + response);
            return false;
          }
          String dataSuffix = data;
          // A space separates the event name from the data only when there is data, so events
          // without data log just their name.
          if (data.length() > 0) {
            dataSuffix = " " + data;
          }
          // describeCurrent is read for the log text before advance() is passed to SalLog, and
          // each decoded frame advances the sequence exactly once.
          String infoSrc = sequence.describeCurrent();
          logInfo(eventName + dataSuffix + " sourceUnit=" + Integer.toString(sourceUnit) + infoSrc);
          SalLog.log(true, getName2(), eventName, eventSource, data, sourceUnit,
              sequence.advance());

          // pos moves on only after the frame has been logged; a failing frame returns before this
          // line.
          pos += frameLength;
        } catch (NumberFormatException ex) {
          SysEvent.logEvent(4, msgBadSAL, eventSource, "bad SAL response: " + response);
          return false;
        } catch (Exception ex) {
          SysEvent.logEvent(4, msgBadSAL, eventSource, "bad SAL response: " + response);
          return false;
        }
      } else {
        SysEvent.logEvent(4, msgBadSAL, eventSource,
            "unknown response: " + response);
        return false;
      }
    }
    return true;
  }

  /**
   * Decodes the line_off_hook byte at offset 4. A value of 16 or more means out and uses its upper
   * hex digit as the reason; a smaller value means in. E.g. 0x12 gives out voice and 0x02 gives in
   * data. Reasons other than 1 to 3 throw NumberFormatException. Text longer than one character is
   * appended after a space.
   */
  private String hexToUtf8(String frame) {
    String reasonString;
    String directionString;
    String data;
    int param = CBusCommand.parseHexByte(frame.substring(4, 6));
    if (param >= 16) {
      directionString = outDirection;
      param /= 16;
    } else {
      directionString = inDirection;
    }

    switch (param) {
    case 0x01:
      reasonString = voiceReason;
      break;
    case 0x02:
      reasonString = dataReason;
      break;
    case 0x03:
      reasonString = otherReason;
      break;

    default:
      throw new NumberFormatException("Unknown reason code: " + Integer.toString(param));
    }

    data = "";
    if (frame.length() > 6) {
      data = hexToText(frame.substring(6, frame.length()));
    }
    if (data.length() > 1) {
      data = " " + data;
    }
    data = directionString + " " + reasonString + data;
    return data;
  }

  /**
   * Maps the failure code byte at offset 4 to its name in failureReasons, e.g. 0x02 gives
   * no_answer.
   */
  private static String hexToBytes(String frame) {
    String data;
    int param = parseHexInRange(frame.substring(4, 6), 1, failureReasons.length - 1);
    data = failureReasons[param];
    return data;
  }

  private static String getDefaultCount() {
    String data;
    data = "no_answer";
    return data;
  }

  /**
   * Returns the text after the parameter byte at offset 4, or an empty string when the frame ends
   * with that byte.
   */
  private String logError(String frame) {
    String data;
    data = "";
    if (frame.length() > 6) {
      data = hexToText(frame.substring(6, frame.length()));
    }
    return data;
  }

  /**
   * The byte at offset 4 selects out (1) or in (2); any following text is appended after a space,
   * as in hexToUtf8.
   */
  private String decodeLastNumber(String frame) {
    String directionString;
    String data;

    int param = parseHexInRange(frame.substring(4, 6), 1, 2);

    if (param == 1) {
      directionString = outDirection;
    } else if (param == 2) {
      directionString = inDirection;
    } else {
      throw new NumberFormatException("Unknown type of last number: " + Integer.toString(param));
    }

    data = "";
    if (frame.length() > 6) {
      data = hexToText(frame.substring(6, frame.length()));
    }
    if (data.length() > 1) {
      data = " " + data;
    }
    data = directionString + data;
    return data;
  }

  /**
   * The reverse of the mapping in setIsolationMode: 0 gives normal and 1 gives isolate.
   */
  private static String decodeIsolation(String frame) {
    String data;
    int param = parseHexInRange(frame.substring(4, 6), 0, 1);
    if (param == 0) {
      data = "normal";
    } else if (param == 1) {
      data = "isolate";
    } else {
      throw new NumberFormatException("Unknown isolation mode: " + Integer.toString(param));
    }
    return data;
  }

  /**
   * Uses the same mapping (1 out, 2 in) that recallLastRequest uses when sending.
   */
  private static String decodeRecallType(String frame) {
    String data;
    int param = parseHexInRange(frame.substring(4, 6), 1, 2);
    if (param == 1) {
      data = outDirection;
    } else if (param == 2) {
      data = inDirection;
    } else {
      throw new NumberFormatException("Unknown type of last number request: "
          + Integer.toString(param));
    }
    return data;
  }

  /**
   * The divert number text starts right after the command code, with no parameter byte before it.
   */
  private String decodeDivertNumber(String frame) {
    String data;

    data = "";
    if (frame.length() > 4) {
      data = hexToText(frame.substring(4, frame.length()));
    }
    return data;
  }

  // Support Functions
  private static boolean isSupported() {
    return false;
  }

  // converts pairs of hex digits into characters
  private static String hexToText(String hex) {
    String text = "";
    // count is the length halved, so an odd last digit is dropped; e.g. 3132 gives "12". A non-hex
    // pair throws NumberFormatException, which handleResponse reports as a bad response.
    int count = hex.length() / 2;
    for (int i = 0; i < count; i++) {
      String pair = hex.substring(2 * i, 2 * i + 2);
      int value = Integer.parseInt(pair, 16);
      char ch = (char) value;
      text = text + ch;
    }
    return text;
  }

  /**
   * This application exposes no channels.
   */
  @Override
  public final int getChannelCount() {
    return 0;
  }

  /**
   * Maps normal to 0 and isolate to 1, ignoring case; null or any other name throws
   * MethodParameterException before any command is built. The command is bound to the source's
   * methods and the network, built for this address, then sent; a CBusCommandException is reported
   * and rethrown as a MethodException with its message.
   */
  public final void setIsolationMode(String modeName, CommandSource source) throws MethodException {
    int mode;
    if (modeName == null) {
      throw new MethodParameterException("Bad mode");
    }
    if (modeName.equalsIgnoreCase("normal")) {
      mode = 0;
    } else if (modeName.equalsIgnoreCase("isolate")) {
      mode = 1;
    } else {
      throw new MethodParameterException("Bad mode");
    }

    CBusTelephonyIsolateCommand cmd = new CBusTelephonyIsolateCommand(source);
    cmd.bind(getMethodsFor(source), network);
    cmd.buildIsolate(address, mode);
    try {
      cmd.send();
    } catch (CBusCommandException ex) {
      ex.report();
      throw new MethodException(ex.getMessage());
    }
  }

  /**
   * Maps out to 1 and in to 2, ignoring case, then sends the command the same way setIsolationMode
   * does.
   */
  public final void recallLastRequest(String typeName, CommandSource source) throws MethodException {
    int mode;
    if (typeName == null) {
      throw new MethodParameterException("Bad type");
    }
    if (typeName.equalsIgnoreCase("out")) {
      mode = 1;
    } else if (typeName.equalsIgnoreCase("in")) {
      mode = 2;
    } else {
      throw new MethodParameterException("Bad type");
    }

    CBusTelephonyRecallLastRequestCommand cmd = new CBusTelephonyRecallLastRequestCommand(source);
    cmd.bind(getMethodsFor(source), network);
    cmd.buildRecallLast(address, mode);
    try {
      cmd.send();
    } catch (CBusCommandException ex) {
      ex.report();
      throw new MethodException(ex.getMessage());
    }
  }

  /**
   * Takes no argument, so the only failure is a send error rethrown as MethodException.
   */
  public final void rejectIncomingCall(CommandSource source) throws MethodException {
    CBusTelephonyRejectIncomingCallCommand cmd = new CBusTelephonyRejectIncomingCallCommand(source);
    cmd.bind(getMethodsFor(source), network);
    cmd.buildRejectIncoming(address);
    try {
      cmd.send();
    } catch (CBusCommandException ex) {
      ex.report();
      throw new MethodException(ex.getMessage());
    }
  }

  /**
   * Accepts 1 to 16 characters; null or empty throws MethodParameterException. A 17-character
   * number is rejected here rather than cut to 16 by the builder.
   */
  public final void divert(String number, CommandSource source) throws MethodException {
    if (number == null || number.length() <= 0 || number.length() > 16) {
      throw new MethodParameterException("Bad number");
    }

    CBusTelephonyDivertCommand cmd = new CBusTelephonyDivertCommand(source);
    cmd.bind(getMethodsFor(source), network);
    cmd.buildDivert(address, number);
    try {
      cmd.send();
    } catch (CBusCommandException ex) {
      ex.report();
      throw new MethodException(ex.getMessage());
    }
  }

  /**
   * Like rejectIncomingCall, it builds a fixed command for this address and fails only if sending
   * fails.
   */
  public final void clearDiversion(CommandSource source) throws MethodException {
    CBusTelephonyClearDiversionCommand cmd = new CBusTelephonyClearDiversionCommand(source);
    cmd.bind(getMethodsFor(source), network);
    cmd.buildClearDiversion(address);
    try {
      cmd.send();
    } catch (CBusCommandException ex) {
      ex.report();
      throw new MethodException(ex.getMessage());
    }
  }
}
