/*
 * Builds the CLOCK command group at access level 3, routing its date, time and request_refresh
 * subcommands to their handlers.
 */
package com.brinono.cgate.cbus.app.clock;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class ClockCommand extends CommandGroup
{
  
  public ClockCommand()
  {
    accessController = new AccessLevel(3);
    name  = "CLOCK";
    
    addCommand("date", new ClockDateCommand());
    addCommand("time", new ClockTimeCommand());
    addCommand("request_refresh", new ClockRequestRefreshCommand());
  }

}
