/*
 * Network exception subtype; the default message is Operation in progress, or the caller passes
 * its own text.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworkOperationInProgressException
  extends CBusNetworkException
{
  private static final long serialVersionUID = -8212453506470059772L;
  
  public CBusNetworkOperationInProgressException()
  {
    super("Operation in progress");
  }
  


  public CBusNetworkOperationInProgressException(String s)
  {
    super(s);
  }
}
