/*
 * Network exception subtype; the default message is PortInUseException, or the caller passes its
 * own.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworkPortInUseException
  extends CBusNetworkException
{
  private static final long serialVersionUID = 1963437291880916752L;
  
  public CBusNetworkPortInUseException()
  {
    super("PortInUseException");
  }
  


  public CBusNetworkPortInUseException(String s)
  {
    super(s);
  }
}
