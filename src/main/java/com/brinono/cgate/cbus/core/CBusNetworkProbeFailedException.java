/*
 * Network exception subtype; the default message is Probe failed, or the caller passes its own.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworkProbeFailedException
  extends CBusNetworkException
{
  private static final long serialVersionUID = 3137220676178204049L;
  
  public CBusNetworkProbeFailedException()
  {
    super("Probe failed");
  }
  


  public CBusNetworkProbeFailedException(String s)
  {
    super(s);
  }
}
