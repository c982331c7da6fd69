/*
 * Checked exception that carries only a caller-supplied message; it has no default constructor.
 */
package com.brinono.cgate.cbus.core;

public class CBusChecksumException
  extends Exception
{
  private static final long serialVersionUID = -7740499648926966020L;
  
  public CBusChecksumException(String msg)
  {
    super(msg);
  }
}
