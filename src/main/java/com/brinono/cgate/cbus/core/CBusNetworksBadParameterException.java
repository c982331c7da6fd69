/*
 * Subtype of CBusNetworksException; the default message is Bad Parameter in Network Definition,
 * otherwise the caller's text.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworksBadParameterException
  extends CBusNetworksException
{
  private static final long serialVersionUID = -553729622958102528L;
  
  public CBusNetworksBadParameterException()
  {
    super("Bad Parameter in Network Definition");
  }
  


  public CBusNetworksBadParameterException(String s)
  {
    super(s);
  }
}
