/*
 * Formats timestamped event lines and sends them to a rolling log file and to registered
 * EventTrace listeners. Every public logging method funnels into the synchronized formatAndLog. It
 * builds a line of "timestamp code name text" from the shared calendar and the code-to-description
 * table. It writes the line through the SLF4J root logger when file logging is on and the level
 * passes fileLevel, then hands it to one named listener or to every listener. The static
 * initialiser reads configuration through UnitSlot, creates the calendar, wires the Logback
 * rolling appender (optionally wrapped for asynchronous writing) and fills the description table.
 * disable stops listener delivery only, and getProperties stops the Logback context.
 */
package com.brinono.cgate.sys;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.RollingPolicy;
import ch.qos.logback.core.rolling.RolloverFailure;
import ch.qos.logback.core.rolling.TimeBasedFileNamingAndTriggeringPolicy;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.slf4j.LoggerFactory;

import unnamed.UnitSlot;
import unnamed.EventTrace;
import unnamed.ComponentRegistry;
import unnamed.CBusObject;
import unnamed.BuildInfo;

/**
 * Handles event logging. Each event line includes the date
 * in the format "YYYYMMDD-HHMMSS" : YYYY - (4-digit) year ; MM -
 * month, DD - day, HH - hour, MM - minute, SS - second,
 * optionally followed by milliseconds.<br>
 * Events are logged by calling
 * SysEvent.logEvent (level,code,source,"message..." ).
 * Known event codes are displayed with a text description.
 */

public class SysEvent extends CBusObject {
	/**
	 * Low event level.
	 */
	public static int LEVEL_LOW = 8;

	/**
	 * The sys level at which much of the sys
	 * methods here are called from.
	 */
	public static int LEVEL_SYS = 9;
	
	/** 
	 * Event code for debugging messages.
	 */
	public static int CODE_DEBUG = 899;

	private static int lastEventCode = 0;
	private static int lastResponseCode = 0;
	private static int pendingCount = 0;
	
	public static int CODE_OTHER = 938;
	
	/**
	 * Maps boxed event codes to description text and is filled once in the static initialiser;
	 * entries with empty text count as having no description in formatAndLog.
	 */
	private static Hashtable eventMessages = null;
	/**
	 * Single calendar reused for every timestamp; each formatter resets it to the current time
	 * with setTime before reading its fields.
	 */
	private static CGateCalendar calendar;
	/**
	 * Holds EventTrace listeners in registration order; the same listener may appear more than
	 * once.
	 */
	private static Vector listeners = new Vector();
	/**
	 * Set from config key event-millis (default no); when true, timestamps gain a three-digit
	 * millisecond suffix.
	 */
	private static boolean millisEnabled = false;
	/**
	 * Set from config key event.display-oids (default yes); when true, each source name is
	 * followed by its object id, or "-" when it has none.
	 */
	private static boolean showOids = false;
	
	/**
	 * Emits only in pre-release builds, at level 9 with code 899 (the CODE_DEBUG value) and no
	 * source, so the line is labelled sys.
	 */
	public static void debug (String message)
	{
		if (BuildInfo.isPreRelease())
			logEvent (9,899,null,
						message);
	}

	/**
	 * Logs at level 9 with code 191 and no source; the text is the exception's class name plus its
	 * message, which prints as null when the exception has none.
	 */
	public static void logException (Exception e)
	{
		logEvent (9,191,null,
				  e.getClass().getName()+" exception encountered : "+e.getMessage());
	}

	/**
	 * Log an event without any message. 
	 */
	public static void logEvent (int index) {
		// With an empty message, a code that has a description logs as "Description." and an
		// unknown code logs only timestamp, code and name.
		SysEvent.logEvent (index,"");
	}
	
	/**
	 * Log an event and log a message.  
	 */
	synchronized private static void logEvent (int index,String message) {
		// Uses level 9 and a null source, so the line carries the default name and depth.
		logEvent (9,index,null,message);
	}	

