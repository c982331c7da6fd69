package com.brinono.cgate.cbus.app.clock;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import unnamed.CommandSource;
import unnamed.Address;
import unnamed.AddressMatches;
import unnamed.CBusCommand;
import unnamed.LongParameter;
import unnamed.Network2;
import unnamed.ParameterHook;
import unnamed.SalParameters;
import unnamed.CommandSequence;
import unnamed.SalLog;
import unnamed.UnitSlot;

/**
 * Clock application with no channels; it tracks network time as a millisecond offset from system
 * time and, when configured as master, runs a thread that sends time and date out.
 */
public class CBusClockApplication extends CBusBaseApplication implements Runnable
{
  private int _pending_count = 0;

  /** The offset of this clock from system time in milliseconds */
  long _offset = 0;
 
  /** The master-mode clock thread */
  private Thread _clock_thread = null;
  
  /** Build an application instance safely */
  public CBusClockApplication(Network2 network, int network_index, String alias,
      String suffix)
  {
    super(network, network_index, alias, suffix);

    // Registered so the offset can be read as a parameter; its hook copies _offset in just before
    // each read.
    properties.add(_offset_setting);

    // Let start tick when we are constructed.
    _start_tick = System.currentTimeMillis();

    // Set 'true' for primary mode, anything else for secondary
    String mode = localize("mastermode", "secondary");
    // Only "primary" (any case) selects master mode; any other value falls back to secondary
    // scheduling.
    _master_mode = mode.equalsIgnoreCase("primary");
  }

  @Override
  public final void applyAddress(String spec, AddressMatches matches,
      boolean include, String id) throws DoesNotExistException
  {
    // This application exposes no addressable children, so every address lookup fails.
    throw  new DoesNotExistException();
  }

  @Override
  public final boolean isReady()
  {
    return true;
  }

  @Override
  public final boolean isRunnable()
  {
    // Check if I'm in time sync master mode and start if needed
    String master = localize("master", "no");
    // Starts the clock thread at most once; a later call while the thread reference is set does
    // nothing.
    if (master.equalsIgnoreCase("yes") && (_clock_thread == null)) {
      _clock_thread  = new Thread(this, "Clock Application Thread (" + eventSource.getOutputName() + ")");
      _clock_thread.start();
    }
    
    return true;
  } //isRunnable

  @Override
  public final void onStart()
  {
    // Set the current state
    setState(4);
    // and signal the thread to exit by dropping reference
    Thread t = _clock_thread ;
    // Clearing the field is the stop signal: run() loops only while the current thread equals
    // _clock_thread.
    _clock_thread = null;
    // Kick the thread off it's sleep to make it see that it should stop
    if (t != null) t.interrupt();
  }


