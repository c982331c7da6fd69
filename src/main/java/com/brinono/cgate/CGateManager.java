/*
 * Builds the server's top-level managed object, registered as "cgate", which exposes status
 * parameters and brings up the rest of the server. The constructor creates each parameter with an
 * updater bound to this instance and adds it to the inherited property set. start2 must then be
 * called once with a thread group. It starts the UUID generator, event logging, the launched
 * applications, the console, the protocol command table, the optional tag, load-change and
 * config-change listeners, the project controller, the dispatcher, groups and scenes, in that
 * order. Most optional parts are switched by UnitSlot configuration values compared
 * case-insensitively with "yes".
 */
package com.brinono.cgate;

import com.brinono.cgate.cbus.core.CBusUnitAddressSeekerBundle;
import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.sys.SysEvent;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.selvevan.util.io.IOExceptionExt;
import org.selvevan.util.io.RollingFileWriter;

import unnamed.ClientSession;
import unnamed.ServerLauncher;
import unnamed.UuidGenerator;
import unnamed.BooleanParameter;
import unnamed.CGateLink;
import unnamed.CGroup;
import unnamed.CGroupLoader;
import unnamed.CBusGetSetCommand;
import unnamed.CommandRegistry;
import unnamed.ComputerNameUpdater;
import unnamed.ConfigChangeWatcher;
import unnamed.ConfigParameter;
import unnamed.ConfigRegistry;
import unnamed.UnitSlot;
import unnamed.SessionRegistry2;
import unnamed.Session;
import unnamed.ClockSyncTask;
import unnamed.DebugCommand;
import unnamed.CommandSink;
import unnamed.SyncTemplar;
import unnamed.DoCommand;
import unnamed.EventFileLogger;
import unnamed.PrintWriterEventSink;
import unnamed.FileEventPrinter;
import unnamed.EventServer;
import unnamed.EventSocketConnector;
import unnamed.EventTrace;
import unnamed.GetCommand;
import unnamed.GetStateCommand;
import unnamed.GetStatusCommand;
import unnamed.MemoryMonitor;
import unnamed.IdentifyCommand;
import unnamed.IntParameter;
import unnamed.HostAddressUpdater;
import unnamed.JvmArgumentsUpdater;
import unnamed.ConnectionCountHook;
import unnamed.LoadChangeWatcher;
import unnamed.EventFileSizeUpdater;
import unnamed.ManagedObject;
import unnamed.ObjectRegistry;
import unnamed.StatusTask;
import unnamed.MaxMemoryUpdater;
import unnamed.TotalMemoryUpdater;
import unnamed.UsedMemoryUpdater;
import unnamed.NewObjectCommand;
import unnamed.OffCommand;
import unnamed.OnCommand;
import unnamed.PortLibraryManager;
import unnamed.PrereleaseAccessor;
import unnamed.ProjectManager;
import unnamed.ProjectFreeSpaceAccessor;
import unnamed.RampCommand2;
import unnamed.RecallCommand;
import unnamed.SceneCommand;
import unnamed.SceneLoader;
import unnamed.SceneManager;
import unnamed.SendCommand;
import unnamed.ServerModeAccessor;
import unnamed.SetCommand;
import unnamed.RecallWriteCommand;
import unnamed.StringParameter;
import unnamed.TagDatabasePlugin;
import unnamed.TerminateRampCommand;
import unnamed.TestResponseCommand;
import unnamed.ManagerRefresher;
import unnamed.NetworkInfoCommand;
import unnamed.NetworkXmlCommand;
import unnamed.NetworkXmlStatusCommand;
import unnamed.ClockBinding;
import unnamed.VmInitializer;

/**
 * Keeps each started service and its thread in fields so they stay reachable after start2 returns.
 * A field stays null when configuration disables its service.
 */
public class CGateManager extends ManagedObject implements CommandSink {

