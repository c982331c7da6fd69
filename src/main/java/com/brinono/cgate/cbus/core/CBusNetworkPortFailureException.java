/*
 * Network exception subtype; the default message is PortFailureException, or the caller passes its
 * own.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworkPortFailureException
  extends CBusNetworkException
{
  private static final long serialVersionUID = -1656493445793398041L;
  
  public CBusNetworkPortFailureException()
  {
    super("PortFailureException");
  }
  


  public CBusNetworkPortFailureException(String s)
  {
    super(s);
  }
}