  @Override
  public final void onStop()
  {
    // Signal the thread to exit by dropping reference
    Thread t = _clock_thread;
    // Same stop protocol as onStart: drop the reference first, then interrupt so the sleep ends
    // early.
    _clock_thread = null;
    // Kick the thread off it's sleep to make it see that it should stop
    if (t != null) t.interrupt();
    
    // Set the current state
    setState(2);
  }

  
  @Override
  public final void onReset()
  {
    scheduleNextUpdate();
  }

  
  @Override
  public final void onUpdate()
  {
    SysEvent.logEvent(3, 701, eventSource, ("state=" + getStateName()));
  }
  
  
  /**
   * Parse and handle response.
   */
  @Override
  protected final boolean handleResponse(String response, int source_unit, CommandSource[] packets)
  {
    int i = 0;
    int response_length = response.length();
    boolean ok = true;
    
    // Retrieve source-info as a packet suffix
    CommandSequence info = new CommandSequence(packets);
    
    // Expect to parse each sub-response by simply steping along
    while (i <= response_length - 4) {
      int c;

      try {
        // The first two hex characters give the command code that selects the layout of this
        // sub-response.
        c = CBusCommand.parseHex
          (response.substring(i, i + 2));
      } catch (NumberFormatException ex) {
        SysEvent.logEvent(4, 824, eventSource, "bad SAL response: " + response);
        return  false;
      }
      
      // Parse and handle "clock.time" response (0x0D)
      if (c == 13) {
          if (i > response_length - 12) {
            SysEvent.logEvent(4, 824, eventSource, "unknown response: " + response);
            return  false;
          }
          try {
            int hour = parseHexInRange(response.substring(i + 4, i + 6), 0, 23);
            int minute = parseHexInRange(response.substring(i + 6, i + 8), 0, 59);
            int second = parseHexInRange(response.substring(i + 8, i + 10), 0, 59);
            int daylight_flag = parseHexInRange(response.substring(i + 10, i + 12), 0, 255);
            // Only 0, 1 and 255 are valid daylight flags; anything in between is treated as a
            // parse failure.
            if ((daylight_flag > 1) && (daylight_flag < 255)) throw new NumberFormatException();
            
            // With several sub-responses only the last result is kept in ok, though each apply
            // method returns true.
            ok = applyTimeResponse(hour, minute, second, daylight_flag, source_unit, info);
          } catch (NumberFormatException ex) {
            SysEvent.logEvent(4, 824, eventSource, "unknown response: " + response);
            return  false;
          }

        // Move array position to skip the handled sub-response
        i += 12;
        continue;
      }

      // Parse and handle "clock.date" response (0x0E)
      else if (c == 14) {
        // A date sub-response needs 14 characters; this check stops substring running past the
        // end.
        if (i > response_length - 14) {
          SysEvent.logEvent(4, 824, eventSource, ("unknown response: " + response));
          return  false;
        }
        
        try {
          // The year takes four hex characters, so for example "07E8" gives 2024.
          int year = parseHexInRange(response.substring(i + 4, i + 8), 0, Integer.MAX_VALUE);
          int month = parseHexInRange(response.substring(i + 8, i + 10), 1, 12);
          int day = parseHexInRange(response.substring(i + 10, i + 12), 1, 31);
          int day_of_week = parseHexInRange(response.substring(i + 12, i + 14), 0, 6);

          ok = applyDateResponse(year, month, day, day_of_week, source_unit, info);
        } catch (NumberFormatException ex) {
          SysEvent.logEvent(4, 824, eventSource, ("unknown response: " + response));
          return  false;
        }

        // Move array position to skip the handled sub-response
        i += 14;
        continue;
      }

      // Handle "clock.request_refresh" response (0x11)
      else if (c == 17) {
        // A refresh request carries no data, so only 4 characters are consumed below.
        logInfo("request_refresh, " + "sourceUnit=" + Integer.toString(source_unit) + info.describeCurrent());
        
        SalParameters object = new SalParameters();

        // Log this response to the Clock logger
        SalLog.log(true, getName2(), "request_refresh", eventSource, object.getValues(),
            source_unit, info.advance());

        // Continue processing responses
        i += 4;
        continue;
      }

      else {
        // Any unknown code aborts the whole response, because its length is unknown and the
        // following offsets cannot be found.
        SysEvent.logEvent(4, 824, eventSource, ("unknown SAL command: " + response));
        return  false;
      }
    }
    return  ok;
  }
  
  /**
   * Handles an TIME response
   * @param hour the current hour
   * @param minute the current minute
   * @param second the current second
   **/
  private boolean applyTimeResponse(int hour, int minute, int second, int daylight_flag, int source_unit, CommandSequence info)
  {
    // Move the offset so that our calendar shows the received time
    GregorianCalendar cal  = getNetworkCalendar();
    // Only the time fields are replaced; the date stays at the current offset date, so the new
    // offset changes just the time of day.
    cal.set(GregorianCalendar.HOUR_OF_DAY, hour);
    cal.set(GregorianCalendar.MINUTE, minute);
    cal.set(GregorianCalendar.SECOND, second);
    updateOffset(cal);

    String response_text = padTwoDigits(Integer.toString(hour)) + ":" + padTwoDigits(Integer.toString(minute)) + ":" + padTwoDigits(Integer.toString(second)) + " " +
      Integer.toString(daylight_flag);

    logInfo("time " + response_text + " sourceUnit=" + Integer.toString(source_unit) + info.describeCurrent());  

    // Log this event to the Clock logger
    SalLog.log(true, getName2(), "time", eventSource, response_text,
        source_unit, info.advance());
    
    // Mark that we received a response from a unit 
    markSourceUnit(source_unit);
    
    return true;
  }