	/**
	 * Java runs the field initializers before this body, so version and vmSettings already exist
	 * here. Every other parameter is created and added to properties in this body.
	 */
	public CGateManager() {

		properties.add(version);

		databaseVersion = new StringParameter("DatabaseVersion",
			"Tag Database Version Number", 2, 8, new ClockSyncTask(this), "unknown");
		properties.add(databaseVersion);

		kCount = new StringParameter("KCount", "KCount", 7, 8,
			new ConnectionCountHook(this), "?");
		properties.add(kCount);

		memoryFree = new StringParameter("MemoryFree", "Free memory in bytes",
			2, 8, new StatusTask(this), "unknown");
		properties.add(memoryFree);

		memoryUsed = new StringParameter("MemoryUsed", "Used memory in bytes",
			2, 8, new UsedMemoryUpdater(this), "unknown");
		properties.add(memoryUsed);

		memoryTotal = new StringParameter("MemoryTotal", "Available memory in bytes",
			2, 8, new TotalMemoryUpdater(this), "unknown");
		properties.add(memoryTotal);

		memoryMaximum = new StringParameter("MemoryMaximum",
			"Limit of available memory in bytes",
			2, 8, new MaxMemoryUpdater(this), "unknown");
		properties.add(memoryMaximum);

		computerName = new StringParameter("ComputerName",
			"Name of the Computer", 2, 8, new ComputerNameUpdater(this), "unknown");
		properties.add(computerName);

		javaArguments = new StringParameter("JavaArguments",
			"Command line arguments passed to the Java VM", 2, 8,
			new JvmArgumentsUpdater(this), "unknown");
		properties.add(javaArguments);

		logFreeSpace = new StringParameter("LogFreeSpace",
			"Free space in the log directory", 2, 8,
			new EventFileSizeUpdater(this), "unknown");
		properties.add(logFreeSpace);

		projectFreeSpace = new StringParameter("ProjectFreeSpace",
			"Free space in the project directory", 2, 8,
			new ProjectFreeSpaceAccessor(this), "unknown");
		properties.add(projectFreeSpace);

		ipAddress = new StringParameter("IPAddress",
			"IP address of the C-Gate server", 2, 8, new HostAddressUpdater(this), "unknown");
		properties.add(ipAddress);

		isPrerelease = new BooleanParameter("IsPrerelease",
			"The prerelease compile flag is set", 2, 8,
			new PrereleaseAccessor(this), false);
		properties.add(isPrerelease);

		serverMode = new BooleanParameter("ServerMode",
			"The ServerMode compile flag is set", 2, 8,
			new ServerModeAccessor(this), false);
		properties.add(serverMode);

		threads = new IntParameter("Threads",
			"Number of active threads in this application", 2, 8,
			new ManagerRefresher(this), 0);
		properties.add(threads);

		// Registration comes after every parameter has been added, so the registered object
		// already carries the full property set.
		ObjectRegistry.register("cgate", this);

		eventSource.setOwner("cgate", null, false);

		runtime = Runtime.getRuntime();

	}

	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Callers must not pass null. isEnabled unboxes the stored Boolean and would throw
	 * NullPointerException.
	 */
	public final void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * threadGroup is assigned before any service starts, because the event server, listeners, tag
	 * manager, project controller and dispatcher all create their threads in it. Event logging is
	 * set up before the launched applications and the console so that their start-up events reach
	 * the configured sinks.
	 */
	public final void start2(ThreadGroup parent) {

		UuidGenerator.initialize();

		// Remember the thread group for all C-Gate threads
		threadGroup = parent;

		// Initialise the event server
		startEventLogging();

		// Start all other applications
		ServerLauncher.startAll();

		// Initialise the console
		initConsole();

		// Marks the start of the server once logging and the console are running.
		SysEvent.logEvent(5, 800,
			eventSource, "");

		if (SysEvent.describeMethods() != "") {
			SysEvent.logEvent(6, 807,
				eventSource, SysEvent.describeMethods());
		}

		// Register protocol command functions
		CommandRegistry.register("ci", new CBusGetSetCommand());
		CommandRegistry.register("do", new DoCommand());
		CommandRegistry.register("getstate", new GetStateCommand());
		CommandRegistry.register("getstatus", new GetStatusCommand());
		CommandRegistry.register("id", new IdentifyCommand());
		CommandRegistry.register("new", new NewObjectCommand());
		CommandRegistry.register("off", new OffCommand());
		CommandRegistry.register("on", new OnCommand());
		CommandRegistry.register("ramp", new RampCommand2());
		CommandRegistry.register("terminateramp", new TerminateRampCommand());
		CommandRegistry.register("recall", new RecallCommand());
		CommandRegistry.register("send", new SendCommand());
		CommandRegistry.register("set", new SetCommand());
		GetCommand l1;
		// One GetCommand instance answers both "get" and "show", and one NetworkInfoCommand below
		// answers both "tree" and "report". Each pair of keywords shares whatever state its
		// instance holds.
		CommandRegistry.register("get", l1 = new GetCommand());
		CommandRegistry.register("show", l1);
		CommandRegistry.register("store", new RecallWriteCommand());
		NetworkInfoCommand p1;
		CommandRegistry.register("tree", p1 = new NetworkInfoCommand());
		CommandRegistry.register("report", p1);
		CommandRegistry.register("scene", new SceneCommand());

		CommandRegistry.register("test_response", new TestResponseCommand());

		// Extensions
		CommandRegistry.register("treexml", new NetworkXmlCommand());
		CommandRegistry.register("treexmldetail", new NetworkXmlStatusCommand());

		// Extended protocol
		CommandRegistry.register("debug", new DebugCommand());

		// Create the common tag manager
		startTagManager();

		// Create the load change port listener
		startLoadChangeServer();

		// Create the configuration change port listener
		startConfigChangeServer();

		// Create the Cbus project controller
		startProjectController();

		// Start the dispatcher
		startBackgroundTasks();

		// Create all of the groups. CGroupLoader.load parses the file, as it does for CGate.main;
		// loadCGroups below is an older copy of the same parser.
		if (UnitSlot.getConfigValue("use-cgroups", "no").equalsIgnoreCase("yes")) {
			// The file named by cgroups-file, default Cgroups.txt, is handed to CGroupLoader.load.
			// When use-cgroups is not yes, cgroups stays null.
			cgroups = new CGroupLoader();
			cgroups.load(UnitSlot.getConfigValue("cgroups-file", "Cgroups.txt"));
		}

		// Load the scenes
		loadScenes();

		// The dump is on unless event-file.startup-dump is set to something other than yes. It
		// runs last so that groups, scenes and every service property already exist.
		if (UnitSlot.getConfigValue("event-file.startup-dump", "yes").equalsIgnoreCase("yes")) {
			dumpConfiguration();
		}

	}

