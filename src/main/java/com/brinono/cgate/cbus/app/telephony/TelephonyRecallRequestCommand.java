/*
 * Handles TELEPHONY RECALL_LAST_NUMBER_REQUEST. It reads an application address and a type, out or
 * in, resolves the address to matching objects, and asks each telephony application among them to
 * recall that last number. Results are queued per object: success, 402 for an object that is not a
 * telephony application, 405 for a parameter error and 408 for a failed send.
 */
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

class TelephonyRecallRequestCommand extends Command
{

  public TelephonyRecallRequestCommand() {
    accessController = new AccessLevel(3);
    description = "Request the telephony device to recall the last number";
    setHelpLines(new String[] {
        "syntax: TELEPHONY RECALL_LAST_NUMBER_REQUEST <application> <type>",
        "Request the telephony device to recall the last number",
        "<application> must resolve to a valid Telephony application address.",
        "<type> is the type of number to recall. Valid values are out and in,",
        "\t\t\t to recall the last outgoing or incoming call." });
  }

  @Override
  protected final boolean execute(ClientSession sender, StringTokenizer tknzr, CommandOutput out) {
    String type;
    String applControlString;
    AddressMatches applAddresses;
    Enumeration addressElements;
    ManagedObject applObject;
    CBusTelephonyApplication appl;

    try {
      applControlString = nextToken(tknzr);
      applAddresses = requireObject(applControlString, out, "<application>", sender);

      type = requireString(nextToken(tknzr), out, "<type>");
      // An unknown type is rejected here, ignoring case, with its own message and before the
      // trailing-argument check, so nothing is sent; recallLastRequest repeats the same check.
      if (!(type.equalsIgnoreCase("out") || type.equalsIgnoreCase("in"))) {
        reportErrorMessage(out, "unknown <type>");
        return false;
      }
      checkNoExtraArgs(tknzr, out);
    } catch (ArgException e) {
      // Any argument error stops the command before any request is sent.
      return false;
    }
    addressElements = applAddresses.objects.elements();
    // Each match is tried on its own, so one failure does not stop the rest.
    while (addressElements.hasMoreElements()) {
      applObject = (ManagedObject) addressElements.nextElement();
      if (!(applObject instanceof CBusTelephonyApplication)) {
        out.queueResponse(402, applControlString);
        continue;
      }
      appl = (CBusTelephonyApplication) applObject;

      try {
        appl.recallLastRequest(type, out.getInfo());
        reportSuccess(out);
      } catch (MethodParameterException e) {
        out.queueResponse(405, applControlString + " ("
            + e.getMessage() + ")");
      } catch (MethodException e) {
        out.queueResponse(408, applControlString + " ("
            + e.getMessage() + ")");
      }
    }
    // Returns false on every path.
    return false;
  }
}
