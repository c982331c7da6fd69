/*
 * Network exception subtype; the default message is BridgeFarSideException, or the caller passes
 * its own.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworkBridgeFarSideException
  extends CBusNetworkException
{
  private static final long serialVersionUID = 6877707186287727286L;
  
  public CBusNetworkBridgeFarSideException()
  {
    super("BridgeFarSideException");
  }
  


  public CBusNetworkBridgeFarSideException(String s)
  {
    super(s);
  }
}
