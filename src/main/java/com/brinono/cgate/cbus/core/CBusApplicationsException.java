/*
 * Checked exception for applications errors; the default message is the class name, and both
 * constructors taking a Throwable are private.
 */
package com.brinono.cgate.cbus.core;

public class CBusApplicationsException
  extends Exception
{
  private static final long serialVersionUID = -8037447694171480310L;
  
  public CBusApplicationsException()
  {
    super("CBusApplicationsException");
  }
  


  public CBusApplicationsException(String s)
  {
    super(s);
  }
  


  private CBusApplicationsException(String s, Throwable throwable)
  {
    super(s, throwable);
  }
  


  private CBusApplicationsException(Throwable throwable)
  {
    super(throwable);
  }
}
