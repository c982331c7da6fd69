/*
 * Starts the gateway process. main loads default settings, checks the Java version, parses the
 * command line to pick a config file and server mode, then loads that file or rewrites it. It then
 * starts the command server thread and fills the shared static CGateManager. It opens a console
 * session, maps command names to handlers, and starts tag, project, cgroup and scene components
 * when config values ask for them. Unless an early System.exit ends the process, main finally
 * blocks joining the command server thread.
 */
package com.brinono.cgate;

import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.config.ConfigFileNotFoundException;
import com.brinono.cgate.sys.SysEvent;

import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

import unnamed.CGroupLoader;
import unnamed.UnitSlot;
import unnamed.PatchSet;
import unnamed.GetStatusCommand;
import unnamed.IdentifyCommand;
import unnamed.NewObjectCommand;
import unnamed.OffCommand;
import unnamed.OnCommand;
import unnamed.RampCommand2;
import unnamed.RecallCommand;
import unnamed.SceneCommand;
import unnamed.SendCommand;
import unnamed.SetCommand;
import unnamed.GetCommand;
import unnamed.RecallWriteCommand;
import unnamed.TerminateRampCommand;
import unnamed.TestResponseCommand;
import unnamed.NetworkInfoCommand;
import unnamed.NetworkXmlCommand;
import unnamed.NetworkXmlStatusCommand;
import unnamed.Session;
import unnamed.SessionRegistry2;
import unnamed.CommandServer;
import unnamed.CommandRegistry;
import unnamed.SyncTemplar;
import unnamed.CBusGetSetCommand;
import unnamed.DoCommand;
import unnamed.GetStateCommand;
import unnamed.DebugCommand;
import unnamed.ProjectManager;
import unnamed.BoundedIntQueue;
import unnamed.ExceptionLogGroup;
import unnamed.SceneLoader;
import unnamed.ServerLauncher;
import unnamed.MethodResult;
import unnamed.UuidGenerator;
import unnamed.ConfigRegistry;
import unnamed.ComponentRegistry;
import unnamed.BuildInfo;
import unnamed.TagDatabasePlugin;
import unnamed.InstanceLock;
import unnamed.InstanceLockCleaner;

public class CGate
{
	/**
	 * Set once in main and run on its own thread, which main joins at the end.
	 */
	private static CommandServer commandServer;


	/**
	 * Read through this static field by other code; it stays null until main assigns it after the
	 * command server thread has started.
	 */
	public static CGateManager manager;

	/**
	 * Created after the shutdown hook is added; in the shown code it only receives the value 900
	 * when main is interrupted.
	 */
	private static BoundedIntQueue exitHandler;

    //--------------------------------------------------------------------------

    private static InstanceLock monitor;

    //--------------------------------------------------------------------------