	/**
	 * Opens a session on standard input and output. console.enable-commands, default yes, decides
	 * whether that session accepts commands.
	 */
	private void initConsole() {

		boolean cmd = UnitSlot.getConfigValue("console.enable-commands", "yes")
			.equalsIgnoreCase("yes");

		console = new Session(System.in, System.out, "e+s0c0", cmd);
		if (console != null) {
			console.label = "Console";
			console.start();
			SessionRegistry2.register(console);
		}

	}

	/**
	 * Each line is read as a group name, a second name, a third word, then address words up to the
	 * end of the line. For example, "Hall lights x 254/56/1 254/56/2" makes group Hall with second
	 * name lights and two addresses. A missing second or third word reports a syntax error and
	 * stops all parsing, but groups already added are kept.
	 */
	private void loadCGroups() {

		if (!UnitSlot.getConfigValue("use-cgroups", "no")
			.equalsIgnoreCase("yes")) {
			return;
		}

		cgroups = new CGroupLoader();

		String filename = UnitSlot.getConfigValue("cgroups-file", "Cgroups.txt");

		try {

			// The file is resolved under the config-path directory, default config, not under the
			// working directory.
			File configFile = new File(UnitSlot.getConfigValue("config-path", "config"), filename);
			FileReader reader = new FileReader(configFile);
			StreamTokenizer st = new StreamTokenizer(reader);

			// After the reset, control characters and space are whitespace and everything from '!'
			// to 0xff is a word character. Addresses such as 254/56/1 therefore stay one word, and
			// digits are never parsed as numbers. commentChar is applied afterwards, so '#' still
			// starts a comment that runs to the end of the line.
			st.resetSyntax();
			st.whitespaceChars(0, 0x20);
			st.wordChars('!', 0xff);
			st.commentChar('#');
			st.slashSlashComments(false);
			// Line ends come back as tokens, so one group's address list stops at its own line.
			st.eolIsSignificant(true);

			int token = st.nextToken();

			while (true) {

				// Skip to the next word or the end of the file
				if ((token != StreamTokenizer.TT_WORD)
					&& (token != StreamTokenizer.TT_EOF)) {
					token = st.nextToken();
					continue;
				}
				if (token == StreamTokenizer.TT_EOF) {
					break;
				}

				String groupName = st.sval;
				token = st.nextToken();
				if (token != StreamTokenizer.TT_WORD) {
					cgroups.reportSyntaxError(groupName);
					break;
				}
				String intermediateName = st.sval;

				// The third word must be present but is not stored
				token = st.nextToken();
				if (token != StreamTokenizer.TT_WORD) {
					cgroups.reportSyntaxError(groupName);
					break;
				}

				// Read the first network token
				token = st.nextToken();

				// Collect group membership data
				Vector addrs = new Vector();
				while (token == StreamTokenizer.TT_WORD) {
					addrs.addElement(st.sval);
					token = st.nextToken();
				}
				// Create the group
				CGroup cgroup = new CGroup(groupName, intermediateName, addrs);
				// A group with no addresses is still added, with an empty vector.
				cgroups.groups.addElement(cgroup);

			}

			reader.close();

		} catch (IOException e) {

			// Any IOException, whether the file is missing or a read fails, is logged as an open
			// failure. Groups parsed before the error are kept.
			SysEvent.logEvent(1, 933,
				cgroups.eventSource, "Can't open C-Groups file: " + filename);
		}

	}

