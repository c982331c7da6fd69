/*
 * Subtype of CBusNetworksException; the default message is C-Bus Networks Operating Exception, or
 * the caller's own text.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworksOperatingException
  extends CBusNetworksException
{
  private static final long serialVersionUID = 2686661907376412328L;
  
  public CBusNetworksOperatingException()
  {
    super("C-Bus Networks Operating Exception");
  }
  


  public CBusNetworksOperatingException(String s)
  {
    super(s);
  }
}