	/**
	 * Log an event at the given level from the given source.
	 */
	synchronized public static void logEvent (int level,int index,ComponentRegistry source,String message) {
		// A null listener name makes formatAndLog broadcast to every listener.
		formatAndLog (level,index,source,message,null);
	}

	/**
	 * Formats the line and writes the file just as logEvent does, but delivery goes through
	 * notifyListener with channel EventFile, so at most one listener receives it.
	 */
	synchronized public static void logToFile (int level,int index,ComponentRegistry source,String message) {
		formatAndLog (level,index,source,message,"EventFile");
	}

	/**
	 * Formats the event line, writes it to the event file if enabled, and
	 * passes it to the named listener, or to all listeners if none is named.
	 */
	synchronized private static void formatAndLog (int level,int index,ComponentRegistry source,String message,String listenerName) {
		// Boxed once so it can key the Hashtable lookup and be printed after the timestamp.
		Integer standardIndex = new Integer (index);
		String name = "sys";
		int depth = 0;
		// Without a source the line is labelled sys and uses the registry's default depth; with
		// one, the source's own depth and output name are used.
		if (source==null) {
			depth = ComponentRegistry.getDefaultDepth();
		} else {
			depth = source.depth;
			name = source.getOutputName();
			String oid = null;
			if (showOids) {
				if ((oid = source.getObjectId())==null) oid = "-";
				name += " "+oid;
			}
		}
		// Stays null when the table is missing or the code is unknown, which selects the
		// plain-message branch below.
		String messageText = null;
		if (eventMessages!=null)
			messageText = (String) eventMessages.get (standardIndex);
		
		String messageToLog;

			StringBuilder sb = new StringBuilder();
			
			// date prefix ////////////////////////////////////////////////////////////////
			calendar.setTime (new Date());
			// Calendar.MONTH is zero-based, hence the +1; each field is left-padded to two digits,
			// so month 3 becomes 03 and the date ends with a dash.
			String y = Integer.toString (calendar.get(Calendar.YEAR)),
				   m = Integer.toString (calendar.get(Calendar.MONTH)+1),
				   d = Integer.toString (calendar.get(Calendar.DAY_OF_MONTH));
			if (m.length()<2) m = "0"+m;
			y += m;
			if (d.length()<2) d = "0"+d;
			y += d+"-";
			
			// The time follows the dash as HHMMSS; hour 7, minute 5, second 9 becomes 070509.
			String h = Integer.toString (calendar.get(Calendar.HOUR_OF_DAY)),
				   mn = Integer.toString (calendar.get(Calendar.MINUTE)),
				   s = Integer.toString (calendar.get(Calendar.SECOND));
			if (h.length()<2) h = "0"+h;
			y += h;

			if (mn.length()<2) mn = "0"+mn;
			y += mn;
			
			if (s.length()<2) s = "0"+s;
			y += s;

			String ml;
			// Milliseconds are padded to three digits after a dot: 7 becomes .007 and 45 becomes
			// .045.
			if (millisEnabled) {
				ml = Integer.toString(calendar.get(Calendar.MILLISECOND));
				if (ml.length()<2) ml = "0"+ml;
				if (ml.length()<3) ml = "0"+ml;
				y += "."+ml;
			}

			sb.append (y);

			sb.append (" ").append (standardIndex.toString());

			// name suffix and message /////////////////////////////////////////////////////

				sb.append (" ").append (name).append (" ");
			
			// A known description plus a message gives "Description: message", and a description
			// alone ends with a period. Otherwise only the sanitized message appears; with no
			// message the line ends after the name and its trailing space.
			if (messageText!=null&&messageText.length()>0) {
				sb.append (messageText);
					if (message!=null&&message.length()>0) 
						sb.append (": ").append (sanitize(message));
					else
						sb.append (".");

			} else {
				if (message!=null&&message.length()>0)
					sb.append (sanitize(message));
			}
			
			messageToLog = sb.toString();

		// File writes depend only on fileLogging and the level, not on enabled; any level at or
		// below fileLevel is written, so with the default 9 levels up to 9 reach the file.
		if (fileLogging && level <= fileLevel) {
			logger.info (messageToLog);
		}
		// Listener delivery comes after the file write and is skipped entirely once disable has
		// been called.
		if (listenerName!=null)
			SysEvent.notifyListener (level,depth,messageToLog,listenerName);
		else
			SysEvent.notifyListeners (level,depth,messageToLog);
	}