	/**
	 * Starts one SceneManager thread for each subdirectory of scene-base (default scene) and keeps
	 * the threads in the loader. Plain files in that directory are ignored.
	 */
	private void loadScenes() {

		if (!UnitSlot.getConfigValue("use-scenes", "no")
			.equalsIgnoreCase("yes")) {
			return;
		}

		// Create the scene controller object
		scenes = new SceneLoader();

		// Find the scene directory
		File sceneDirectory = new File(UnitSlot.getConfigValue("scene-base", "scene"));

		// Make sure it exists
		if (!sceneDirectory.isDirectory()) {
			// A missing directory is logged, and scenes is left set with no threads.
			SysEvent.logEvent(1, 967,
				scenes.eventSource, "Scene directory not found: "
					+ sceneDirectory.toString());
			return;
		}

		// Start one manager per directory
		String[] files = sceneDirectory.list();
		for (int i = 0; i < files.length; i++) {
			File dir = new File(sceneDirectory, files[i]);
			if (dir.isDirectory()) {
				SceneManager smgr = new SceneManager(dir);
				// These threads are created without threadGroup, so they join the group of the
				// thread running start2.
				Thread t = new Thread(smgr, "SceneManager");
				t.start();
				scenes.threads.addElement(t);
			}
		}
	}