  /**
   * Handles a DATE response
   * @param year the year
   * @param month the month
   * @param day the day
   * @param day_of_week the day of week
   **/
  private boolean applyDateResponse(int year, int month, int day, int day_of_week, int source_unit, CommandSequence info)
  {
    // Move the offset so that our calendar shows the received date
    GregorianCalendar cal  = getNetworkCalendar();
    cal.set(GregorianCalendar.YEAR, year);
    // Calendar months are zero-based, so C-Bus month 1 becomes 0.
    cal.set(GregorianCalendar.MONTH, month - 1);
    cal.set(GregorianCalendar.DATE, day);
    updateOffset(cal);
    
    String response_text = Integer.toString(year) + "-" + padTwoDigits(Integer.toString(month)) + "-" +  padTwoDigits(Integer.toString(day)) + " " +
      Integer.toString(day_of_week);

    logInfo("date " + response_text + " sourceUnit=" + Integer.toString(source_unit) + info.describeCurrent());  

    // Log this event to the Clock logger
    SalLog.log(true, getName2(), "date", eventSource, response_text,
        source_unit, info.advance());
    
    // Mark that we received a response from a unit 
    markSourceUnit(source_unit);

    return true;
  }


  /**
   * Marks that a response was seen from a particular unit.
   * Starts the 'next update' timer.
   * @param source_unit the unit that send the response
   **/
  private void markSourceUnit(int source_unit)
  {
    long now = System.currentTimeMillis();

    if (_time_set) {
      _next_update_time = now + getUpdateInterval(); 
    }
    else {
      // Before the time has been set, the next update waits two intervals instead of one.
      _next_update_time = now + (2 * getUpdateInterval());
    }
    
    // If this was not me, increment the drift count
    if (source_unit != getLocalUnit()) _drift_count++;
  }
  
  
  /**
   * Gets a GregorianCalandar instance using the default offset.
   * @return a GregorianCalandar
   */
  private  GregorianCalendar getNetworkCalendar()
  {
    GregorianCalendar cal = new GregorianCalendar();
    // The whole (long) offset is added.
    cal.setTimeInMillis(cal.getTimeInMillis() + _offset);
    return  cal;
  }

  
  /**
   * Update the internal offset-count to system time by comparing 
   * with the given calendar.
   * @param cal the reference calendar value
   */
  private void updateOffset(GregorianCalendar cal)
  {
    GregorianCalendar ptd  = new GregorianCalendar();
    long pn = ptd.getTimeInMillis();
    // A positive offset means network time is ahead of the system clock, for example 5000 for 5
    // seconds ahead.
    _offset = cal.getTimeInMillis() - pn;
  }


  /** Pads a one-character value with a leading zero */
  private static String padTwoDigits(String raw)
  {
    if (raw.length() < 2) {
      return  "0" + raw;
    }
    else {
      return  raw;
    }
  }

