/*
 * Handles the CLOCK request_refresh subcommand. It takes one application address. For each matched
 * clock application it sends a request-refresh command carrying the caller's output info, and it
 * reports success or a 408 error for each match.
 */
package com.brinono.cgate.cbus.app.clock;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;

class ClockRequestRefreshCommand extends Command
{
  
  public ClockRequestRefreshCommand()
  {
    accessController = new AccessLevel(3);
    description = "Send a REQUEST REFRESH command on a network";
    String[] lines  = new String[] {
      "syntax: CLOCK REQUEST_REFRESH app",
      "Sends a REQUEST_REFRESH command on the network.",
    };

    setHelpLines(lines);
  }


  @Override
  protected final boolean execute(ClientSession context, StringTokenizer tokens,
      CommandOutput output)
  {
    AddressMatches           app;
    String                     appn;

    try {
      appn = nextToken(tokens);
      app = requireObject(appn, output, "<application>", context);

      checkNoExtraArgs(tokens, output);
    }
    catch (ArgException ex) {
      return  false;
    }

    // invoke the method for each matching application
    Enumeration el = app.objects.elements();
    while (el.hasMoreElements()) {
      ManagedObject obj = (ManagedObject) el.nextElement();
      if (obj instanceof CBusClockApplication) {
        CBusClockApplication clock = (CBusClockApplication)obj;

        try {
          // requestRefresh reports a send failure itself and rethrows it as a MethodException with
          // the same message, which is shown below as 408.
          clock.requestRefresh(output.getInfo());
          reportSuccess(output);
        } catch (MethodException ex) {
          output.queueResponse(408,
              (appn + " (" + ex.getMessage() + ")"));
        }
      } else {
        // Matches that are not clock applications get 402 and nothing is sent for them.
        output.queueResponse(402, appn);
      }
    }
    // Returns false on every path, as the date handler does.
    return false;
  }

}