	/**
	 * Sets up independent outputs from configuration. A file log is used only when use-event-file
	 * is "old". Then comes either an outgoing socket connection or a local event server, and an
	 * optional printer. Finally the memory heartbeat starts when heartbeat-time is positive.
	 */
	void startEventLogging() {

		//
		// Event logging file
		//

		if (UnitSlot.getConfigValue("use-event-file", "yes")
			.equalsIgnoreCase("old")) {

			new EventFileLogger();

			String filename = UnitSlot.getConfigValue("event-filename",
				"event.log");

			// Event file split size
			int splitSize = 0;
			int splitCount = 0;
			boolean fileSplit = UnitSlot.getConfigValue("event-file.split", "no")
				.equalsIgnoreCase("yes");

			// Splitting needs both a size and a count. If event-file.split is not yes, or
			// split-size is zero or not an integer, both stay 0. A zero or unparsable count also
			// resets the size, so split-size 1000 with split-count 0 ends with splitSize 0.
			if (fileSplit) {
				try {
					splitSize = Integer.parseInt(UnitSlot
						.getConfigValue("event-file.split-size", "0"));
				} catch (NumberFormatException exception) {
					splitSize = 0;
				}
				if (splitSize != 0) {
					try {
						splitCount = Integer.parseInt(UnitSlot
							.getConfigValue("event-file.split-count", "0"));
					} catch (NumberFormatException exception) {
						splitCount = 0;
					}
					if (splitCount == 0) {
						splitSize = 0;
					}
				}
			}

			PrintWriter writer = null;

			// "${n}" is placed before the extension, so "event.log" becomes "event${n}.log". A
			// filename with no '.' has no extension, so "${n}" goes at its end.
			int dot = filename.lastIndexOf(".");
			String splitPattern = (dot < 0 ? filename : CBusUnitAddressSeekerBundle.stripExtension(filename))
				+ "${n}" + (dot < 0 ? "" : new String(filename.substring(dot, filename.length())));

			try {
				writer = new RollingFileWriter(splitPattern, null,
					splitSize, splitCount);
			} catch (IOExceptionExt e) {
				System.err
					.print("Error initialising rolling event file "
						+ splitPattern + " : "
						+ e.a(false, null));
				System.err.flush();
			}

			// If the rolling writer could not be built, a plain writer on the unmodified filename
			// is tried. If that also fails, no file sink is added and the other outputs are still
			// set up.
			if (writer == null) {
				try {
					writer = new PrintWriter(new FileWriter(filename));
				} catch (IOException e) {
					System.err
						.println("Error initialising event file "
							+ filename + " : "
							+ e.getMessage());
					System.err.flush();
				}
			}

			if (writer != null) {
				System.out.println("Logging to file: " + filename);
				EventTrace trace = new PrintWriterEventSink(
					writer, "EventFile");
				SysEvent.addListener(trace);
				// Configure
				int bufferSize;
				try {
					bufferSize = Integer.parseInt(UnitSlot.getConfigValue(
						"event-file.buffer-size", "2000"));
				} catch (NumberFormatException exception) {
					bufferSize = 2000;
				}
				// The buffer size falls back to 2000 when the value is unset or is not an integer.
				trace.bufferSize = bufferSize;

			}
		}

		//
		// Event Server
		//

		// Determine the event server mode
		eventMode = UnitSlot.getConfigValue("event-mode", "server");

		// Event server host
		String host = UnitSlot.getConfigValue("event-host", "localhost");

		// Event server port number
		int port;
		// An event-port that is not an integer yields 0, not the 20024 default, and that 0 is
		// passed to the connector or the server.
		try {
			port = Integer.parseInt(UnitSlot.getConfigValue("event-port", "20024"));
		} catch (Exception exception) {
			port = 0;
		}

		// Only the mode "socket" connects out to host:port. Any other value, including the default
		// "server", listens locally and does not use event-host.
		if (eventMode.equalsIgnoreCase("socket")) {
			//
			// Connect to a remote event client
			//
			socketEvents = new EventSocketConnector();
			socketEvents.connect(host, port);
		} else {
			//
			// Start the socket based event server and monitor thread
			//
			eventServer = new EventServer(port, false);
			eventServerThread = new Thread(threadGroup,
				eventServer, "eventserver");
			eventServerThread.start();
		}

		//
		// Event printer
		//

		String printerLogName;
		// The printer is opened only for a non-empty event-printer value. The printer object is
		// not kept in any field.
		if ((printerLogName = UnitSlot.getConfigValue("event-printer", "")) != null
			&& (printerLogName.length() != 0)) {
			FileEventPrinter printer = new FileEventPrinter();
			printer.openEventPrinter(printerLogName);
		}

		//
		// Heart beat timer
		//

		try {
			heartbeatTime = Integer.parseInt(UnitSlot.getConfigValue(
				"heartbeat-time", "0"));
		} catch (Exception exception) {
			heartbeatTime = 0;
		}

		// A zero, negative or unparsable heartbeat-time leaves heartbeat null.
		if (heartbeatTime > 0) {
			heartbeat = new MemoryMonitor(heartbeatTime);
			heartbeat.start();
		}

	}

