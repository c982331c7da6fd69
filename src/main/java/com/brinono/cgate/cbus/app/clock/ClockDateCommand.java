/*
 * Handles the CLOCK date subcommand. It parses an application address and an optional date token.
 * It then calls accessDate on each object the address matched and queues one response per match,
 * so an address matching several objects gives several replies.
 */
package com.brinono.cgate.cbus.app.clock;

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

class ClockDateCommand extends Command
{
  public ClockDateCommand()
  {
    accessController = new AccessLevel(3);
    description = "Set or get the date for this network";
  }


  @Override
  protected final boolean execute(ClientSession context, StringTokenizer tokens,
      CommandOutput output)
  {
    AddressMatches           app;
    String                     appn;
    // Stays null when no date token is given, which makes accessDate return the current network
    // date instead of sending one.
    String                     date = null;
    
    try {
      appn = nextToken(tokens);
      app = requireObject(appn, output, "<application>", context);

      if (tokens.hasMoreTokens()) {
        date = requireString(nextToken(tokens), output, "<date>");
      }
      
      checkNoExtraArgs(tokens, output);
    }
    catch (ArgException ex) {
      // Stops before any application is touched when the arguments fail to parse.
      return  false;
    }

    Enumeration el = app.objects.elements();
    
    while (el.hasMoreElements()) {
      ManagedObject obj = (ManagedObject) el.nextElement(); 
      
      if (obj instanceof CBusClockApplication) {
        CBusClockApplication clock = (CBusClockApplication)obj;
        
        try {
            // A bad date value from accessDate gives 405, and a failed send gives 408.
            String response = clock.accessDate(date, output.getInfo());
            output.queueResponse(232, "Date set to: " + response);
        } 
        catch (MethodParameterException ex) {
          output.queueResponse(405, (appn + " (" + ex.getMessage() + ")"));
        } 
        catch (MethodException ex) {
          output.queueResponse(408, (appn + " (" + ex.getMessage() + ")"));
        }
      } 
      else {
        // Each match that is not a clock application gets 402 with the address text.
        output.queueResponse(402, appn);
      }
    }
    
    return false;
   
  }
  
}
