package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.SysEvent;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds the command table. The table is static, so every registry shares it, and each construction
 * puts the built-ins again, replacing the earlier handler objects.
 */
public final class CommandRegistry {
	/** All registered commands, keyed by command name. */
	public static Hashtable commands = null;
	/** The last command that was seen by this session. */
	private String lastCommandName = "";
	/** Construct a command registry object and register the built-in commands. */
	CommandRegistry() {
		// Populate the command registry.  Valid commands include :
		// --------
		// 'noop'
		// 'quit' or 'exit'
		// 'confirm'
		// 'run <batch_file>'
		// 'help' or '?'
		// 'shutdown' or 'restart'
		if(commands == null)
			commands = new Hashtable();
		commands.put("noop", new AckCommand());
		commands.put("quit", new NoContentCommand());
		// "exit" gets the same handler object as "quit", so "quit" must be put first.
		commands.put("exit", commands.get("quit"));
		commands.put("confirm", new NoOpCommand());
		commands.put("run", new RunCommand());
		commands.put("help", new HelpCommand());
		// "?" shares the "help" handler object, so "help" must be put first.
		commands.put("?", commands.get("help"));
		commands.put("shutdown", new ShutdownCommand());
		commands.put("restart", new ShutdownCommand());
		// Event monitoring commands.
		Command ev = new EventCommand();
		commands.put("event", ev);
		commands.put("events", ev);

		// Login/logout command set.
		commands.put("login", new LoginCommand());
		commands.put("logout", new LogoutCommand());

		// Lock/unlock command set.
		commands.put("lock", new LockCommand2());
		commands.put("unlock", new UnlockCommand2());

		commands.put("oid", new OidCommand());

		commands.put("broadcast_event",
					 new BroadcastEventCommand());

		commands.put("stop", new StopCommand());

		PythonCommand pycmd = new PythonCommand();
		commands.put("jpython", pycmd);
		commands.put("=", pycmd);

		commands.put("session_id", new TagCommand());
		commands.put("apiver", new ApiVersionCommand());

		// ---- commands given by class name
		commands.put("pp", new LazyCommand("com.brinono.cgate.cbus.pp.PPCommand"));
		commands.put("project", new LazyCommand("com.brinono.cgate.project.ProjectCommand"));
		commands.put("port", new LazyCommand("com.brinono.cgate.cbus.port.PortCommand"));
		commands.put("net", new LazyCommand("com.brinono.cgate.cbus.net.NetCommand"));
		commands.put("calculator", new LazyCommand("com.brinono.cgate.calculator.CalculatorCommand"));
		commands.put("topology", new LazyCommand("com.brinono.cgate.cbus.topology.TopologyCommand"));
		commands.put("file", new LazyCommand("com.brinono.cgate.file.FileCommand"));
		commands.put("config", new LazyCommand("com.brinono.cgate.config.cmd.ConfigCommand"));
		commands.put("access", new LazyCommand("com.brinono.cgate.access.AccessCommand"));
		commands.put("transform", new LazyCommand("com.brinono.cgate.transform.TransformCommand"));
		commands.put("label", new LazyCommand("com.brinono.cgate.cbus.label.LabelPrimaryCommand"));
		commands.put("test_spam", new LazyCommand("com.brinono.cgate.cbus.test_spam.TestSpamCommand"));
		commands.put("applications", new LazyCommand("com.brinono.cgate.cbus.app.ApplicationsCommand"));
		commands.put("lighting", new LazyCommand("com.brinono.cgate.cbus.app.lighting.LightingCommand"));
		commands.put("identify", new LazyCommand("com.brinono.cgate.cbus.app.identify.IdentifyCommand"));
		commands.put("trigger", new LazyCommand("com.brinono.cgate.cbus.app.triggercontrol.TriggerCommand"));
		commands.put("enable", new LazyCommand("com.brinono.cgate.cbus.app.enablecontrol.EnableCommand"));
		commands.put("clock", new LazyCommand("com.brinono.cgate.cbus.app.clock.ClockCommand"));
		commands.put("telephony", new LazyCommand("com.brinono.cgate.cbus.app.telephony.TelephonyCommand"));
		commands.put("security", new LazyCommand("com.brinono.cgate.cbus.app.security.SecurityCommand"));
		commands.put("temperature", new LazyCommand("com.brinono.cgate.cbus.app.temperature.TemperatureCommand"));
		commands.put("network", new LazyCommand("com.brinono.cgate.cbus.app.netmanagement.NetworkCommand"));
		commands.put("ereport", new LazyCommand("com.brinono.cgate.cbus.app.ereport.ErrorReportingCommand"));
		commands.put("aircon", new LazyCommand("com.brinono.cgate.cbus.app.aircon.AirconCommand"));
		commands.put("enable", new LazyCommand("com.brinono.cgate.cbus.app.enablecontrol.EnableCommand"));
		commands.put("mediatransport", new LazyCommand("com.brinono.cgate.cbus.app.mediatransport.MediaTransportCommand"));
		commands.put("shortmessage", new LazyCommand("com.brinono.cgate.cbus.app.shortmessage.ShortMessageCommand"));
		commands.put("measurement", new LazyCommand("com.brinono.cgate.cbus.app.measurement.MeasurementCommand"));
		commands.put("audio", new LazyCommand("com.brinono.cgate.cbus.app.audio.AudioCommand"));
		commands.put("accesscontrol", new LazyCommand("com.brinono.cgate.cbus.app.accesscontrol.AccessControlCommand"));
	}
	/** Execute the command that was specified in the parameter.
	@param name the command that was requested; it is looked up case-insensitively.
	@param commandLine the command line that is logged with the command.
	@return true if the session loop was to end because of the command. */
	final boolean dispatch(ClientSession client, String name, StringTokenizer tokens, CommandOutput output, boolean fromScript, Session session, String commandLine, ComponentRegistry eventSource) {
		Command command = null;

		// The lookup lowercases the name, so only lowercase keys can match. A null name throws
		// NullPointerException here.
		if((command = (Command)commands.get(name.toLowerCase())) != null) {
			// Firstly, log the command.
			command.logCommand(eventSource, commandLine, output);
			// The command is logged before anything else, including "confirm".
			if(!name.equalsIgnoreCase("confirm")) {
				// Login and logout return before lastCommandName is set, so a later "confirm"
				// still refers to the command before them.
				if(name.equalsIgnoreCase("login")) {
					((LoginCommand)command).login(client, tokens, output, session);
					return false;
				} else if(name.equalsIgnoreCase("logout")) {
					session.resetAccessLevel();
					// Logout replies 211 with the name of the client's current access level.
					output.queueResponse(211,	AccessLevel.levelName(session.config.accessLevel));
					return false;
				} else {
					// Finally, run the command.  All commands do their own argument parsing,
					// using the String tokens that were yielded from executing the target command.
					boolean isDone = command.runCommand(client, tokens, output);
					// Set the last command that was executed so that we can compare it against subsequent
					// use of 'confirm' -- lowercased.
					lastCommandName = name.toLowerCase();
					return isDone;
				}
			} else {
				// "confirm" acts only after shutdown or restart. It runs the confirm handler with
				// a tokenizer holding just that name, and if the handler returns false the session
				// goes on.
				if((lastCommandName.equalsIgnoreCase("shutdown")
				   || lastCommandName.equalsIgnoreCase("restart"))
				   && !fromScript) {
					// Run these command, passing in a *new* StringTokenizer
					// as we don't have any parameters to parse.
					if(command.runCommand(client, new StringTokenizer(lastCommandName), output)) {
					} else
						return false;
					// The exit status tells the two apart: 0 after shutdown, 126 after restart.
					int mustDie = 0;
					if(lastCommandName.equalsIgnoreCase("restart")) {
						output.queueResponse(205, null);
						SysEvent.logEvent(802);
						mustDie = 126;
					} else {
						output.queueResponse(206, null);
						SysEvent.logEvent(801);
					}
					// Items are notified and the reply flushed before System.exit, because nothing
					// queued afterwards would be sent.
					ProjectManager.notifyAllItems(null);
					// Flush this context's response buffer.
					output.flushResponse();
					System.exit(mustDie);
				}
			}
		}
		// Set the last command that was executed so that we can compare it against subsequent
		// use of 'confirm' -- lowercased.  We store this *even* in the case where the last
		// command was invalid, as this means that the next command will (a) be invalid
		// or (b) fail because there was no shutdown/restart queued.
		lastCommandName = name.toLowerCase();
		// This is reached for unknown names and for "confirm" with no shutdown or restart before
		// it. Both reply 400.
		output.queueResponse(400, null);

		return false;
	}
	/** Register a new command (or overwrite an existing one).
	@param cmd the name of the command that is to be registered.
	@param handler the command; nothing is registered when it is null. */
	public static void register(String cmd, Command handler) {
		// A null handler is ignored. The name is stored as given, so a name with uppercase letters
		// is never found by dispatch.
		if(handler != null) {
			if(commands == null) { commands = new Hashtable(); }
			commands.put(cmd, handler);
		}
	}
}