	/**
	 * Off by default. When use-load-change-port is yes, it listens on load-change-port. Unlike
	 * event-port, a value that is not an integer falls back to the 20025 default.
	 */
	void startLoadChangeServer() {

		// Create the load change port listener
		if (UnitSlot.getConfigValue("use-load-change-port", "no")
			.equalsIgnoreCase("yes")) {

			int loadChangePort;
			try {
				loadChangePort = Integer.parseInt(
					UnitSlot.getConfigValue("load-change-port", "20025"));
			} catch (NumberFormatException e) {
				loadChangePort = 20025;
			}

			loadChangeServer = new LoadChangeWatcher(loadChangePort, false);
			loadChangeThread = new Thread(threadGroup,
				loadChangeServer, "LoadChangeServer");
			loadChangeThread.start();

		}
	}

	/**
	 * Off by default, like the load-change listener. A config-change-port that is not an integer
	 * falls back to 20026.
	 */
	void startConfigChangeServer() {

		// Create the configuration change port listener
		if (UnitSlot.getConfigValue("use-config-change-port", "no")
			.equalsIgnoreCase("yes")) {

			int configChangePort;
			try {
				configChangePort = Integer.parseInt(
					UnitSlot.getConfigValue("config-change-port", "20026"));
			} catch (NumberFormatException e) {
				configChangePort = 20026;
			}

			configChangeServer = new ConfigChangeWatcher(configChangePort, false);
			configChangeThread = new Thread(threadGroup,
				configChangeServer, "ConfigChangeServer");
			configChangeThread.start();

		}
	}

	/**
	 * Tags are on by default. Only a use-tags value other than yes leaves tagManager and its
	 * thread null.
	 */
	private void startTagManager() {

		// Create the common tag manager
		if (UnitSlot.getConfigValue("use-tags", "yes")
			.equalsIgnoreCase("yes")) {
			tagManager = new TagDatabasePlugin();
			tagManagerThread = new Thread(threadGroup,
				tagManager, "TagManager");
			tagManagerThread.start();
		}

	}

	/**
	 * Unlike the other services, the project controller is not switched by configuration; its
	 * thread is started on every call.
	 */
	private void startProjectController() {

		// Create the Cbus project controller
		projectController = new ProjectManager();
		projectControllerThread = new Thread(threadGroup,
			projectController, "ProjectController");
		projectControllerThread.start();

	}

	/**
	 * The dispatcher starts in the same thread group as the other services.
	 */
	private void startBackgroundTasks() {

		// Start up the dispatcher
		SyncTemplar.start(threadGroup);

	}

	/**
	 * Logs each manager property and each VM property as name=value, one event each, reading them
	 * through a fresh ClientSession. A property that throws while being read is skipped without
	 * any log entry.
	 */
	void dumpConfiguration() {

		//
		// Dump all c-gate parameters
		//

		Enumeration names = properties.enumerateNames();
		while (names.hasMoreElements()) {

			String name = (String) names.nextElement();
			try {

				// Set up a string rep
				String rep = getProperty(name, new ClientSession(4));

				// Log it
				SysEvent.logEvent(5, 300, null,
					"dump cgate: " + name + "=" + rep);

			} catch (Exception exception) {

				// Parameters that cannot be read are skipped

			}
		}

		//
		// Dump all virtual machine parameters
		//

		names = vmSettings.properties.enumerateNames();
		while (names.hasMoreElements()) {

			String name = (String) names.nextElement();
			try {

				// Set up a string rep
				String rep = vmSettings.getProperty(name,
					new ClientSession(4));

				// Log it
				SysEvent.logEvent(5, 300, null,
					"dump vm: " + name + "=" + rep);

			} catch (Exception exception) {

				// Parameters that cannot be read are skipped

			}
		}

		//
		// Dump all of the configuration parameters
		//

		for (Iterator iterator = ConfigRegistry.instance.getParameterNames();
			iterator.hasNext();) {

			String networkAddress = (String)iterator.next();
			try {

				ConfigParameter configuredNetwork
					= ConfigRegistry.instance.findParameter(networkAddress);
				// Only modified parameters are logged, and a null value prints as empty, giving
				// "dump config: name=". checkLifecycle runs for every parameter, modified or not.
				// A ConfigException from it or from findParameter skips only that parameter.
				if (configuredNetwork.isModified()) {

					String value = UnitSlot.getConfigValue(networkAddress, null);
					if (value == null) {
						value = "";
					}
					SysEvent.logEvent(5, 300, null,
						"dump config: " + networkAddress
							+ "=" + value);
				}

				configuredNetwork.checkLifecycle();

			} catch (ConfigException e) {
			}
		}
	}

