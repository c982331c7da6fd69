/*
 * Network exception subtype; the default message is Stream Failure Exception, or the caller passes
 * its own.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworkStreamFailureException
  extends CBusNetworkException
{
  private static final long serialVersionUID = -6826865926268684026L;
  
  public CBusNetworkStreamFailureException()
  {
    super("Stream Failure Exception");
  }
  


  public CBusNetworkStreamFailureException(String s)
  {
    super(s);
  }
}
