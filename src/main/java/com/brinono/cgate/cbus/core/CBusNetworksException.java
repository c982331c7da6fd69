/*
 * Checked base exception, separate from the CBusNetworkException hierarchy; its default message is
 * Project Exception.
 */
package com.brinono.cgate.cbus.core;

public class CBusNetworksException
  extends Exception
{
  private static final long serialVersionUID = 1102674067666013872L;
  
  public CBusNetworksException()
  {
    super("Project Exception");
  }
  


  public CBusNetworksException(String s)
  {
    super(s);
  }
}
