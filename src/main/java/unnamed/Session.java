/*
 * Runs one command-interface conversation over either an accepted socket or given console streams.
 * run() registers the session under a generated name, sets the access level and greeting for
 * socket peers, then reads lines until end of stream or until a dispatched command ends the
 * session. Each line is edited for backspaces and passed to processLine, which strips prefixes and
 * trailing comments, collects any here-document and hands the command to the CommandRegistry on
 * this thread or a background thread. Registered CommandOutput objects can be flagged to stop by
 * id, and socket sessions stay listed in SessionRegistry2 while open.
 */
package unnamed;

import com.brinono.cgate.access.AccessControlException;
import com.brinono.cgate.cmd.CgateSocketIOException;
import com.brinono.cgate.cmd.CommandInterfaceException;
import com.brinono.cgate.cmd.EventManagerException;
import com.brinono.cgate.sys.SysEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

public final class Session extends ManagedObject implements Runnable {
    private static int defaultPriority = 5;
    private static boolean enabled = true;
    private static boolean verbose = false;
    public String label;
    private String description;
    private static int sessionCounter = 0;
    public Socket socket = null;
    private int port;
    private CommandRegistry dispatcher = null;
    ClientSession config;
    /**
     * Maps command ids to their CommandOutput so cancelCommand can find them; registerCommand and
     * unregisterCommand fill and empty it.
     */
    java.util.Hashtable commands = new java.util.Hashtable();
    /**
     * Receives the session's writer in run(), where the initial command can also preset its mode;
     * getProperties returns it.
     */
    EventModeController output = new EventModeController();
    private java.io.InputStream inputStream = null;
    private java.io.OutputStream outputStream = null;
    private String initialCommand = null;
    /**
     * When false, run() reads and drops each line without running it until the stream ends.
     */
    private boolean interactive = true;
    public String tag = null;
    java.util.Date connectedAt = null;
    /**
     * The same object becomes the ClientSession's properties in run(), so the "name" entry set
     * there is visible through the config.
     */
    private Properties properties = new Properties();

    public final void setConfig(ClientSession session) {
        this.config = session;
    }

    /**
     * A socket session takes its level from ClientSession.fromSocket, the console gets 5, and a
     * refused lookup gives 0, which run() treats as a refused connection.
     */
    public final void resetAccessLevel() {
        ClientSession kept = this.config;
        try {
            if (this.socket != null) {
                this.config = ClientSession.fromSocket(this.socket);
            } else {
                this.config = new ClientSession(5);
            }
        } catch (AccessControlException ae) {
            this.config = new ClientSession(0);
        }
        // A change of level (logout) keeps the session's name, tag and project.
        if (kept != null) {
            kept.accessLevel = this.config.accessLevel;
            this.config = kept;
        }
    }

    /**
     * Used for accepted connections: the streams are taken from the socket when run() starts, and
     * the caller supplies the thread, as CommandServer does.
     */
    public Session(Socket socket) {
        super();
        sessionCounter++;
        this.socket = socket;
        this.dispatcher = new CommandRegistry();
        socket.getInetAddress();
    }

    /**
     * Used for console sessions: the streams are given directly, initialCommand presets the output
     * mode, and the thread made here only runs after start().
     */
    public Session(java.io.InputStream in, java.io.OutputStream out, String initialCommand, boolean interactive) {
        super();
        sessionCounter++;
        this.inputStream = in;
        this.outputStream = out;
        this.initialCommand = initialCommand;
        this.interactive = interactive;
        this.dispatcher = new CommandRegistry();
        Thread thread = new Thread(this, "CmdSocket.console");
        this.thread = thread;
    }

    /** The console session's thread; start() runs it once the caller has named and registered the session. */
    private Thread thread = null;

    public final void start() {
        // Socket sessions have no thread here, so start() does nothing for them.
        if (this.thread != null && !this.thread.isAlive()) {
            this.thread.start();
        }
    }

