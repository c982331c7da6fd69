package unnamed;

import com.brinono.cgate.cmd.CommandInterfaceException;
import com.brinono.cgate.sys.SysEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds numbered response lines for one command and writes them to a Writer, or hands them to a
 * parent. At most one response is held pending. It goes out as final ("200 ...") only when
 * flushed, and as non-final ("200-...") when a newer response displaces it or sendPending is
 * called. It is Runnable so a configured command can run on its own thread.
 */
public class CommandOutput implements Runnable
    {
    private static int HELP_RESPONSE = 101;
    private static int MACRO_START_RESPONSE = 110;
    private static int MACRO_END_RESPONSE = 111;
    private static int MACRO_COMMAND_RESPONSE = 112;

    private static int RESPONSE_120 = 120;
    private static int RESPONSE_121 = 121;
    private static int RESPONSE_122 = 122;
    private static int RESPONSE_123 = 123;
    private static int RESPONSE_124 = 124;
    private static int RESPONSE_125 = 125;
    private static int RESPONSE_126 = 126;
    private static int RESPONSE_127 = 127;
    private static int RESPONSE_128 = 128;
    private static int RESPONSE_129 = 129;
    private static int RESPONSE_130 = 130;
    private static int RESPONSE_131 = 131;
    private static int RESPONSE_132 = 132;
    private static int RESPONSE_133 = 133;
    private static int RESPONSE_134 = 134;
    private static int RESPONSE_135 = 135;
    private static int RESPONSE_136 = 136;

    private static int DEBUG_RESPONSE = 191;
    private static int OK_RESPONSE = 200;
    private static int SERVICE_READY_RESPONSE = 201;
    private static int DONE_RESPONSE = 202;
    private static int MACRO_RESPONSE = 203;
    private static int CLOSING_CONNECTION_RESPONSE = 204;
    private static int RESTART_CONFIRMED_RESPONSE = 205;
    private static int SHUTDOWN_CONFIRMED_RESPONSE = 206;
    private static int RESPONSE_207 = 207;
    private static int RESPONSE_208 = 208;
    private static int ACCESS_LEVEL_RESPONSE = 210;
    private static int ACCESS_LEVEL_SET_RESPONSE = 211;

    private static int RESPONSE_225 = 225;
    private static int RESPONSE_226 = 226;

    private static int RESPONSE_230 = 230;
    private static int RESPONSE_231 = 231;
    private static int RESPONSE_232 = 232;

    private static int SESSION_RESPONSE = 300;

    private static int RESPONSE_301 = 301;

    private static int RESPONSE_302 = 302;
    private static int RESPONSE_303 = 303;
    private static int RESPONSE_304 = 304;
    private static int RESPONSE_305 = 305;
    private static int RESPONSE_306 = 306;

    private static int RESPONSE_315 = 315;
    private static int RESPONSE_316 = 316;

    private static int RESPONSE_320 = 320;
    private static int RESPONSE_321 = 321;
    private static int RESPONSE_322 = 322;
    private static int RESPONSE_323 = 323;
    private static int RESPONSE_324 = 324;
    private static int RESPONSE_325 = 325;
    private static int RESPONSE_326 = 326;
    private static int RESPONSE_327 = 327;

    private static int RESPONSE_342 = 342;
    private static int RESPONSE_343 = 343;
    private static int RESPONSE_344 = 344;

    private static int SYNTAX_ERROR_RESPONSE = 400;
    private static int BAD_ID_RESPONSE = 401;
    private static int UNSUPPORTED_OPERATION_RESPONSE = 402;
    private static int UNSUPPORTED_RAMP_LEVEL_RESPONSE = 403;
    private static int UNSUPPORTED_RAMP_TIME_RESPONSE = 404;
    private static int PARAMETER_OUT_OF_RANGE_RESPONSE = 405;
    private static int NEW_COMMAND_ERROR_RESPONSE = 406;
    private static int SCENE_ERROR_RESPONSE = 407;
    private static int OPERATION_FAILED_RESPONSE = 408;
    private static int MACRO_COMMAND_ERROR_RESPONSE = 410;
    private static int RESPONSE_411 = 411;
    private static int RESPONSE_412 = 412;
    private static int MACRO_NOT_FOUND_RESPONSE = 413;
    private static int ACCESS_DENIED_RESPONSE = 420;
    private static int BAD_CREDENTIALS_RESPONSE = 422;
    private static int BAD_CREDENTIALS_ALT_RESPONSE = 422;

    private static int RESPONSE_425 = 425;
    private static int RESPONSE_426 = 426;
    private static int RESPONSE_427 = 427;

    private static int PARAMETER_SYNC_FAILED_RESPONSE = 430;
    private static int RESPONSE_431 = 431;
    private static int RESPONSE_432 = 432;

    private static int RESPONSE_442 = 442;
    private static int RESPONSE_444 = 444;

    private static int RESPONSE_460 = 460;
    private static int RESPONSE_461 = 461;
    private static int RESPONSE_462 = 462;
    private static int RESPONSE_463 = 463;
    private static int RESPONSE_464 = 464;
    private static int RESPONSE_465 = 465;
    private static int RESPONSE_466 = 466;
    private static int RESPONSE_467 = 467;
    private static int RESPONSE_468 = 468;
    private static int RESPONSE_469 = 469;
    private static int RESPONSE_470 = 470;
    private static int RESPONSE_471 = 471;
    private static int RESPONSE_472 = 472;

    private static int INTERNAL_ERROR_RESPONSE = 500;
    private static int NETWORK_UNAVAILABLE_RESPONSE = 520;
    private static int UNIT_UNAVAILABLE_RESPONSE = 521;
    private static int UNIT_ERROR_RESPONSE = 522;
    private static int INTERFACE_ERROR_RESPONSE = 523;

    private static int RESPONSE_524 = 524;

    private static int CRITICAL_OPERATION_RESPONSE = 600;
    private static int PASSWORD_PROMPT_RESPONSE = 601;
    private static int SERVER_MODE_WARNING_RESPONSE = 602;

    private static int RESPONSE_700 = 700;
    private static int RESPONSE_701 = 701;
    private static int RESPONSE_720 = 720;

    private static int RESPONSE_730 = 730;
    private static int RESPONSE_731 = 731;
    private static int RESPONSE_732 = 732;
    private static int RESPONSE_733 = 733;
    private static int RESPONSE_734 = 734;
    private static int RESPONSE_735 = 735;
    private static int RESPONSE_736 = 736;
    private static int RESPONSE_737 = 737;

    private static int RESPONSE_740 = 740;
    private static int RESPONSE_741 = 741;
    private static int RESPONSE_761 = 761;
    private static int RESPONSE_762 = 762;
    private static int RESPONSE_763 = 763;
    private static int RESPONSE_765 = 765;

    private static int RESPONSE_770 = 770;
    private static int RESPONSE_771 = 771;
    private static int RESPONSE_772 = 772;
    private static int RESPONSE_775 = 775;

    private static int RESPONSE_781 = 781;
    private static int RESPONSE_782 = 782;
    private static int RESPONSE_783 = 783;
    private static int RESPONSE_784 = 784;
    private static int RESPONSE_785 = 785;

    private static int RESPONSE_790 = 790;

    private static int RESPONSE_800 = 800;
    private static int RESPONSE_801 = 801;
    private static int RESPONSE_802 = 802;
    private static int RESPONSE_803 = 803;
    private static int RESPONSE_804 = 804;
    private static int RESPONSE_805 = 805;
    private static int RESPONSE_806 = 806;
    private static int RESPONSE_807 = 807;
    private static int RESPONSE_808 = 808;

    private static int RESPONSE_810 = 810;

    private static int RESPONSE_811 = 811;
    private static int RESPONSE_812 = 812;
    private static int RESPONSE_820 = 820;
    private static int RESPONSE_821 = 821;
    private static int RESPONSE_822 = 822;
    private static int RESPONSE_823 = 823;
    private static int RESPONSE_824 = 824;
    private static int RESPONSE_825 = 825;
    private static int RESPONSE_826 = 826;
    private static int RESPONSE_827 = 827;
    private static int RESPONSE_828 = 828;
    private static int RESPONSE_829 = 829;
    private static int RESPONSE_830 = 830;
    private static int RESPONSE_831 = 831;
    private static int RESPONSE_832 = 832;
    private static int RESPONSE_833 = 833;
    private static int RESPONSE_834 = 834;
    private static int RESPONSE_835 = 835;
    private static int RESPONSE_840 = 840;
    private static int RESPONSE_841 = 841;
    private static int RESPONSE_842 = 842;
    private static int RESPONSE_843 = 843;
    private static int RESPONSE_844 = 844;
    private static int RESPONSE_845 = 845;

    private static int RESPONSE_850 = 850;

    private static int RESPONSE_861 = 861;

    private static int RESPONSE_900 = 900;

    private static int RESPONSE_902 = 902;

    private static int RESPONSE_910 = 910;
    private static int RESPONSE_911 = 911;
    private static int RESPONSE_912 = 912;
    private static int RESPONSE_913 = 913;
    private static int RESPONSE_914 = 914;
    private static int RESPONSE_915 = 915;
    private static int RESPONSE_916 = 916;
    private static int RESPONSE_917 = 917;

    private static int RESPONSE_920 = 920;
    private static int RESPONSE_921 = 921;
    private static int RESPONSE_922 = 922;

    private static int RESPONSE_931 = 931;
    private static int RESPONSE_932 = 932;
    private static int RESPONSE_933 = 933;
    private static int RESPONSE_934 = 934;
    private static int RESPONSE_935 = 935;
    private static int RESPONSE_936 = 936;
    private static int RESPONSE_937 = 937;

    private static int RESPONSE_940 = 940;
    private static int RESPONSE_941 = 941;
    private static int RESPONSE_942 = 942;

    private static int RESPONSE_950 = 950;
    private static int RESPONSE_951 = 951;
    private static int RESPONSE_952 = 952;
    private static int RESPONSE_953 = 953;
    private static int RESPONSE_954 = 954;
    private static int RESPONSE_955 = 955;

    private static int RESPONSE_960 = 960;
    private static int RESPONSE_961 = 961;
    private static int RESPONSE_962 = 962;
    private static int RESPONSE_963 = 963;
    private static int RESPONSE_964 = 964;
    private static int RESPONSE_965 = 965;
    private static int RESPONSE_966 = 966;
    private static int RESPONSE_967 = 967;

    private static int RESPONSE_970 = 970;
    private static int RESPONSE_971 = 971;
    private static int RESPONSE_972 = 972;
    private static int RESPONSE_974 = 974;
    private static int RESPONSE_975 = 975;

    /**
     * Shared by all instances and filled on the first formatResponse call. A code with no entry,
     * or with an empty entry, gets no fixed text, so its line is just the code plus the caller's
     * text.
     */
    private static java.util.Hashtable RESPONSE_TEXTS = null;
	private static boolean SHOW_TIME = false;
	private static boolean SHOW_RESPONSES = false;

    /**
     * Read once when the class loads, so later changes to these properties have no effect. Timing
     * defaults to off and response logging defaults to on.
     */
    static
        {
	    // Get the current state of the debug flags from the properties file
	    SHOW_TIME = UnitSlot.getConfigValue ("command.show-time", "no").equalsIgnoreCase ("yes");
	    SHOW_RESPONSES = UnitSlot.getConfigValue
		( "command.show-responses", "yes").equalsIgnoreCase ("yes");
        }

    public boolean verbose = true;
    java.io.Writer out;					// Where to write output
    private java.io.Reader input;
    /**
     * Zero means nothing is pending. A response queued with code 0 is therefore never written.
     */
    private int pendingCode = 0;
    private String pendingText = null;
    private ComponentRegistry pendingDevice = null;
    private String id = null;
    /**
     * When set, responses and lines are forwarded to the parent. This instance's own writer and
     * pending fields are not used.
     */
    private CommandOutput parent = null;
    String lastResponse = null;

	CommandRegistry executor;
	Session context;
	public String commandName;
	java.util.StringTokenizer tokenizer;
	public ClientSession request;
	private boolean unusedFlag;
	boolean debugEnabled;
	public boolean stopRequested = false;
	public String commandLine = null;
	ComponentRegistry device;
	public boolean pending = false;
	private java.util.Observable observable = new java.util.Observable ();
	public StringBuffer buffer = null;
	/**
	 * Only the root of a parent chain uses this; see getCaptureWriter.
	 */
	private java.io.StringWriter capture = null;
	private long startTime = 0;

    /**
    Creates a new instance of Output
    @param out the Writer to which text will be written
    */
    public CommandOutput (java.io.Writer out)
        {
        this (out, null);
        }

    /**
    Creates a new instance of Output
    @param out the Writer to which text will be written
    @param session the Session to which this CommandOutput is bound
    */
    public CommandOutput (java.io.Writer out, Session session)
        {
        this.out = out;
        this.context = session;
        pendingCode = 0;
        pendingText = null;
        // Base for the "time=" value logged when a response is flushed with SHOW_TIME on.
        startTime = System.currentTimeMillis ();
        }

    /**
    Creates a new instance of CommandOutput
    @param out the Writer to which text will be written
    @param id an ID to use when identifying the results of this command
    */
    public CommandOutput (java.io.Writer out, String id, StringBuffer buffer, 
	    Session session)
        {
        this (out, session);
        this.id = id;
        this.buffer = buffer;
        startTime = System.currentTimeMillis ();
        }

    /**
     * A child built here has no writer of its own, so everything it writes reaches output only
     * through the parent.
     */
    private CommandOutput (CommandOutput parent, String id)
        {
        this.parent = parent;
        this.id = null;
        startTime = System.currentTimeMillis ();
        }

    /** 
    Create a new CommandOutput which defers all output to its parent.
    */
    public CommandOutput (CommandOutput parent)
        {
        this (parent, null);
        startTime = System.currentTimeMillis ();
        }

    private void restartTimer ()
	{
	startTime = System.currentTimeMillis ();
	}

    /**
    Build the response line for a code and write it.  Final responses have a
    space after the code, non-final ones a dash.
    */
    private void formatResponse (int code, ComponentRegistry device,
            boolean isFinal, String text)
        {
        // Filled under a lock, so sessions opened at the same time never read the table half
        // built.
        synchronized (CommandOutput.class)
            {
        if (RESPONSE_TEXTS == null)
            {
            RESPONSE_TEXTS = new java.util.Hashtable ();

            RESPONSE_TEXTS.put (new Integer (HELP_RESPONSE), "Help");
            RESPONSE_TEXTS.put (new Integer (MACRO_START_RESPONSE),
                "Starting macro file");
            RESPONSE_TEXTS.put (new Integer (MACRO_END_RESPONSE),
                "Ending macro file");
            RESPONSE_TEXTS.put (new Integer (MACRO_COMMAND_RESPONSE),
                "Macro command");
            RESPONSE_TEXTS.put (new Integer (DEBUG_RESPONSE), "Debug");
            RESPONSE_TEXTS.put (new Integer (OK_RESPONSE), "OK");
            RESPONSE_TEXTS.put (new Integer (SERVICE_READY_RESPONSE), "Service ready");
            RESPONSE_TEXTS.put (new Integer (DONE_RESPONSE), "Done");
            RESPONSE_TEXTS.put (new Integer (MACRO_RESPONSE), "Macro");
            RESPONSE_TEXTS.put (new Integer (CLOSING_CONNECTION_RESPONSE),
                "Closing connection");
            RESPONSE_TEXTS.put (new Integer (RESTART_CONFIRMED_RESPONSE),
                "Restart confirmed");
            RESPONSE_TEXTS.put (new Integer (SHUTDOWN_CONFIRMED_RESPONSE),
                "Shutdown confirmed");
            RESPONSE_TEXTS.put (new Integer (ACCESS_LEVEL_RESPONSE),
                "Access level");
            RESPONSE_TEXTS.put (new Integer (ACCESS_LEVEL_SET_RESPONSE),
                "Access level set to");
            RESPONSE_TEXTS.put (new Integer (RESPONSE_225), "");
            RESPONSE_TEXTS.put (new Integer (RESPONSE_226), "");
            RESPONSE_TEXTS.put (new Integer (SESSION_RESPONSE), "");
            RESPONSE_TEXTS.put (new Integer (RESPONSE_301), "");
            RESPONSE_TEXTS.put (new Integer (SYNTAX_ERROR_RESPONSE),
                "Syntax Error");
            RESPONSE_TEXTS.put (new Integer (BAD_ID_RESPONSE),
                "Bad object or device ID");
            RESPONSE_TEXTS.put (new Integer (UNSUPPORTED_OPERATION_RESPONSE),
                "Operation not supported by");
            RESPONSE_TEXTS.put (new Integer (UNSUPPORTED_RAMP_LEVEL_RESPONSE),
                "Unsupported ramp level");
            RESPONSE_TEXTS.put (new Integer (UNSUPPORTED_RAMP_TIME_RESPONSE),
                "Unsupported ramp time");
            RESPONSE_TEXTS.put (new Integer (PARAMETER_OUT_OF_RANGE_RESPONSE),
                "Parameter out of range");
            RESPONSE_TEXTS.put (new Integer (NEW_COMMAND_ERROR_RESPONSE),
                "NEW command error");
            RESPONSE_TEXTS.put (new Integer (SCENE_ERROR_RESPONSE),
                "Error processing scene");
            RESPONSE_TEXTS.put (new Integer (OPERATION_FAILED_RESPONSE),
                "Operation failed");
            RESPONSE_TEXTS.put (new Integer (MACRO_COMMAND_ERROR_RESPONSE),
                "Macro command error at");
            RESPONSE_TEXTS.put (new Integer (MACRO_NOT_FOUND_RESPONSE),
                "Macro file not found");
            RESPONSE_TEXTS.put (new Integer (ACCESS_DENIED_RESPONSE),
                "Access denied");
            RESPONSE_TEXTS.put (new Integer (421),
                "Connection refused");
            RESPONSE_TEXTS.put (new Integer (BAD_CREDENTIALS_RESPONSE),
                "Username and Password do not match");
            RESPONSE_TEXTS.put (new Integer (PARAMETER_SYNC_FAILED_RESPONSE),
                "Parameter sync failed");
            RESPONSE_TEXTS.put (new Integer (RESPONSE_425), "");
            RESPONSE_TEXTS.put (new Integer (RESPONSE_426), "");
            RESPONSE_TEXTS.put (new Integer (INTERNAL_ERROR_RESPONSE),
                "Internal error");
            RESPONSE_TEXTS.put (new Integer (NETWORK_UNAVAILABLE_RESPONSE),
                "Network unavailable");
            RESPONSE_TEXTS.put (new Integer (UNIT_UNAVAILABLE_RESPONSE),
                "Unit unavailable");
            RESPONSE_TEXTS.put (new Integer (UNIT_ERROR_RESPONSE),
                "Unit error");
            RESPONSE_TEXTS.put (new Integer (INTERFACE_ERROR_RESPONSE),
                "Interface error on");
            RESPONSE_TEXTS.put (new Integer (CRITICAL_OPERATION_RESPONSE),
                "Critical operation. Type CONFIRM to continue");
            RESPONSE_TEXTS.put (new Integer (PASSWORD_PROMPT_RESPONSE),
                "Enter password");
            }
            }
        String format = (String) RESPONSE_TEXTS.get (new Integer (code));
        if (format == null)
            {
            format = "";
            }
        // A space marks the final line of a reply and a dash a continuation, e.g. "200 OK." versus
        // "200-OK.".
        String prefix = Integer.toString (code) + (isFinal ? " " : "-");
        String output = null;
        // Example: code 300 with a device gives "300 <device output name>: text".
        if ((code == SESSION_RESPONSE) && (device != null))
            {
            output = prefix + device.getOutputName ()
                + ": " + text;
            }
        else if (format.length () != 0)
            {
            // Example: code 200 final with text "x" gives "200 OK: x", and with null text "200
            // OK.".
            output = prefix + format;
            if (text != null)
                {
                output += ": " + text;
                }
            else
                {
                output += ".";
                }
            }
        else
            {
            // With null text, string concatenation yields the word "null" after the prefix.
            output = prefix + text;
            }
	// Sanitized after joining, so the caller's text and the device name both pass through it.
	output = SysEvent.sanitize (output);
        writeLine (output);
        }

    /**
    Queue a response to be flushed later.  If another response is already
    pending, it is written first as a non-final response and the new one
    becomes the pending response.
    @param code the response code
    @param text the free-format portion of the response
    */
    public synchronized void queueResponse (int code, String text)
        {
        // If there's a parent, use it.
        if (parent != null)
            {
            parent.queueResponse (code, text);
            return;
            }
        // The older response goes out as non-final. Queueing 110 then 112 and flushing writes
        // "110-..." then "112 ...".
        if (this.pendingCode != 0)
            {
            formatResponse (pendingCode, pendingDevice, false, pendingText); 
            }
        this.pendingCode = code;
        this.pendingText = text;
        // Cleared so a source from an earlier response is not attached to this one.
        this.pendingDevice = null;
        }

    /**
    Queue a response to be flushed later.  If another response is already
    pending, it is written first as a non-final response and the new one
    becomes the pending response.
    @param code the response code
    @param source a reference to the device which originated this event
    @param text the free-format portion of the response
    */
    public synchronized void queueResponse (int code,
            ComponentRegistry source, String text)
        {
        // If there's a parent, use it.
        if (parent != null)
            {
            parent.queueResponse (code, source, text);
            return;
            }
        if (this.pendingCode != 0)
            {
            formatResponse (pendingCode, pendingDevice, false, pendingText); 
            }
        this.pendingCode = code;
        this.pendingText = text;
        this.pendingDevice = source;
        }

    /**
    Write a line of text to the Writer.
    @param text the text to write.  It should not end in CR or LF; these will
        be added by the method
    */
    public final synchronized void writeLine (String text)
        {
        // Set before forwarding, so every level of a parent chain records the last line.
        this.lastResponse = text;
        if (parent != null)
            {
            parent.writeLine (text);
            return;
            }
        if (id != null)
            {
            // Example: id "42" turns "200 OK." into "[42] 200 OK.".
            text = "[" + id + "] " + text;
            }
        if (openLine)
            {
            text = "\r\n" + text;
            openLine = false;
            }
        if (out != null)
            {
            try
                {
                out.write (text + "\r\n");
                // Make sure that we flush now, else the output might be
                // delayed.
                out.flush ();
                }
            catch (Exception e)
                {
                System.err.println ("CmdSocket: ERROR ENCOUNTERED"
                    + " WHILE WRITING: " + e.getMessage ());
                }
            }
        logResponse (text);
        }

    /**
    Write an arrayList of text to the Writer.
    @param text arrayList of text lines to write.  It should not end in CR or LF; these will
        be added by the method
    */
    private synchronized void writeLines (ArrayList text)
        {
        if (parent != null)
            {
            parent.writeLines (text);
            }
        // Unlike writeLine, these lines get no id prefix and are flushed once, after the last one.
        Iterator i = text.iterator();
        while (i.hasNext())
	    {
	    String line = (String) i.next();
            lastResponse = line;
            if (out != null)
                {
                try
                    {
                    out.write (line + "\r\n");
                    }
                catch (Exception e)
                    {
                    System.err.println ("CmdSocket: ERROR ENCOUNTERED"
                        + " WHILE WRITING: " + e.getMessage ());
                    }
                }
            logResponse (line);
	    }
        if (out != null)
	    {
            try
		{
		out.flush ();
		}
            catch (Exception e)
		{
		System.err.println ("CmdSocket: ERROR ENCOUNTERED"
			+ " WHILE FLUSHING: " + e.getMessage ());
		}
	    }
        }

    private void logResponse (String text)
	{
	// Non-short-circuit operators, so the pre-release check runs every time. Logging happens when
	// both flags are on, or in a pre-release build regardless of them.
	if ((SHOW_RESPONSES & this.verbose) | BuildInfo.isPreRelease ())
	    {
	    ComponentRegistry device = null;
	    if (context != null)
		{
		device = context.eventSource;
		}
	    SysEvent.logEvent (9, 766, device, "Response: " + text);
	    }
	}

    /**
    	Add an Observer to this output's observable.
    */
    private void addObserver (java.util.Observer observer)
    	{
	observable.addObserver (observer);
	}

    /**
    Flush a queued code and text response to the network as a final response.
    */
    public final void flushResponse ()
        {
        // A child never holds a pending response, because queueResponse forwards it. Flushing a
        // child writes nothing, and only the root's flush sends the final line.
        if (parent == null)
            {
            synchronized (this)
                {
            if (pendingCode != 0)
                {
                formatResponse (pendingCode, pendingDevice, true,
                    pendingText);
                if (SHOW_TIME)
                    {
                    long end = System.currentTimeMillis ();
                    String id = "";
                    if (this.id != null)
                        {
                        id = this.id;
                        }
                    // With no context bound, the event is logged without a source.
                    SysEvent.logEvent (9, 767,
                        context != null ? context.eventSource : null,
                        "commandId=" + id + " time="
                            + Long.toString ((end -
			    startTime)));
                    }
                pendingCode = 0;
                }
                }
            }
	// Observers are notified even when nothing was pending.
	observable.notifyObservers ();
        }

    /**
     * Same as flushResponse except that observers are not notified.
     */
    private void flushPending ()
	{
	if (parent == null)
	    {
	    if (pendingCode != 0)
		{
		formatResponse (pendingCode, pendingDevice,
		    true, pendingText);
		if (SHOW_TIME)
		    {
		    long end = System.currentTimeMillis ();
		    String id = "";
		    if (this.id != null)
			{
			id = this.id;
			}
		    SysEvent.logEvent (9, 767, context.eventSource,
			"commandId=" + id + " time="
			    + Long.toString ((end - startTime)));
		    }
		pendingCode = 0;
		}
	    }
	}

    /**
    Send a pending response.  That is, take a queued response, send it as a
    non-final response and clear it.
    @see #queueResponse
    */
    public final void sendPending ()
        {
        if (parent != null)
            {
            parent.sendPending ();
            return;
            }
        // All three pending fields are cleared, so a later flushResponse writes nothing.
        if (pendingCode != 0)
            {
            formatResponse (pendingCode, pendingDevice, false, pendingText); 
            pendingCode = 0;
            pendingText = null;
            pendingDevice = null;
            }
        }

    public final java.io.Writer getWriter ()
        {
        // The text a command streams here, such as an XML snippet after a queued 343, follows
        // that response: the writer handed out sends the queued response first; see
        // snippetWriter.
        if (parent != null)
            {
            return parent.getWriter ();
            }
        return out == null ? null : snippetWriter;
        }

    /**
     * Set while text written through getWriter's writer has not ended its line; the next
     * response line then starts on a line of its own.
     */
    private boolean openLine = false;

    /**
     * The writer getWriter hands out: before any text it writes the queued response (as a
     * non-final line), so a snippet comes after its 343 and before its 344.
     */
    private final java.io.Writer snippetWriter = new java.io.Writer ()
	{
	public void write (char[] text, int from, int length) throws java.io.IOException
	    {
	    synchronized (CommandOutput.this)
		{
		sendPending ();
		if (length > 0)
		    {
		    out.write (text, from, length);
		    openLine = text[from + length - 1] != '\n';
		    }
		}
	    }

	public void flush () throws java.io.IOException
	    {
	    out.flush ();
	    }

	public void close () throws java.io.IOException
	    {
	    out.flush ();
	    }
	};

    /**
     * Must be called before run, which dispatches using exactly these fields.
     */
    public final void configure (CommandRegistry executor,
	    ClientSession request, String commandName,
	    java.util.StringTokenizer tokenizer, Session context,
	    String commandLine, ComponentRegistry device)
	{
	this.executor = executor;
	this.request = request;
	this.commandName = commandName;
	this.tokenizer = tokenizer;
	this.context = context;
	this.commandLine = commandLine;
	this.device = device;
	}

    /**
    The run method is called when this class is passed to a Thread.  It
    issues the command specified when the CommandOutput was configured.
    */
    @Override
    public void run ()
    	    {
	    if (this.context != null)
		    {
		    if (this.id != null)
			{
			// Registered under its id while it runs so requestStopById can find it. An output
			// without an id cannot be stopped by id.
			this.context.commands.put (this.id, this);
			}
		    }
	    this.executor.dispatch (request, commandName, tokenizer,
		    this, false, this.context, commandLine, device);	
	    if (stopRequested)
		{
		// Queued after dispatch, so the command's own pending response is written non-final ahead
		// of "207 Stopped".
		this.queueResponse (207, "Stopped");
		}
	    this.flushResponse ();
	    /* Remove the CommandOutput from the hashtable. */
	    if (this.context != null)
		    {
		    if (this.id != null)
			{
			// Removed only after the final response is written.
			this.context.commands.remove (this.id);
			}
		    }
	    }

    /**
    Set the stopRequested flag for the command specified by Id.
    @throws CommandInterfaceException thrown if no Id is given, the command
	is not found, or stopping is not available
    */
    public final void requestStopById (String commandId)
	throws CommandInterfaceException
	{
	if (this.context != null)
	    {
	    if (commandId == null)
		{
		throw new CommandInterfaceException ("No command Id given");
		}
	    // Looked up in this output's session, so only commands of the same session can be stopped.
	    CommandOutput commandOutput =
		(CommandOutput) context.commands.get (commandId);
	    if (commandOutput == null)
		{
		throw new CommandInterfaceException (
			"Bad ID, or no command found");
		}
	    /* Ask the command to stop */
	    commandOutput.requestStop (true);
	    }
	else
	    {
	    throw new CommandInterfaceException ("Stop not available");
	    }
	}

    /**
    Create and return a Writer which can be used to capture command output.
    <P>
    Multiple calls to this method will always return the same Writer.
    */
    public final java.io.Writer getCaptureWriter ()
	{
	CommandOutput root = this;
	// All outputs in a parent chain share the root's capture writer, which is created on the first
	// call.
	while (root.parent != null)
	    {
	    root = root.parent;
	    }
	if (root.capture == null)
	    {
	    root.capture = new java.io.StringWriter ();
	    }
	return root.capture;
	}

    /**
    Take all the text written to the capture Writer and write it to the 
    Writer on the socket.  Each line is prefixed with "347-"; a last line
    without a newline gets "\r\n" appended.  A pending response is sent
    first as a non-final response.
    */
    public final synchronized void flushCapture ()
	{
	if (parent != null)
	    {
	    parent.flushCapture ();
	    return;
	    }
	if (capture != null)
	    {
	    /* If we have a queued response, send it as a non-final response
	       (i.e. "200-"). */
	    sendPending ();
	    StringBuffer lineBuffer = new StringBuffer ();
	    /* If there's anything to write, start off with "347-" */
	    StringBuffer buffer = capture.getBuffer ();
	    if ((buffer != null) && (buffer.length () > 0))
		{
		if (id != null)
		    {
		    lineBuffer.append ("["+ id + "] " + "347-");
		    }
		else
		    {
		    lineBuffer.append ("347-");
		    }
		}
	    // If the capture is empty, neither loop runs and nothing is written.
	    int newlinePosition = buffer.indexOf ("\n");
	    int startPosition = 0;
	    while (newlinePosition >= 0)
		{
		// The newline is kept as captured. Capture "a\nb" with no id writes "347-a\n" then
		// "347-b\r\n".
		lineBuffer.append (buffer.substring (startPosition,
		    newlinePosition + 1));
		writeRaw (lineBuffer.toString ());
		lineBuffer = new StringBuffer ();
		/* Append 347- to next line, unless we're at the end of the
		   buffer */
		if (newlinePosition < buffer.length () - 1)
		    {
		    if (id != null)
			{
			lineBuffer.append ("["+ id + "] " + "347-");
			}
		    else
			{
			lineBuffer.append ("347-");
			}
		    }
		startPosition = newlinePosition + 1;
		newlinePosition = buffer.indexOf ("\n", startPosition);
		}
	    // The capture buffer is not cleared here, so a second call writes the same text again.
	    if (startPosition < buffer.length ())
		{
		lineBuffer.append (buffer.substring (startPosition,
		    buffer.length ()) + "\r\n");
		writeRaw (lineBuffer.toString ());
		}
	    }
	}

    /**
     * Writes the text exactly as given: no line ending, no id prefix, no logging, and lastResponse
     * is unchanged. Write errors are ignored.
     */
    private synchronized void writeRaw (String text)
	{
	if (out != null)
	    {
	    try
		{
		out.write (text);
		// Make sure that we flush now, else the output might be
		// delayed.
		out.flush ();
		}
	    catch (Exception e)
		{
		}
	    }
	}

    public final void debug (String text)
	{
	if (debugEnabled)
	    {
	    // Sent as 199 only after enableDebug has been called.
	    this.queueResponse (199, text);
	    }
	}

    public final void enableDebug ()
	{
	debugEnabled = true;
	}

    public final StringBuffer getBuffer ()
	{
	return buffer;
	}

    private void setBuffer (StringBuffer buffer)
	{
	this.buffer = buffer;
	}

    public final boolean isStopRequested ()
	{
	return stopRequested;
	}

    public final void requestStop (boolean stop)
	{
	this.stopRequested = true;
	}

    public final CommandSource getInfo ()
        {
	CommandSource source = new CommandSource ();
	source.commandId = this.id;
	if (context != null)
	    {
	    // The session id is filled only when a session is bound.
	    source.sessionId = context.eventSource.getOutputName ();
	    }
	source.request = this;
        return source;
        }

    public final boolean isPending ()
	{
	return pending;
	}

    public final void setPending (boolean pending)
	{
	this.pending = pending;
	}

    public final String getCommandLine ()
	{
	return commandLine;
	}

    private void setCommandLine (String commandLine)
	{
	this.commandLine = commandLine;
	}

    public final EventModeController getTemplate ()
	{
	// Null when no session is bound.
	if (this.context != null)
	    {
	    return this.context.output;
	    }
	else
	    {
	    return null;
	    }
	}

    public final ClientSession getRequest ()
	{
	return request;
	}
    }