  public final String accessDate(String value, CommandSource packet) throws MethodException
  {
    Date d = null;
 
    // 'Read' the date command
    if ((value == null) || value.isEmpty()) {
      GregorianCalendar cal  = getNetworkCalendar();

      // Fetch the values from the calendar
      int year = cal.get(Calendar.YEAR);                      // full year (4 digits)
      int month = 1 + cal.get(Calendar.MONTH);                // month (1..12)
      int day = cal.get(Calendar.DAY_OF_MONTH);               // day of month (1..31)
      // DAY_OF_WEEK runs from Sunday=1, so subtracting 2 gives Monday=0; Sunday comes out as -1
      // and is mapped to 6.
      int day_of_week = cal.get(Calendar.DAY_OF_WEEK) - 2;    // Mon=0, ..., Sat=5 (NOTE: difference between CBus API and Cal)
      if (day_of_week < 0) day_of_week = 6;                   // Sunday conversion
 
      // Empty command, be nice and return the formatted value
      return Integer.toString(year) + "-" + padTwoDigits(Integer.toString(month)) + "-" +  padTwoDigits(Integer.toString(day)) + " " +
             Integer.toString(day_of_week);
  }

    if (value.equalsIgnoreCase("system")) {
      // Use the system clock and drop the offset
      d = new Date();
      // "system" also resets the offset, so later reads follow the system clock.
      _offset = 0;
    }
    else {
      SimpleDateFormat fmt = new SimpleDateFormat ("yyyy-MM-dd");
      try {
        d = fmt.parse(value);
      }
      catch (ParseException ex) {
        throw  new MethodParameterException("Bad date value");
      }
    }
    
    // Fetch the default calendar and update it's value based on our date
    GregorianCalendar cal  = getNetworkCalendar();
    // setTime replaces the whole instant, so the offset added by getNetworkCalendar has no effect on
    // the fields read below.
    cal.setTime(d);
            
    // Fetch the values from the calendar
    int year = cal.get(Calendar.YEAR);                      // full year (4 digits)
    int month = 1 + cal.get(Calendar.MONTH);                // month (1..12)
    int day = cal.get(Calendar.DAY_OF_MONTH);               // day of month (1..31)
    int day_of_week = cal.get(Calendar.DAY_OF_WEEK) - 2;    // Mon=0, ..., Sat=5 (NOTE: difference between CBus API and Cal)
    if (day_of_week < 0) day_of_week = 6;                   // Sunday conversion

    // Create the 'new date' SAL command from our parameter values
    CBusClockDateCommand command = new CBusClockDateCommand(packet);
    command.bind(getMethodsFor(packet), network);
    command.setDate(address, year, month, day, day_of_week);
    
    // And queue it for sending
    try {
      command.send();
    } catch (CBusCommandException ex) {
      throw new MethodException("sending command failed");
    }

    // Return the date that was sent, with two digit month and day
    String response =  Integer.toString(year) + "-" + padTwoDigits(Integer.toString(month)) + "-" +  padTwoDigits(Integer.toString(day)) + " " +
              Integer.toString(day_of_week);
    
    // Mark that we have changed the time if anyone cares        
    _time_set = true;
    
    return response;
  }

  public final String accessTime(String value, int daylight_flag, CommandSource packet) throws MethodException
  {
    Date d = null;
    
    // 'Read' the time command
    if ((value == null) || value.isEmpty()) {
      GregorianCalendar cal  = getNetworkCalendar();
      
      // Fetch the values from the calendar
      int hour = cal.get(Calendar.HOUR_OF_DAY);     // hour in 24h format (0..23)
      int minute = cal.get(Calendar.MINUTE);        // minutes (0..59)
      int second = cal.get(Calendar.SECOND);        // seconds (0..59)

      // Use the local daylight saving setting
      int local_daylight_flag = 0;
      TimeZone tz = cal.getTimeZone();
      if (tz.inDaylightTime(cal.getTime())) local_daylight_flag = 1;

      String response = padTwoDigits(Integer.toString(hour)) + ":" + padTwoDigits(Integer.toString(minute)) + ":" + padTwoDigits(Integer.toString(second)) + " "  +
        Integer.toString(local_daylight_flag);

      return response;
    }
    
    if (value.equalsIgnoreCase("system")) {
      // Use the system clock and drop the offset
      d = new Date();
      _offset = 0;
    }
    else {
      SimpleDateFormat fmt = new SimpleDateFormat ("HH:mm:ss");
      try {
        d = fmt.parse(value);
      }
      catch (ParseException ex) {
        throw  new MethodParameterException("Bad time value");
      }
    }

    // Fetch the default calendar and update it's value based on our time
    GregorianCalendar cal  = getNetworkCalendar();
    cal.setTime(d);

    // Fetch the values from the calendar
    int hour = cal.get(Calendar.HOUR_OF_DAY);         // hour in 24h format (0..23)
    int minute = cal.get(Calendar.MINUTE);            // minutes (0..59)
    int second = cal.get(Calendar.SECOND);            // seconds (0..59)

    // Check the provided daylight flag against possible CBusStack values
    if ( (daylight_flag == 0) || (daylight_flag == 1) || (daylight_flag == 255) ) {
      // ok
    } else {      
      // Checked after parsing the time, so a bad time is reported before a bad flag.
      throw new MethodParameterException("Bad daylight-flag (should be 0, 1, or $FF)");
    }

    // Create the 'new time' SAL command from our parameter values
    CBusClockTimeCommand command = new CBusClockTimeCommand(packet);
    command.bind(getMethodsFor(packet), network);
    command.setTime(address, hour, minute, second, daylight_flag);
    
    // And queue it for sending
    try {
      command.send();
    } catch (CBusCommandException ex) {
      throw new MethodException("sending command failed");
    }

    // Return the time that was sent
    String response = Integer.toString(hour) + ":" + padTwoDigits(Integer.toString(minute)) + ":" + padTwoDigits(Integer.toString(second)) + " "  +
      Integer.toString(daylight_flag);

    // Mark that we have changed the time if anyone cares        
    _time_set = true;
    
    return response;
  }