	/**
	 * Adding the same listener twice makes it receive each broadcast twice.
	 */
	public static void addListener (EventTrace el)
	{
		listeners.addElement (el);
	}

	/**
	 * removeElement drops one occurrence per call, so the loop repeats until it returns false and
	 * every copy of the listener is gone.
	 */
	public static void removeListener (EventTrace el)
	{
		while (listeners.removeElement(el));
	}

	/**
	 * Walks listeners in registration order; each listener's logIfEnabled applies its own level
	 * and depth filtering.
	 */
	private static void notifyListeners (int level,int depth,String event) {
		if (isEnabled()) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				EventTrace el = (EventTrace) e.nextElement();
				el.logIfEnabled (level,depth,event);
			}
		}
	}
	
	/**
	 * Stops at the first listener that passes the channel test, so later listeners get nothing; a
	 * null channel always selects the first listener.
	 */
	private static void notifyListener (int level,int depth,String event,String chan) {
		if (isEnabled()) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				EventTrace el = (EventTrace) e.nextElement();
				if (chan==null || chan == "" || chan == el.name) {
					el.logIfEnabled (level,depth,event);
					break;
				}
			}
		}
	}

	/**
	 * Builds the same timestamp as formatAndLog's date prefix, including the optional
	 * milliseconds, and returns it without code, name or message.
	 */
	private static String getMethods () {
		SysEvent.calendar.setTime (new Date ());
		String y = Integer.toString (calendar.get(Calendar.YEAR)),
			   m = Integer.toString (calendar.get(Calendar.MONTH)+1),
			   d = Integer.toString (calendar.get(Calendar.DAY_OF_MONTH));
		if (m.length()<2) m = "0"+m;
		y += m;
		if (d.length()<2) d = "0"+d;
		y += d+"-";
		
		String h = Integer.toString (calendar.get(Calendar.HOUR_OF_DAY)),
			   mn = Integer.toString (calendar.get(Calendar.MINUTE)),
			   s = Integer.toString (calendar.get(Calendar.SECOND));
		if (h.length()<2) h = "0"+h;
		y += h;

		if (mn.length()<2) mn = "0"+mn;
		y += mn;
		
		if (s.length()<2) s = "0"+s;
		y += s;

		String ml;
		if (millisEnabled) {
			ml = Integer.toString(calendar.get(Calendar.MILLISECOND));
			if (ml.length()<2) ml = "0"+ml;
			if (ml.length()<3) ml = "0"+ml;
			y += "."+ml;
		}
		
		return y;
	}

	/**
	 * Replaces each ISO control character, such as a newline or tab, with a space so one event
	 * stays on one line; the length is unchanged. formatAndLog passes only non-empty messages
	 * here.
	 */
	public static String sanitize (String logMessage) {
		StringBuffer sb = new StringBuffer (logMessage);
		for (int n=0;n<sb.length();n++) {
			if (Character.isISOControl (sb.charAt (n))) {
				sb.setCharAt (n,' ');
				continue;
			}
		}
		return sb.toString();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//  Static initialiser /////////////////////////////////////////////////////////////////////////
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private static boolean enabled = true;
	private static boolean fileLogging = false;
	private static boolean asynchronous = false;
	/**
	 * Summary returned by describeMethods; stays empty unless file logging setup reaches its last
	 * step.
	 */
	private static String status = "";
	
	/**
	 * Fallback used when event-file.event-level is missing or not a number.
	 */
	static private int defaultFileLevel = 9;
	private static int fileLevel = 9;
	/**
	 * Root logger used for file writes; assigned only when file logging is enabled.
	 */
	private static org.slf4j.Logger logger;

	static {
		// Created first, so formatAndLog has a calendar as soon as the class is loaded.
		calendar = new CGateCalendar();
		millisEnabled = UnitSlot.getConfigValue ("event-millis","no").equalsIgnoreCase("yes");
		showOids = UnitSlot.getConfigValue ("event.display-oids","yes").equalsIgnoreCase("yes") ;

		// Initialise the file logging here /////
		try {
			String key;
			key = "use-event-file";
			// File logging is on unless use-event-file is set to something other than yes,
			// ignoring case.
			String logToFileVal = UnitSlot.getConfigValue (key,"yes");
			if (logToFileVal.equalsIgnoreCase ("yes"))
				fileLogging = true;
			if (fileLogging) {
				if (UnitSlot.getConfigValue ("event-file.asynchronous","yes").equalsIgnoreCase("yes"))
					asynchronous = true;
         
				try {
					key = "event-file.event-level";
					// A missing key passes null to Integer.valueOf, which throws
					// NumberFormatException, so both a missing and a non-numeric value fall back
					// to defaultFileLevel.
					fileLevel = Integer.valueOf (UnitSlot.getConfigValue (key,null));
				} catch (NumberFormatException e) {
					fileLevel = defaultFileLevel;
				}
			
				Appender<ILoggingEvent> appender;
				Logger root;

				// The cast to the Logback Logger assumes Logback is the SLF4J binding.
				logger = LoggerFactory.getLogger ("ROOT");
				root = (Logger) logger;
				
				// The configuration must supply an appender named ROLLING of RollingFileAppender
				// type; failures are thrown as NullPointerException so the catch below reports
				// them, and fileLogging stays true.
				if ((appender = root.getAppender("ROLLING"))==null)
					throw new NullPointerException ("Appender object does not exist.");
				if (!(appender instanceof RollingFileAppender))
					throw new NullPointerException ("Appender object is not the expected type.");
				
				@SuppressWarnings("unchecked")
				RollingFileAppender<ILoggingEvent> rfAppender = (RollingFileAppender<ILoggingEvent>) appender;
				
				// if asynch, put the async appender around the rolling file appender
				if (asynchronous) {
					// The async appender shares the rolling appender's context and queues up to
					// 1024 events.
					AsyncAppender asyncAppender = new AsyncAppender();
					asyncAppender.setContext(appender.getContext());
					asyncAppender.setName ("ASYNC");
					asyncAppender.setQueueSize (1024);
					asyncAppender.addAppender (rfAppender);
					// The rolling appender is detached from root and reached only through the
					// wrapper, so each event is written once; the wrapper starts only after it
					// holds its child.
					root.detachAppender(rfAppender);
					root.addAppender(asyncAppender);
					asyncAppender.start();
				}

				// The rolling policy must be time based and its triggering policy a
				// SizeAndTimeBasedStartupRolloverFNATP; any other setup aborts through the
				// NullPointerException path.
				RollingPolicy rp;
				if ((rp = rfAppender.getRollingPolicy())==null)
					throw new NullPointerException ("Rolling Policy object does not exist.");
				if (!(rp instanceof TimeBasedRollingPolicy))
					throw new NullPointerException ("Rolling Policy object is not the expected type.");
				TimeBasedRollingPolicy trp = (TimeBasedRollingPolicy) rp;
				TimeBasedFileNamingAndTriggeringPolicy tbfnatp;
				if ((tbfnatp = trp.getTimeBasedFileNamingAndTriggeringPolicy ())==null)
					throw new NullPointerException ("Triggering Policy object does not exist.");
				if (!(tbfnatp instanceof SizeAndTimeBasedStartupRolloverFNATP))
					throw new NullPointerException ("Triggering Policy object is not the expected type.");
				SizeAndTimeBasedStartupRolloverFNATP stbrfnatp = (SizeAndTimeBasedStartupRolloverFNATP) tbfnatp;

				int lBytes = 0;
				int lDays = 0;
				
				// Parse failures keep the zero default; a split-size of 0 or below falls back to
				// 50000000 bytes, while for example 10000000 sets that size.
				try { lBytes = Integer.parseInt (UnitSlot.getConfigValue ("event-file.split-size","0")); } catch (NumberFormatException e) {}
				try { lDays = Integer.parseInt (UnitSlot.getConfigValue("event-file.keep-days","7")); } catch (NumberFormatException e) {}
				
				if (lBytes>0)
					stbrfnatp.setMaxFileSize (String.valueOf (lBytes));
				else
					stbrfnatp.setMaxFileSize ("50000000");

				// A keep-days of 0, a negative number or an unparsable value all become 1 day of
				// history; the default is 7.
				if (lDays<=0) lDays = 1;
				trp.setMaxHistory (lDays);
				// The archive remover, when one exists, gets the same history, and clean runs at
				// the current time so old archives are pruned during startup.
				if (stbrfnatp.getArchiveRemover()!=null)
					stbrfnatp.getArchiveRemover().setMaxHistory (lDays);				
				if (stbrfnatp.getArchiveRemover()!=null)
					stbrfnatp.getArchiveRemover().clean (new Date (stbrfnatp.getCurrentTime()));;
				
				System.out.println("Logging to file: "+trp.getActiveFileName());
				
				// Records destination, size, history and mode for describeMethods.
				status = "Logback logging active.  Destination='"+trp.getActiveFileName()+
					     "'. Size="+stbrfnatp.getMaxFileSize()+" bytes. History="+
					     trp.getMaxHistory()+" days. Asynchronous=" + (asynchronous == true?"yes":"no")+".";
			}
		} catch (RolloverFailure rf) {
			// A failure leaves status empty and keeps the settings already made, such as
			// fileLogging.
			System.err.print ("Error starting a new log file: "+rf.getMessage());
		} catch (NullPointerException npe) {
			System.err.print ("Error initialising the logger: "+npe.getMessage());
		}
		
		// Codes mapped to empty strings get no description in output, since formatAndLog requires
		// non-empty text.
		if (eventMessages==null) {
			eventMessages = new Hashtable();
			
			eventMessages.put (new Integer(700),"Heartbeat");
			eventMessages.put (new Integer(701),"");
			eventMessages.put (new Integer(720),"");
			eventMessages.put (new Integer(760),"Socket options");
			
			eventMessages.put (new Integer(800),"C-Gate started");
			eventMessages.put (new Integer(801),"C-Gate shutdown");
			eventMessages.put (new Integer(802),"C-Gate will restart");
			eventMessages.put (new Integer(803),"");
			eventMessages.put (new Integer(804),"");
			eventMessages.put (new Integer(805),"");
			eventMessages.put (new Integer(806),"");
			eventMessages.put (new Integer(807),"");
			eventMessages.put (new Integer(808),"");

			eventMessages.put (new Integer(810),"");
			eventMessages.put (new Integer(810),"");
			eventMessages.put (new Integer(810),"");
			
			eventMessages.put (new Integer(820),"");
			eventMessages.put (new Integer(821),"");
			
			eventMessages.put (new Integer(822),"Unit error");

			eventMessages.put (new Integer(899),"Debug");

			eventMessages.put (new Integer(900),"Internal error");
			eventMessages.put (new Integer(901),"Recommend restart");
			
			eventMessages.put (new Integer(910),"Can't open event interface");
			eventMessages.put (new Integer(911),"Can't open");
			
			eventMessages.put (new Integer(931),"Can't open networks file");
		}
	}

	private static boolean isEnabled () {
		return SysEvent.enabled;
	}
	
	/**
	 * Turns off passing events to the listeners.
	 */
	public static void disable (boolean close) {
		// Only listener delivery stops; file writes continue, and nothing shown sets enabled back
		// to true.
		SysEvent.enabled = false;
	}

	/**
	 * Repeats the static initialiser's file setup without its catch blocks, so a missing appender,
	 * a wrong policy type or a RolloverFailure reaches the caller.
	 */
	private static void initFileLogging () {
			String key;
			key = "use-event-file";
			String logToFileVal = UnitSlot.getConfigValue (key,"yes");
			if (logToFileVal.equalsIgnoreCase ("yes"))
				fileLogging = true;
			if (fileLogging) {
				if (UnitSlot.getConfigValue ("event-file.asynchronous","yes").equalsIgnoreCase("yes"))
					asynchronous = true;
         
				try {
					key = "event-file.event-level";
					fileLevel = Integer.valueOf (UnitSlot.getConfigValue (key,null));
				} catch (NumberFormatException e) {
					fileLevel = defaultFileLevel;
				}
			
				Appender<ILoggingEvent> appender;
				Logger root;

				logger = LoggerFactory.getLogger ("ROOT");
				root = (Logger) logger;
				
				if ((appender = root.getAppender("ROLLING"))==null)
					throw new NullPointerException ("Appender object does not exist.");
				if (!(appender instanceof RollingFileAppender))
					throw new NullPointerException ("Appender object is not the expected type.");
				
				@SuppressWarnings("unchecked")
				RollingFileAppender<ILoggingEvent> rfAppender = (RollingFileAppender<ILoggingEvent>) appender;
				
				// if asynch, put the async appender around the rolling file appender
				if (asynchronous) {
					AsyncAppender asyncAppender = new AsyncAppender();
					asyncAppender.setContext(appender.getContext());
					asyncAppender.setName ("ASYNC");
					asyncAppender.setQueueSize (1024);
					asyncAppender.addAppender (rfAppender);
					root.detachAppender(rfAppender);
					root.addAppender(asyncAppender);
					asyncAppender.start();
				}

				RollingPolicy rp;
				if ((rp = rfAppender.getRollingPolicy())==null)
					throw new NullPointerException ("Rolling Policy object does not exist.");
				if (!(rp instanceof TimeBasedRollingPolicy))
					throw new NullPointerException ("Rolling Policy object is not the expected type.");
				TimeBasedRollingPolicy trp = (TimeBasedRollingPolicy) rp;
				TimeBasedFileNamingAndTriggeringPolicy tbfnatp;
				if ((tbfnatp = trp.getTimeBasedFileNamingAndTriggeringPolicy ())==null)
					throw new NullPointerException ("Triggering Policy object does not exist.");
				if (!(tbfnatp instanceof SizeAndTimeBasedStartupRolloverFNATP))
					throw new NullPointerException ("Triggering Policy object is not the expected type.");
				SizeAndTimeBasedStartupRolloverFNATP stbrfnatp = (SizeAndTimeBasedStartupRolloverFNATP) tbfnatp;

				int lBytes = 0;
				int lDays = 0;
				
				try { lBytes = Integer.parseInt (UnitSlot.getConfigValue ("event-file.split-size","0")); } catch (NumberFormatException e) {}
				try { lDays = Integer.parseInt (UnitSlot.getConfigValue("event-file.keep-days","7")); } catch (NumberFormatException e) {}
				
				if (lBytes>0)
					stbrfnatp.setMaxFileSize (String.valueOf (lBytes));
				else
					stbrfnatp.setMaxFileSize ("50000000");

				if (lDays<=0) lDays = 1;
				trp.setMaxHistory (lDays);
				if (stbrfnatp.getArchiveRemover()!=null)
					stbrfnatp.getArchiveRemover().setMaxHistory (lDays);				
				if (stbrfnatp.getArchiveRemover()!=null)
					stbrfnatp.getArchiveRemover().clean (new Date (stbrfnatp.getCurrentTime()));;
				
				System.out.println("Logging to file: "+trp.getActiveFileName());
				
				status = "Logback logging active.  Destination='"+trp.getActiveFileName()+
					     "'. Size="+stbrfnatp.getMaxFileSize()+" bytes. History="+
					     trp.getMaxHistory()+" days. Asynchronous=" + (asynchronous == true?"yes":"no")+".";
			}
	}
	
	public static String describeMethods ()
	{
		// Empty when file logging is off or its setup failed before the status line was built.
		return status;
	}
	
	/*
	 * Stops the logback context when file logging is active.
	 */
	public static void getProperties() {
		// Stopping the Logback context stops its appenders, so file output ends; the cast requires
		// Logback as the SLF4J factory.
		if (fileLogging) {
			LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
			lc.stop();
		}
	}
}
