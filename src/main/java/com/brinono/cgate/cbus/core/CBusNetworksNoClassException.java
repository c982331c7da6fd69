/*
 * Subtype of CBusNetworksException; the default message is C-Bus Networks No Class Exception, or a
 * caller's text.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworksNoClassException
  extends CBusNetworksException
{
  private static final long serialVersionUID = 3822775852420582937L;
  
  public CBusNetworksNoClassException()
  {
    super("C-Bus Networks No Class Exception");
  }
  


  public CBusNetworksNoClassException(String s)
  {
    super(s);
  }
}