	public static int getThreadCount(CGateManager manager) {
		return countThreads();
	}

	/**
	 * Counts every live thread in the JVM through getAllStackTraces, whatever its thread group.
	 */
	private static int countThreads() {
		return Thread.getAllStackTraces().size();
	}

	/**
	 * Lists each thread with id, name, state and group, followed by its stack frames numbered from
	 * 1. The header count comes from a separate snapshot, so it can differ from the number of
	 * threads listed if threads start or end in between.
	 */
	private DebugStrings debugThreadDump() {

		DebugStrings val = new DebugStrings();

		int threadCount = countThreads();

		val.add("Threads active: " + threadCount);

		for (Thread thread : Thread.getAllStackTraces().keySet()) {

			String printer = "  Thread ID=" + thread.getId() + " Name="
				+ thread.getName() + " State=" + thread.getState().toString();

			ThreadGroup group = thread.getThreadGroup();

			// A thread that has terminated reports a null group, so the group is appended only
			// when present.
			if (group != null) {
				printer += " Group=" + thread.getThreadGroup().toString();
			}

			val.add(printer);

			int i = 0;

			for (StackTraceElement st : thread.getStackTrace()) {
				i++;
				val.add("    " + i + ": Class=" + st.getClassName() + " File="
					+ st.getFileName() + " Line=" +
					st.getLineNumber() + " Method=" + st.getMethodName());
			}
		}

		return val;

	}

	/**
	 * Returns the poll engine's debug lines, then the dispatcher's, then the full thread dump.
	 */
	@Override
	public final DebugStrings getDebugStrings() {

		DebugStrings val = new DebugStrings();

		PortLibraryManager pollEngine = PortLibraryManager.getInstance();
		val.addAll(pollEngine.getDebugStrings());

		SyncTemplar sendEngine = SyncTemplar.getInstance();
		val.addAll(sendEngine.getDebugStrings());

		val.addAll(debugThreadDump());

		return val;

	}

	/**
	 * Set by initConsole and left package-visible within this package.
	 */
	Session console = null;

	private EventServer eventServer;

	private Thread eventServerThread;

	private EventSocketConnector socketEvents;

	private String eventMode;

	private MemoryMonitor heartbeat;

	private int heartbeatTime;

	private LoadChangeWatcher loadChangeServer;

	private Thread loadChangeThread;

	private ConfigChangeWatcher configChangeServer;

	private Thread configChangeThread;

	/**
	 * The parent group passed to start2. Every service thread created in this class is started in
	 * it, except the scene managers.
	 */
	ThreadGroup threadGroup;

	TagDatabasePlugin tagManager;

	Thread tagManagerThread;

	ProjectManager projectController;

	Thread projectControllerThread;

	/**
	 * Null unless use-cgroups is yes when start2 runs.
	 */
	CGroupLoader cgroups;

	/**
	 * Null unless use-scenes is yes.
	 */
	SceneLoader scenes;

	private CGateLink cgateLink;

	/**
	 * Public and boxed; see setEnabled about passing null.
	 */
	public Boolean enabled = false;

	public Runtime runtime;

	/**
	 * Created with the object; dumpConfiguration logs its properties under the "dump vm" prefix.
	 */
	private VmInitializer vmSettings = new VmInitializer();

	/**
	 * A field initializer, so this parameter exists before the constructor body adds it as the
	 * first property.
	 */
	public StringParameter
		version = new StringParameter("Version", "C-Gate Version Number", 2,
			8, new ClockBinding(this), "unknown");
	public StringParameter databaseVersion;
	public StringParameter kCount;

	public StringParameter memoryFree;
	public StringParameter memoryUsed;
	public StringParameter memoryTotal;
	public StringParameter memoryMaximum;

	public StringParameter computerName;
	public StringParameter javaArguments;

	public StringParameter logFreeSpace;
	public StringParameter projectFreeSpace;

	public StringParameter ipAddress;

	public BooleanParameter isPrerelease;
	public BooleanParameter serverMode;

	public IntParameter threads;

}
