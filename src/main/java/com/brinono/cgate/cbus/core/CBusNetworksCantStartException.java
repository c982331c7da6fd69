/*
 * Subtype of CBusNetworksException; the default message is C-Bus Networks Can't Start Exception,
 * otherwise the caller's text.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworksCantStartException
  extends CBusNetworksException
{
  private static final long serialVersionUID = -8058137916993317465L;
  
  public CBusNetworksCantStartException()
  {
    super("C-Bus Networks Can't Start Exception");
  }
  


  public CBusNetworksCantStartException(String s)
  {
    super(s);
  }
}
