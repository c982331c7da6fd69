/*
 * Registers the five TELEPHONY subcommands in one group at access level 3. Each key is the same
 * name that handleResponse uses for the matching telephony event.
 */
package com.brinono.cgate.cbus.app.telephony;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class TelephonyCommand extends CommandGroup
{

  public TelephonyCommand() {

    accessController = new AccessLevel(3);
    name = "TELEPHONY";

    addCommand("isolate_secondary_outlet", new TelephonyIsolateCommand());
    addCommand("recall_last_number_request", new TelephonyRecallRequestCommand());
    addCommand("reject_incoming_call", new TelephonyRejectIncomingCallCommand());
    addCommand("divert", new TelephonyDivertCommand());
    addCommand("clear_diversion", new TelephonyClearDiversionCommand());
  }
}
