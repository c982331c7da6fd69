/*
 * Abstract base for a runnable command that seeks a unit address. Subclasses report a
 * SeekerResponse through getError, and the public address and done fields hold the result, read
 * back by execute and getCommand.
 */
package com.brinono.cgate.cbus.core;

import unnamed.CBusCommand;
import unnamed.CommandRunnable;

public abstract class CBusUnitAddressSeekerBaseCommand
  extends CommandRunnable
{
  public abstract SeekerResponse getError();
  
  /**
   * The command argument is not passed on; CommandRunnable receives null.
   */
  public CBusUnitAddressSeekerBaseCommand(CBusCommand command)
  {
    super(null);
  }
  
  public int address = 0;
  private int attempts = 0;
  
  public boolean done = false;
  
  public final int execute()
  {
    return address;
  }
  
  public final boolean getCommand()
  {
    return done;
  }
  
  public void run()
  {
    super.run();
  }

  public static enum SeekerResponse
  {
    NONE,  OLD,  SINGLE,  DUPLICATES;
    
    private SeekerResponse() {}
    
    /**
     * Returns a copy of the constants in declaration order.
     */
    public static SeekerResponse[] copyValues() { return (SeekerResponse[])values().clone(); }
    
    /**
     * Enum.valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    private static SeekerResponse parse(String name) {
      return Enum.valueOf(SeekerResponse.class, name);
    }
  }
}