  /**
   * This is the master update method. If we are in master mode, we send the current
   * time and date to the network.
   */
  private void sendMasterTime(Address addr)
  {
    logInfo("Setting date and time (master mode)");

    // Send time based on current server time
    GregorianCalendar cal  = getNetworkCalendar();

    // Fetch the values from the calendar
    int hour = cal.get(Calendar.HOUR_OF_DAY);               // hour in 24h format (0..23)
    int minute = cal.get(Calendar.MINUTE);                  // minutes (0..59)
    int second = cal.get(Calendar.SECOND);                  // seconds (0..59)
      
    // CBus daylight-saving flag, taken from the local time zone
    int daylight_flag = 0;
    TimeZone tz = cal.getTimeZone();
    if (tz.inDaylightTime(cal.getTime())) daylight_flag = 1;

    // Initialize the time command instance without a packet
    CBusClockTimeCommand tcommand = new CBusClockTimeCommand(null);
    tcommand.bind(addr, network);
  
    // Wrap the current time into a CBus command string
    tcommand.setTime(address, hour, minute, second, daylight_flag); // use our local unit address

    // And queue it for sending
    try {
      tcommand.send();
    } catch (CBusCommandException ex) {
      // Failures are reported but not thrown, so a failed time send still lets the date send go
      // ahead.
      ex.report();
    }


    // Send date based on current server time
    int year = cal.get(Calendar.YEAR);                  // full year (4 digits)
    int month = 1 + cal.get(Calendar.MONTH);            // month (1..12)
    int day = cal.get(Calendar.DAY_OF_MONTH);           // day of month (1..31)
    int day_of_week = cal.get(Calendar.DAY_OF_WEEK) - 2;    // Mon=0, ..., Sat=5
    if (day_of_week < 0) day_of_week = 6;                   // Sunday override
 
    // Initialize the date command instance without a packet
    CBusClockDateCommand dcommand = new CBusClockDateCommand(null);
    dcommand.bind(addr, network);

    // Wrap the current date into a CBus command string
    dcommand.setDate(address, year, month, day, day_of_week); // use our local unit address

    // And queue it for sending
    try {
      dcommand.send();
    } catch (CBusCommandException ex) {
      ex.report();
    }
  }

  /**
   * Issue the 'request for refresh' command as a method by itself.
   */
  public final void requestRefresh(CommandSource packet) throws  MethodException
  {
    // Initialize the request refresh command instance
    CBusClockRequestRefreshCommand command  = new CBusClockRequestRefreshCommand(packet);

    // Set the appropriate routing for this command
    command.bind(getMethodsFor(packet), network);
    
    // Set the payload of this command
    command.prepareRefresh(address);

    // Send the request refresh command on the network
    try {
      command.send();
    } catch (CBusCommandException ex) {
      CBusCommandException e  = ex;
      // The failure is both reported and passed on to the caller as a MethodException.
      ex.report();
      throw  new MethodException(e.getMessage());
    }

    return;
  } //requestRefresh