    @Override
    public final void run() {
        // The constructor and nextSessionId both advance the shared counter, so from a fresh
        // counter the first session is named cmd1 while its session id set below ends in #2.
        String name = "cmd" + this.nextSessionId();
        this.eventSource.setOwner(name, null, false);
        ObjectRegistry.register(name, this);
        this.properties.setProperty("name", this.eventSource.getOutputName());
        InetAddress remoteAddress = null;
        if (this.socket != null) {
            remoteAddress = this.socket.getInetAddress();
        }
        // The same encoding is used for reading and writing; an unknown name throws
        // UnsupportedEncodingException, an IOException, which goes straight to the cleanup below.
        String encoding = UnitSlot.getConfigValue("command.encoding", "utf-8");
        try {
            if (this.socket != null) {
                this.inputStream = this.socket.getInputStream();
                this.outputStream = this.socket.getOutputStream();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.inputStream, encoding));
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.outputStream, encoding));
            this.output.writer = writer;
            PrintWriter printWriter = new PrintWriter(writer);
            // A mode the event manager rejects is ignored and the session carries on without it.
            if (this.initialCommand != null) {
                try {
                    this.output.setMode(this.initialCommand);
                } catch (EventManagerException ee) {
                }
            }
            String versionInfo;
            // The local host name is only a fallback; socket sessions replace it with the version
            // line, and console sessions send no greeting.
            try {
                InetAddress localAddress = InetAddress.getLocalHost();
                versionInfo = localAddress.getHostName();
            } catch (UnknownHostException ue) {
                versionInfo = " ";
            }
            if (this.socket != null) {
                this.port = this.socket.getPort();
                this.resetAccessLevel();
                // Level 0 or below is answered with 421 and closed before being counted or listed;
                // returning here also skips the final decrement, which matches since nothing was
                // incremented.
                if (this.config.accessLevel <= 0) {
                    CommandOutput commandOut = new CommandOutput(printWriter, this);
                    commandOut.queueResponse(421, null);
                    commandOut.flushResponse();
                    this.socket.close();
                    String logLine = "Access control refused connection from " + remoteAddress.toString();
                    SysEvent.logEvent(4, 805, this.eventSource, logLine);
                    ObjectRegistry.unregister(this);
                    return;
                }
                // The decrement after the loop tests the level again, which resetAccessLevel can
                // have changed in between.
                if (this.config.accessLevel >= 7) {
                    CommandServer.adjustSessionCount(1);
                }
                SessionRegistry2.register(this);
                this.markConnected();
                String logLine = "Host:" + remoteAddress.toString() + " opened command interface from port: " + this.port;
                SysEvent.logEvent(5, 803, this.eventSource, logLine);
                versionInfo = UnitSlot.getConfigValue("cgate-name", "Brinono C-Gate") + " Version: " + BuildInfo.getVersionString();
                ApiVersion apiVersion = ApiVersions.findVersion("cmd-syntax");
                if (apiVersion != null) {
                    versionInfo = versionInfo + " #" + apiVersion.describe(false);
                }
                // The id joins the peer address, '#', and the counter's current value.
                this.config.setSessionId(remoteAddress + "#" + Integer.toString(sessionCounter));
            } else {
                this.config = new ClientSession(5);
                this.config.setSessionId("console#" + Integer.toString(sessionCounter));
            }
            this.config.properties = this.properties;
            if (this.socket != null) {
                CommandOutput commandOut = new CommandOutput(printWriter, this);
                commandOut.queueResponse(201, versionInfo);
                commandOut.flushResponse();
            }
            while (true) {
                String line = reader.readLine();
                // End of stream is turned into an IOException so a closed peer reaches the same
                // cleanup as a read failure.
                if (line == null) {
                    throw new IOException();
                }
                if (this.interactive) {
                    String editedLine = applyEditKeys(line);
                    CommandOutput commandOut = new CommandOutput(printWriter, this);
                    // A true result means the command ended the session: the peer leaves
                    // SessionRegistry2 and is logged, output is shut down and flushed, and the
                    // socket is closed before leaving the loop.
                    if (this.processLine(this.config, editedLine, commandOut, reader)) {
                        if (remoteAddress != null) {
                            SessionRegistry2.unregister(this);
                            String logLine = "Host:" + remoteAddress.toString() + " closed command interface from port: " + this.port;
                            SysEvent.logEvent(5, 804, this.eventSource, logLine);
                        }
                        this.output.shutdown();
                        commandOut.flushResponse();
                        if (this.socket != null) {
                            this.socket.close();
                        }
                        break;
                    }
                    commandOut.flushResponse();
                    try {
                        printWriter.flush();
                    } catch (Exception ex) {
                        String message = "CmdSocket: ERROR ENCOUNTERED WHILE WRITING: " + ex.getMessage();
                        throw new CgateSocketIOException(message);
                    }
                }
            }
        } catch (IOException ie) {
            // Only socket sessions have a remote address, so the console skips delisting and the
            // close log.
            if (remoteAddress != null) {
                SessionRegistry2.unregister(this);
                String logLine = "Host:" + remoteAddress.toString() + " closed command interface from port: " + this.port;
                SysEvent.logEvent(5, 804, this.eventSource, logLine);
            }
            this.output.shutdown();
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException ce) {
                }
            }
        }
        // Runs after both a normal end and an IOException, marking the config closed and dropping
        // the name from the registry.
        if (this.config.accessLevel >= 7) {
            CommandServer.adjustSessionCount(-1);
        }
        this.config.closed = true;
        ObjectRegistry.unregister(this);
    }

    /**
     * Returns the counter value from before the increment.
     */
    private synchronized String nextSessionId() {
        return Integer.toString(sessionCounter++);
    }

    // Parses one command line with its optional '*', '&' (with a priority digit) and [..] prefixes,
    // then runs it in the foreground or on a background thread.
    // Returns true when the dispatched command ends the session.
    private boolean processLine(ClientSession session, String line, CommandOutput response, BufferedReader reader) {
        int pos = 0;
        boolean foreground = true;
        int priority = 4;
        String commandId = null;
        boolean highPriority = false;
        StringBuffer heredoc = null;
        if (line == null) {
            return false;
        }
        String trimmed = line.trim();
        // Blank lines and lines starting with // or # are not parsed; they are only logged as an
        // event at the end.
        if (trimmed != null && trimmed.length() > 0 && !trimmed.startsWith("//") && !trimmed.startsWith("#")) {
            int hashIndex;
            // Only the first '#' is checked: outside double quotes it cuts the rest, so noop #
            // note becomes noop, while in say "a#b" # x it is quoted and nothing is cut.
            if ((hashIndex = trimmed.indexOf('#')) > 0 && !isInsideQuotes(trimmed, hashIndex)) {
                trimmed = trimmed.substring(0, hashIndex).trim();
            }
            // The '*' mark later sets debugEnabled on the command's output.
            if (trimmed.charAt(0) == '*') {
                highPriority = true;
                ++pos;
            }
            // A digit right after '&' sets the priority and the thread runs at that plus one, so
            // &0 gives 1, &9 gives 10 and a bare & gives 5, within Java's 1 to 10 range.
            if (pos < trimmed.length() && trimmed.charAt(pos) == '&') {
                ++pos;
                if (trimmed.length() > pos) {
                    char ch = trimmed.charAt(pos);
                    if (ch >= '0' && ch <= '9') {
                        priority = ch - '0';
                        ++pos;
                    } else {
                        if (trimmed.length() <= pos) {
                            response.queueResponse(400, null);
                            return false;
                        }

                        // A non-digit followed straight by '[' is rejected, as in &x[1] get;
                        // otherwise the non-digit stays and becomes part of the command text.
                        if (pos + 1 < trimmed.length() && trimmed.charAt(pos + 1) == '[') {
                            response.queueResponse(400, null);
                            return false;
                        }
                    }
                }

                foreground = false;
            }

            if (pos < trimmed.length()) {
                // The first ']' in the line closes the id; [] is rejected with 400, and [7] get x
                // gives id 7 with command text get x.
                if (trimmed.charAt(pos) == '[') {
                    int closeBracket;
                    if ((closeBracket = trimmed.indexOf(']')) <= 0 || pos >= closeBracket - 1) {
                        response.queueResponse(400, null);
                        return false;
                    }

                    commandId = trimmed.substring(pos + 1, closeBracket);
                    pos = closeBracket + 1;
                }

                // An id with nothing after it, such as a bare [7], is rejected.
                if (pos >= trimmed.length()) {
                    response.queueResponse(400, null);
                    return false;
                }

                String commandText = trimmed.substring(pos, trimmed.length()).trim();
                // A command written as =value becomes "= value", so '=' is tokenized as its own
                // command.
                if (commandText.length() >= 2 && commandText.charAt(0) == '=' && !Character.isWhitespace(commandText.charAt(1))) {
                    StringBuilder eqBuilder = new StringBuilder("= ");
                    eqBuilder.append(commandText.substring(1));
                    commandText = eqBuilder.toString();
                }

                int heredocIndex = commandText.indexOf("<<");
                // Here-documents are honoured only for lines containing DBSETXML or FILE UPLOAD in
                // any case, with '<<' not at the start; the '<<' and terminator also stay in the
                // text and reach the command as tokens.
                boolean allowHeredoc = commandText.toUpperCase().indexOf("DBSETXML") >= 0
                        || commandText.toUpperCase().indexOf("FILE UPLOAD") >= 0;

                if (heredocIndex > 0 && allowHeredoc) {
                    int terminatorStart = heredocIndex + 2;
                    if (heredocIndex >= commandText.length()) {
                        response.queueResponse(400, null);
                        return false;
                    }

                    // For file upload x << END the following lines are read up to one exactly
                    // equal to END; nothing after '<<' gives 400.
                    String terminator = commandText.substring(terminatorStart).trim();
                    if (terminator.length() <= 0) {
                        response.queueResponse(400, null);
                        return false;
                    }

                    heredoc = readHereDocument(reader, terminator);
                }

                StringTokenizer tokens = new StringTokenizer(commandText);
                if (!tokens.hasMoreTokens()) {
                    response.queueResponse(400, null);
                    return false;
                }

                String command = tokens.nextToken();

                if (command != null) {
                    // Writes to the same stream as the line's response but carries the command id
                    // and any here-document.
                    CommandOutput commandOut = new CommandOutput(response.out, commandId, heredoc, this);
                    if (highPriority) {
                        commandOut.debugEnabled = true;
                    }

                    // The background output holds everything dispatching needs and runs as its own
                    // thread; returning false at once means its result cannot end the session.
                    if (!foreground) {
                        commandOut.pending = true;
                        commandOut.executor = this.dispatcher;
                        commandOut.request = session;
                        commandOut.commandName = command;
                        commandOut.tokenizer = tokens;
                        commandOut.context = this;
                        commandOut.commandLine = line;
                        commandOut.device = this.eventSource;
                        Thread thread = new Thread(commandOut, "CmdSocket.background");
                        thread.setPriority(priority + 1);
                        thread.start();
                        return false;
                    }

                    commandOut.pending = false;
                    commandOut.request = session;
                    // A foreground command runs on the session thread, and the dispatcher's
                    // boolean decides whether run() closes the session.
                    boolean finished = this.dispatcher.dispatch(session, command, tokens, commandOut, false, this, line, this.eventSource);
                    commandOut.flushResponse();
                    return finished;
                }
                return false;
            }
            response.queueResponse(400, null);
            return false;
        }
        // Reached only for blank and comment lines, which are logged rather than answered.
        StringBuilder sb = new StringBuilder("Command: ");
        sb.append(line);
        SysEvent.logEvent(9, 761, this.eventSource, sb.toString());
        return false;
    }

    // Applies backspace and delete characters by removing the character before them.
    private static String applyEditKeys(String text) {
        char[] chars = new char[text.length()];
        int length = 0;

        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            if (ch != '\b' && ch != '\u007f') {
                chars[length++] = ch;
            } else if (length > 0) {
                --length;
            }
        }

        return new String(chars, 0, length);
    }

    // Reads lines up to the terminator line; returns null when nothing was read.
    private static StringBuffer readHereDocument(BufferedReader reader, String terminator) {
        StringBuffer document = new StringBuffer();
        boolean reading = true;

        while (reading) {
            try {
                String line;
                if ((line = reader.readLine()) != null) {
                    if (line.equals(terminator)) {
                        reading = false;
                    } else {
                        StringBuilder sb = new StringBuilder(line);
                        sb.append("\n");
                        document.append(sb.toString());
                    }
                } else {
                    // End of stream or a read error before the terminator discards the lines read
                    // and returns null, and the command then runs without a here-document.
                    return null;
                }
            } catch (IOException ie) {
                return null;
            }
        }

        // Each kept line ends in "\n" and the terminator line is excluded; a terminator on the
        // first line gives null, not an empty buffer.
        if (document.length() == 0) {
            return null;
        } else {
            return document;
        }
    }

    /**
     * Cancelling only raises stopRequested on the registered output; nothing here interrupts its
     * thread.
     */
    public final void cancelCommand(String cmdId) throws CommandInterfaceException {
        if (cmdId == null) {
            throw new CommandInterfaceException("No command Id given");
        } else {
            CommandOutput commandOutput = (CommandOutput) this.commands.get(cmdId);
            if (commandOutput == null) {
                throw new CommandInterfaceException("Bad ID, or no command found");
            } else {
                commandOutput.stopRequested = true;
            }
        }
    }

    /**
     * Hashtable rejects null keys and values, so registering without an id throws
     * NullPointerException.
     */
    public final void registerCommand(String cmdId, CommandOutput commandOutput) {
        this.commands.put(cmdId, commandOutput);
    }

    public final void unregisterCommand(String cmdId) {
        this.commands.remove(cmdId);
    }

    public final EventModeController getProperties() {
        return this.output;
    }

    /**
     * An odd count of double quotes before endIndex means the position lies inside quotes; escaped
     * quotes get no special treatment.
     */
    private static boolean isInsideQuotes(String line, int endIndex) {
        boolean inQuotes = false;

        for (int i = 0; i < endIndex; ++i) {
            char ch = line.charAt(i);
            if (ch == '"') {
                inQuotes = !inQuotes;
            }
        }

        return inQuotes;
    }

    /**
     * run() calls this for socket sessions; without it describe() omits the from= field.
     */
    public final void markConnected() {
        this.connectedAt = new Date();
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the registered owner address, not the id stored in the ClientSession; tagSession in
     * SessionRegistry2 matches against this value.
     */
    public final String getSessionId() {
        return this.eventSource.getAddress();
    }

    /**
     * Builds a line such as sessionID=<address> origin=<host>:<port> from=yyyyMMdd-HHmmss
     * tag=<tag>, with origin=internal for the console and from= and tag= left out when unset.
     */
    public final String describe() {
        StringBuilder sb = new StringBuilder("sessionID=");
        sb.append(this.eventSource.getAddress());
        String info = sb.toString();
        if (this.socket != null) {
            info = info + " origin=" + this.socket.getInetAddress() + ":" + this.socket.getPort();
        } else {
            info = info + " origin=internal";
        }

        if (this.connectedAt != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
            info = info + " from=" + sdf.format(this.connectedAt);
        }

        if (this.tag != null) {
            info = info + " tag=" + this.tag;
        }

        return info;
    }
}
