/*
 * Network exception subtype; the default message is NoPortException, or the caller passes its own.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworkNoPortException
  extends CBusNetworkException
{
  private static final long serialVersionUID = 6071110659149315591L;
  
  public CBusNetworkNoPortException()
  {
    super("NoPortException");
  }
  


  public CBusNetworkNoPortException(String s)
  {
    super(s);
  }
}