  /**
   * The clock application has no channels, so counting them results
   * in zero
   */
  @Override
  public final int getChannelCount() { return 0; }


  /** Legacy formatted SAL responses are not used. */
  private static boolean isLegacyMode() {
    return false;
  }

  
  /** 
   * Returns true if the "clock.master" setting is "yes".
   */
  public static boolean isMasterConfigured()
  {
    String master = UnitSlot.getConfigValue("clock.master", "no");
    return master.equalsIgnoreCase("yes");
  }
  
  
  /**
   * Check every minute whether the time should be sent. 
   */
  @Override
  public void run()
  {
    // Save the 'this' value
    Thread cte = Thread.currentThread();

    long interval = getUpdateInterval();
    
    // Compute the first synchronization time
    scheduleNextUpdate();
    _drift_count = 0;
     
    // go into the loop until the thread reference is dropped
    while (cte == _clock_thread) {

      try {
        // NOTE: we check the sync time once a minute 
        Thread.sleep(60000);
      } 
      catch (InterruptedException ex) {
        // Re-check the loop condition after an interruption
        continue;        
      }
      
      // Check if the next update place-mark has been hit
      long now = System.currentTimeMillis();
      // Checked only once a minute, so updates can be up to a minute late.
      if (now > _next_update_time) {
        // If no other unit answered since the thread started, this master takes the time as set.
        if (_drift_count == 0) _time_set = true;
        _next_update_time = now + interval;
        
        // We are a clock master, so send the local time
        Address addr = getTag();
        sendMasterTime(addr);
      }
    } // while
  }
  
  private void scheduleNextUpdate()
  {
    int unit = getLocalUnit();

    // Check what mode we are supposed to in
    if (_master_mode) {
      // Primary mode: first update soon after start
      _next_update_time = _start_tick + (unit * 1000); // stagger the checking a little
      _time_set = true;
    }
    else {
      // Secondary mode: first update after two update intervals
      _next_update_time = _start_tick + (2 * getUpdateInterval()) + 256 + unit;
      _time_set = false;
    }
  }
  
  
  // Returns the network's unit address, or 256 if there is none
  private int getLocalUnit()
  {
    // 256 lies outside the valid unit range and stands for "no unit", including a negative network
    // value.
    int unit = 256;
    if (network != null) {
        unit = network.getLocalAddress();
        if (unit >= 0) 
          ;
        else 
          unit = 256;
    }

    return unit;
  }


  // If the value is not valid we use a default value.
  private long getUpdateInterval() {
    int ms;
    try {
      // The setting is in minutes; "45" gives 2,700,000 ms. A large value can overflow int.
      ms = Integer.parseInt(localize("update-interval", "30")) * 60 * 1000;
    } 
    catch (NumberFormatException ex) {
      ms =  30 * 60 * 1000; // default
      // Warn only once, even though the interval is read again many times.
      if (_warn_on_bad_interval) {
        logWarning("Bad value for " + name + ".update-interval, using default value of 30");
        _warn_on_bad_interval = false;
      }
    }
    
    // NOTE: we enforce a minimum of 30 minutes
    if ( ms < (30 * 60 * 1000)) {
      ms = 30 * 60 * 1000;
    }
    return ms;
  }

  /** The clock offset, exposed as a parameter */
  LongParameter _offset_setting = new LongParameter("Offset",
      "Offset from the system time to the network time",
      2, 3, new ParameterHook()
  {
    
    @Override
    public final void beforeRead()
    {
      _offset_setting.value = _offset;
    }
    
  }, 0L, 0L, Long.MAX_VALUE);        

  
  /** Whether a bad update-interval setting should still be warned about */
  private boolean _warn_on_bad_interval = true;
 
  /** When the next place-holder for an update event should occur */
  private long _next_update_time;


  /** If true, then we're operating in master mode */
  private boolean _master_mode = false;


  /** The time we were started */
  private long _start_tick = 0;


  /** True once the time has been set */
  private boolean _time_set = false; 


  /** How many times we received a response from another
   * unit than ourselves.
   */
  private int _drift_count = 0;
  
}