	public static void main(String[] args )
	{
            // Relative default path; it is replaced by the -c value or by a single positional
            // argument.
            String configFile   = "C-GateConfig.txt";
            // Defaults are loaded before options are parsed and before the file is read by
            // loadFile below.
            ConfigRegistry
                .instance
                .loadDefaults();

            // Boxed flag, later copied into manager.enabled.
            Boolean serverMode  = false;

            ExceptionLogGroup threadGroup = new ExceptionLogGroup("CGateThreadGroup");

            BuildInfo.checkExpiry();

            // Kick the user if they don't have the correct version of Java
                final String REQ_VERSION = "1.4.2";
                final String sys_java_version = System.getProperty("java.version");

            // String.compareTo compares character by character, not by version number. For
            // "1.8.0_292", '8' beats '4', so the result is positive and startup continues. An
            // exact "1.4.2" gives 0 and exits unless the build is a pre-release.
            if ((sys_java_version.compareTo(REQ_VERSION) > 0)||(BuildInfo.isPreRelease())) {
                // If there is a later version of Java (the case for the foreseeable future)
                // or this is a pre-release version - running on any Java VM should work.
            } else {
                System.err.println("Java Version " + REQ_VERSION + " or later required for C-Gate operation.");
                System.err.println("You must install a later version of Java to operate C-Gate.");
                // Exit code 3 marks a Java version that is too old.
                System.exit(3);
            }

            //------------------------------------------------------------------

            Options options = new Options();

            // Short and long names are interchangeable; the code checks "h" but "patchversion",
            // "servermode" and "config" by their long names.
            options.addOption("h", "help", false, "prints this message");
            options.addOption("pv", "patchversion", false, "prints the patch version");
            options.addOption("s", "servermode", false, "ignores shutdown attempts");
            options.addOption("c", "config", true, "specify config file to use");

            CommandLineParser parser = new PosixParser();

            try
            {
                // Any ParseException here, including those thrown below, ends in the same usage
                // output and exit code 1.
                CommandLine line = parser.parse(options, args);
                if (line.hasOption("h")) {
                    HelpFormatter lvFormatter = new HelpFormatter();
                    lvFormatter.printHelp("java -jar [JAVA_OPTIONS] CGate.jar [OPTIONS]", options );
                    // Help exits with code 1, the same code as a parse error.
                    System.exit(1);
                }
                if (line.hasOption("patchversion")) {
                    SysEvent.disable(false);
                    // The process exit code is whatever printVersion returns, so nothing below
                    // runs.
                    System.exit(PatchSet.printVersion());
                }
                if (line.hasOption("servermode")) {
                    serverMode  = true;
                }
                // With -c, any positional argument is an error. Without it, one positional
                // argument names the file, two or more are an error, and none keeps the default.
                // For example, "CGate.jar my.txt" uses my.txt, while "CGate.jar -c a.txt b.txt"
                // prints usage and exits with 1.
                if (line.hasOption("config")) {
                    configFile  = line.getOptionValue("config");
                    if (line.getArgs().length > 0) { throw new ParseException(""); }
                }
                else
                if (line.getArgs().length == 1){
                    configFile          = line.getArgs()[0];
                }
                else if (line.getArgs().length >= 2) {
                    throw new ParseException("");
                }
            }
            catch( ParseException exp ) {
                HelpFormatter lvFormatter = new HelpFormatter();
                lvFormatter.printHelp("java -jar [JAVA_OPTIONS] CGate.jar [OPTIONS]", options );
                System.exit(1);
            }

            System.out.println("Northwind C-Gate(TM) " + BuildInfo.getVersionString());
            // The instance lock is taken only after every early exit path above, and before the
            // config file is loaded.
            new InstanceLock(threadGroup);

            // The hook runs on normal JVM shutdown, including the System.exit calls in main.
            Runtime.getRuntime().addShutdownHook(new InstanceLockCleaner());

            exitHandler     = new BoundedIntQueue();

            try
            {
                // Errors reported in result.messages are printed, but startup continues with
                // whatever was loaded.
                MethodResult result = ConfigRegistry
                    .instance
                    .loadFile(configFile,false, false);

                if (result.messages != null)
                {
                    Vector<String> messages = result.messages;
                    for (                    String message : messages)
                    {
                        System.out.println("Error in configuration file: " + message);
                    }
                }
            }
            catch(ConfigFileNotFoundException e)
            {
                // A missing file is created by saving the registry's current settings under the
                // same name, and startup goes on.
                System.out.println("Config file not found.");
                try
                {
                    ConfigRegistry
                        .instance
                        .saveFile(configFile);

                    System.out.println("Created new configuration file: " + configFile);
                }
                catch(ConfigException ce)
                {
                    System.err.println("Error: Could not create new configuration file: " + configFile + "(" + ce.getMessage() + ")");
                }
            }
            catch(ConfigException e)
            {
                // An unreadable or invalid file is overwritten with the registry's settings. If
                // that save fails, the error only goes to stderr and startup continues.
                try
                {
                    System.out.println("Error in configuration file: " + e.getMessage());

                    ConfigRegistry
                        .instance
                        .saveFile(configFile);

                    System.out.println("Created new configuration file: " + configFile);
                }
                catch(ConfigException ce)
                {
                    System.err.println("Error: Could not create new configuration file: " + configFile + "(" + ce.getMessage() + ")");
                }
            }

            // Integer.parseInt throws an uncaught NumberFormatException for a non-numeric value,
            // which ends main here. The value defaults to 5.
            int globalEventLevel = Integer.parseInt(UnitSlot.getConfigValue("global-event-level", "5"));

            ComponentRegistry.setDefaultDepth(globalEventLevel);

            // The Thread is kept in a local variable so main can join it at the end.
            commandServer               = new CommandServer(false);
            Thread  commandServerThread = new Thread(threadGroup, commandServer, "CommandServer");
            commandServerThread.start();

                                  manager           = new CGateManager();
                                  // The -s flag value is stored here.
                                  manager.enabled   = serverMode;

            UuidGenerator.initialize();

            // Later threads for the tag manager and project controller are created in this same
            // group, and so is the group passed to SyncTemplar.start.
            manager.threadGroup     = threadGroup;

            manager.startEventLogging();

            ServerLauncher.startAll();

            //------------------------------------------------------------------
            // Commands should only be enabled for the console, if the config file setting is "yes"
                String commandsEnabled = UnitSlot.getConfigValue("console.enable-commands", "yes");
                // Commands are enabled only when the value equals "yes" ignoring case: "Yes"
                // enables them, while "true" or "on" disables them.
                manager.console          = new Session(System.in, System.out, "e+s0c0", commandsEnabled.equalsIgnoreCase("yes"));
                if (manager.console != null)
                {
                    manager.console.label = "Console";
                    manager.console.start();
                    // The console is started before it is registered.
                    SessionRegistry2.register(manager.console);
                }
            //------------------------------------------------------------------


            SysEvent.logEvent( 5, 800, manager.eventSource, "");
            if(SysEvent.describeMethods()!="")
            {
                // The method descriptions are logged only when the comparison with the empty
                // literal takes this branch.
                SysEvent.logEvent(6, 807, manager.eventSource, SysEvent.describeMethods());
            }

            //------------------------------------------------------------------
            CommandRegistry.register("ci",new CBusGetSetCommand());
            // Each name maps to one handler instance.
            CommandRegistry.register("do",new DoCommand());
            CommandRegistry.register("getstate",new GetStateCommand());
            CommandRegistry.register("getstatus",new GetStatusCommand());
            CommandRegistry.register("id",new IdentifyCommand());
            CommandRegistry.register("new",new NewObjectCommand());
            CommandRegistry.register("off",new OffCommand());
            CommandRegistry.register("on",new OnCommand());
            CommandRegistry.register("ramp",new RampCommand2());
            CommandRegistry.register("terminateramp",new TerminateRampCommand());
            CommandRegistry.register("recall",new RecallCommand());
            CommandRegistry.register("send",new SendCommand());
            CommandRegistry.register("set",new SetCommand());
            {
            // A single GetCommand instance serves both "get" and "show". The braces limit cmd's
            // scope so the same name can be reused below.
            GetCommand cmd = new GetCommand();
                       CommandRegistry.register("get",cmd);

                       CommandRegistry.register("show",cmd);
            }

            CommandRegistry.register("store",new RecallWriteCommand());

            {
            // "tree" and "report" share one NetworkInfoCommand instance.
            NetworkInfoCommand cmd = new NetworkInfoCommand();
                               CommandRegistry.register("tree",cmd);
                               CommandRegistry.register("report",cmd);
            }

            CommandRegistry.register("scene",new SceneCommand());
            CommandRegistry.register("test_response",new TestResponseCommand());
            CommandRegistry.register("treexml",new NetworkXmlCommand());
            CommandRegistry.register("treexmldetail",new NetworkXmlStatusCommand());

            CommandRegistry.register("debug",new DebugCommand());

            //------------------------------------------------------------------

            if (UnitSlot.getConfigValue("use-tags","yes").equalsIgnoreCase("yes"))
            {
                // Tags are on unless the value is set to something other than "yes" ignoring case.
                // The cgroup and scene settings below default to "no".
                manager.tagManager = new TagDatabasePlugin();

                manager.tagManagerThread = new Thread(manager.threadGroup, manager.tagManager, "TagManager");
                manager.tagManagerThread.start();
            }

            // These two servers start after the optional tag manager thread, whether or not that
            // thread was created.
            manager.startLoadChangeServer();
            manager.startConfigChangeServer();

            //------------------------------------------------------------------------------------------

                manager.projectController = new ProjectManager();

                // Runs in the shared thread group like the other component threads.
                manager.projectControllerThread = new Thread(manager.threadGroup, manager.projectController, "ProjectController");
                manager.projectControllerThread.start();

            //------------------------------------------------------------------------------------------

            SyncTemplar.start(manager.threadGroup);

            if (UnitSlot.getConfigValue("use-cgroups","no").equalsIgnoreCase("yes"))
            {
                manager.cgroups = new CGroupLoader();
                // The cgroup file defaults to Cgroups.txt and is loaded only when use-cgroups is
                // "yes".
                manager.cgroups.load(UnitSlot.getConfigValue("cgroups-file", "Cgroups.txt"));
            }

            if (UnitSlot.getConfigValue("use-scenes","no").equalsIgnoreCase("yes"))
            {
                manager.scenes = new SceneLoader();
                manager.scenes.load();
            }

            if (UnitSlot.getConfigValue("event-file.startup-dump","yes").equalsIgnoreCase("yes"))
            {
                // The configuration dump runs by default and is skipped only when the value is not
                // "yes".
                manager.dumpConfiguration();
            }

            System.out.println("C-Gate is running.");

            try
            {
                // This blocks main until the command server's run method returns; the other
                // threads are not waited for here.
                commandServerThread.join();
            }
            catch(InterruptedException ie)
            {
                // 900 is queued on interruption, and main then returns.
                exitHandler.enqueue(900); // Manual-interuption

                System.out.println("Main thread Interrupted");
            } // try - catch
	} // Main

    /**
     * Has an empty body and is not called from main.
     */
    public static void init()
	{
	} // Init

} // CGate
