/*
 * Base exception for network failures. Public constructors take only a message, while
 * package-private ones pass response and errno details to IGSysException.
 */
package com.brinono.cgate.cbus.core;

import com.brinono.cgate.sys.IGSysException;

import unnamed.ComponentRegistry;

public class CBusNetworkException
  extends IGSysException
{
  private static final long serialVersionUID = -3929103754372400681L;
  
  public CBusNetworkException()
  {
    super("Network Exception");
  }
  


  public CBusNetworkException(String s)
  {
    super(s);
  }
  


  CBusNetworkException(ComponentRegistry components, int responseCode, String responseMessage, int errno, String strerror)
  {
    super(components, responseCode, responseMessage, errno, strerror);
  }
  


  /**
   * Same as the five-argument form, with a null ComponentRegistry.
   */
  CBusNetworkException(int responseCode, String responseMessage, int errno, String strerror)
  {
    super(null, responseCode, responseMessage, errno, strerror);
  }
}
