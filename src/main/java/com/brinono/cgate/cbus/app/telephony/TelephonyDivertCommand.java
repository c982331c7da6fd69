/*
 * Handles TELEPHONY DIVERT. It reads an application address and a number, resolves the address to
 * matching objects, and asks each telephony application among them to divert to that number.
 * Results are queued per object: success, 402 for an object that is not a telephony application,
 * 405 for a parameter error and 408 for a failed send.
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

class TelephonyDivertCommand extends Command
{

  public TelephonyDivertCommand() {
    accessController = new AccessLevel(3);
    description = "Set a diversion for the telephony device";
    setHelpLines(new String[] { "syntax: TELEPHONY DIVERT <application> <number>",
        "Set a diversion for the telephony device",
        "<application> must resolve to a valid Telephony application address.",
        "<number> is the number to divert to. This must be a maximum of 16",
        "\t\tcharacters" });
  }

  @Override
  protected final boolean execute(ClientSession sender, StringTokenizer tknzr, CommandOutput out) {
    String number;
    String applControlString;
    AddressMatches applAddresses;
    Enumeration addressElements;
    ManagedObject applObject;
    CBusTelephonyApplication appl;

    try {
      applControlString = nextToken(tknzr);
      applAddresses = requireObject(applControlString, out, "<application>", sender);

      // The number is checked here for 1 to 16 characters, the same range that divert enforces
      // again; the check comes before the trailing-argument check.
      number = requireStringLength(nextToken(tknzr), out, "<number>", 1, 16);
      checkNoExtraArgs(tknzr, out);
    } catch (ArgException e) {
      // Any argument error stops the command before any request is sent.
      return false;
    }
    addressElements = applAddresses.objects.elements();
    // Each match is tried on its own, so one failure does not stop the rest, and each success
    // reports separately.
    while (addressElements.hasMoreElements()) {
      applObject = (ManagedObject) addressElements.nextElement();
      if (!(applObject instanceof CBusTelephonyApplication)) {
        out.queueResponse(402, applControlString);
        continue;
      }
      appl = (CBusTelephonyApplication) applObject;

      try {
        appl.divert(number, out.getInfo());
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
