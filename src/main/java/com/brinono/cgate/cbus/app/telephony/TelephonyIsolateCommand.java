/*
 * Handles TELEPHONY ISOLATE_SECONDARY_OUTLET. It reads an application address and a mode, resolves
 * the address to matching objects, and sets that isolation mode on each telephony application
 * among them. Results are queued per object: success, 402 for an object that is not a telephony
 * application, 405 for a parameter error and 408 for a failed send.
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

class TelephonyIsolateCommand extends Command
{

  public TelephonyIsolateCommand() {
    accessController = new AccessLevel(3);
    description = "Set the isolation mode for the telephony device";
    setHelpLines(new String[] {
        "syntax: TELEPHONY ISOLATE_SECONDARY_OUTLET <application> <mode>",
        "Set the value of the given enable network variable to the given value",
        "<application> must resolve to a valid Telephony application address.",
        "<mode> is the mode to set the secondary outlet. Valid values are",
        "\t\tnormal and isolate" });
  }

  @Override
  protected final boolean execute(ClientSession sender, StringTokenizer tknzr, CommandOutput out) {
    String mode;
    String applControlString;
    AddressMatches applAddresses;
    Enumeration addressElements;
    ManagedObject applObject;
    CBusTelephonyApplication appl;

    try {
      applControlString = nextToken(tknzr);
      applAddresses = requireObject(applControlString, out, "<application>", sender);

      mode = requireString(nextToken(tknzr), out, "<mode>");
      // An unknown mode is rejected here, ignoring case, with its own message and before the
      // trailing-argument check, so nothing is sent; setIsolationMode repeats the same check.
      if (!(mode.equalsIgnoreCase("normal") || mode.equalsIgnoreCase("isolate"))) {
        reportErrorMessage(out, "unknown <mode>");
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
        appl.setIsolationMode(mode, out.getInfo());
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
