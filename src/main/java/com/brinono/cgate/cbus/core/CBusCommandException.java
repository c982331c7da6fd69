/*
 * System exception for a failed command. It carries an event code and message plus a response code
 * and message, stored in fields inherited from IGSysException, and report logs the event through
 * SysEvent.
 */
package com.brinono.cgate.cbus.core;

import com.brinono.cgate.sys.IGSysException;
import com.brinono.cgate.sys.SysEvent;

public class CBusCommandException
  extends IGSysException
{
  private static final long serialVersionUID = 714398889205765992L;
  
  public CBusCommandException(int eventCode, String eventMessage, int responseCode, String responseMessage)
  {
    super(responseMessage);
    this.eventCode = eventCode;
    this.eventMessage = eventMessage;
    this.responseCode = responseCode;
    this.responseMessage = responseMessage;
  }
  


  /**
   * Uses the one text as both event and response message; neither code is set here.
   */
  public CBusCommandException(String strerror)
  {
    super(strerror);
    eventMessage = strerror;
    responseMessage = strerror;
  }
  
  public final void report()
  {
    // Logs at level 2 with the event code, sig and event message.
    SysEvent.logEvent(2, eventCode, sig, eventMessage);
  }
}
