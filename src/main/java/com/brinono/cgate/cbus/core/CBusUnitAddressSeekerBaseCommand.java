package com.brinono.cgate.cbus.core;

import unnamed.CBusCommand;
import unnamed.CommandRunnable;

/**
 * The command argument is not used, because the superclass always receives null.
 */
public abstract class CBusUnitAddressSeekerBaseCommand
  extends CommandRunnable
{
  public abstract CBusUnitAddressSeekerBaseCommand$SeekerResponse getError();
  
  public CBusUnitAddressSeekerBaseCommand(CBusCommand command)
  {
    super(null);
  }
  
  public int address = 0;
  private int attempts = 0;
  
  public boolean done = false;
  
  /**
   * execute() returns the address field and does not run anything.
   */
  public final int execute()
  {
    return address;
  }
  
  /**
   * Returns the done flag, whatever the method name suggests.
   */
  public final boolean getCommand()
  {
    return done;
  }
  
  public void run()
  {
    super.run();
  }
}
