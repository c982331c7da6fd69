/*
 * Holds the server's global configuration as a ConfigStore of named parameters, filled with
 * registered defaults whenever loadDefaults runs, and lets callers read, change, load and save
 * those values. loadFile finds the file through resolveFile and reads it as a Properties table. It
 * drops and reports keys the store does not know, applies the rest through the three-argument
 * applyValue with no project store, then runs checkDeprecated to attach warnings and reset
 * obsolete values. saveFile writes only modified parameters to a temporary file beside the target,
 * moves any existing file to a ".0" backup, and renames the temporary file into place. Read paths
 * such as getValue reload defaults when store is null, but saveFile, setValue and findParameter do
 * not.
 */
package unnamed;

import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.config.ConfigFileNotFoundException;
import com.brinono.cgate.config.ConfigUnknownParameterException;
import com.brinono.cgate.config.ConfigValueNotDifferentException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

final public class ConfigRegistry implements ConfigSource
{
	/**
	 * Created when the class initialises, so its defaults are registered once at that point. The
	 * constructor is public, so other instances can exist, each with its own separate store.
	 */
	public static ConfigRegistry instance = new ConfigRegistry();
	/**
	 * Public and replaced on every loadDefaults call. If it is set to null, getValue and the
	 * private applyValue rebuild the defaults. hasValue then returns false, getParameterNames
	 * returns null, and findParameter and saveFile throw ConfigException.
	 */
	public ConfigStore store;
	/**
	 * Changed only through the private setOverrideFile. resolveFile uses it only when the caller
	 * passes a null file name.
	 */
	private File overrideFile = null;

	public ConfigRegistry()
	{
		// Every new registry starts from the full default set, so later lookups, loads and saves
		// always have the known parameter names to check against.
		loadDefaults();
	}

	/**
	 * Set up default values.
	 */
	public final void loadDefaults()
	{
		// add all the parameters to the config registry
		store = new ConfigStore();
		// All registrations share this one try, so a ConfigException from any call stops the ones
		// after it. The store keeps only what was registered before the failure, and the error is
		// printed to standard error rather than thrown. Because a new ConfigStore is made first,
		// calling this again discards any values applied earlier by loadFile or setValue.
		try
		{
			ConfigDefaults.registerSetting(store,
				"use-config-change-port" , "yes", "Enable the config change port operation", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"config-change-port", "20026", "Port number to use for the config change port", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"ccp.display-oids", "yes", "Display OIDs in the config change port (CCP)", 1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"ccp.display-state", "yes", "Display object state changes in the config change port (CCP)", 1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"hide-project-names", "no", "Do not show project names in any output from the server", 1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"use-1.0-addressing", "no", "Use C-Gate 1.0-style addresses in any output from the server", 1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"tag-name-output", "no", "Show tag names in any output from the server", 1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"event-millis", "no", "Show milliseconds in event outout displayed as .xxx after time", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event.display-oids", "yes", "Display OIDs in event output if OID is available", 1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"project.default.dir", "tag/", "Default directory holding project files", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"project.default", "", "Name of the default project", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"project.start", "", "Space-separated list of projects to start on server startup", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"project.default.archive-dir", "tag/archived", "Directory where archived projects are stored", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"config-path", "config", "Path to directory where configuration files are held", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"macro-path", "macros", "Path to directory where macro files are stored", 1, 3, 0);
			ConfigDefaults.registerSetting(store,
				"unit-auto-delete", "no", "Units are automatically deleted from the server if they are not found on the network",
				3, 3, 1);
			ConfigDefaults.registerSetting(store,
				"unit-auto-update-db", "no", "Units parameters are automatically updated to the project database",
				3, 3, 1);
			ConfigDefaults.registerSetting(store,
				"file.base", ".","Root directory for FILE commands", 1, 3, 0);
			ConfigDefaults.registerSetting(store,
				"networks-file", "networks.txt", "The base name of the networks file, which will be prefixed" +
				"by the project name to make the network filename ", 1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"sync-time","3600", "Time in seconds between the beginnings of successive sync operations",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"sync.global-pool-size","25", "Maximum number of concurrent background syncs", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"sync.gateway-pool-size", "3", "Maximum number of concurrent background syncs per local gateway", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"sync.unit-parameter.project", "5", "Sync level for a unit's Project parameter", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"sync.unit-parameter.areaaddress", "5", "Sync level for a unit's AreaAddress parameter", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"sync.unit-parameter.patchversion","5", "Sync level for a unit's PatchVersion parameter", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"sync.unit-parameter.currentsenselevels", "5", "Sync level for a unit's CurrentSenseLevels parameter.", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"sync.unit-parameter.unitsummary", "5", "Sync level for a unit's UnitSummary parameter.", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"sync.unit-parameter.physicaloutputlevels", "5", "Sync level for a unit's PhysicalOutputLevels parameter.", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"sync.unit-parameter.targetlevels", "5", "Sync level for a unit's TargetLevels parameter.", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"sync.app-stage.psync", "yes", "If yes, performs a final psync of all units", 1, 1, 0);

			ConfigDefaults.registerSetting(store, "unravel.readdress-bridge", "yes",
				"During an unravel, automatically readdress the bridge to match the near side network", 3, 3, 1);

			ConfigDefaults.registerSetting(store,
				"response-delay", "5500", "Time in milliseconds to wait for a response before errors or resending",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"network.retries", "2", "Number of times commands are retried before the command is deemed to have failed", 3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"network.retries.pci-check", "1", "PCI Checking begins at this number of retries", 3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"network.error.commands-failed", "3", "Number of times commands should fail before the network is deemed to be in error", 3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"network.error.units-failed", "3", "Number of units to fail during sync before the network is deemed to be in error",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"network.error.units-failed-hysteresis", "0", "Number of units to recover during sync before the network is deemed OK again",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"network.auto-phantom-bridge", "yes", "Automatically create phantom bridge units and networks when messages are received",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"network.pci.poll-interval", "60", "Interval to poll gateway to check the connection", 3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"cbus-tx-delay", "250", "Time in milliseconds between commands sent to the network if there is no other mechanism in use (flow control, pci-sync)",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"cbus.tx-compress", "yes", "Perform header compression on outgoing commands",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"cbus.tx-cache", "yes", "Cache outgoing identical commands",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"use-queue-sweeper", "yes", "Run the queue sweeper to remove stale commands",
				3, 2, 1);
			ConfigDefaults.registerSetting(store,
				"sweep-timeout", "2000", "Time in milliseconds between executions of the queue sweeper",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"cbus-application", "56", "The default application number for this network. This should be left set to 56",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"report-new-objects", "no", "Sends events indicating when new units are located on the network",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"network.source", "db", "The default source of networks definitions.  Valid values are db or file",
				2, 1, 1);
			ConfigDefaults.registerSetting(store,
				"network.state-interval", "0", "Interval (seconds) between network status events being sent for all networks",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"auto-reopen", "yes", "Automatically attempt to re-open networks that have been closed due to failures.",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"reopen-delay", "15000", "Delay time in milliseconds between attempted re-opens of a network",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"speed-write", "yes", "Enable fast writing of on/off/ramp commands with instant returns",
				3, 2, 1);
			ConfigDefaults.registerSetting(store,
				"pci-flow-control", "yes", "Enable XON/XOFF flow control by the PCI", 3, 2, 1);
			ConfigDefaults.registerSetting(store,
				"local-flow-control", "no", "Perform flow control in the server rather than the serial port",
				3, 2, 1);
			ConfigDefaults.registerSetting(store,
				"sync-fast-pci", "yes", "Operate PCI in a synchronous mode (wait for response before sending)",
				3, 2, 1);
			ConfigDefaults.registerSetting(store,
				"startup-delay", "0", "(DEPRECATED) Delay (in seconds) before opening a network",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"pci.local-sal", "yes", "Send Application-Connect compatible messages via this PCI",
				3, 2, 1);
			ConfigDefaults.registerSetting(store,
				"network.application-connect", "yes", "Model application connect and forwarding for bridges",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"comms-debug", "no", "Enable write of comms debug log", 3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"memory-report", "no", "Write memory reports along with heartbeat", 1, 2, 0);
			ConfigDefaults.registerSetting(store,
				"allow-fast-start", "no", "Allow networks to use database for fast startup",
				3, 2, 1);
			ConfigDefaults.registerSetting(store,
				"allow-v3-pci", "yes", "Allow network to use version 3 or later PCI advanced features",
				3, 2, 1);
			ConfigDefaults.registerSetting(store,
				"serial.fixbaud", "yes", "Serial network connection will attempt to fix buad rate if no response",
				3, 2, 1);
			ConfigDefaults.registerSetting(store,
				"global-event-level", "5", "Global event reporting level (events <= event level will be reported (range 0-9)",
				1, 3, 0);

			// Server core
			ConfigDefaults.registerSetting(store,
				"cgate-name", "Brinono C-Gate", "Name of this server", 1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"access-control-file", "access.txt", "Name of this access control file relative to the config directory", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"unitcatalog.filename", "cbusunits.xml", "Name of the unit catalog file", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"unitcatalog.directory", "unitspec", "Directory where the unit catalog is stored (relative to server home directory)",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"tag-validate-db", "yes", "Perform XML validation on tag databases",
				1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"use-tags", "yes", "Use tag databases", 1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"tag-use-zip", "no", "Store tag databases as zip files",
				1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"tag-autosave", "no", "If project (tag) database is updated by " +
				"learn mode, then automatically save the database to disk",
				1, 3, 1);
			ConfigDefaults.registerSetting(store, "default-tag-db", "", "(DEPRECATED -- only supported to prevent errors for old configs", 1, 3, 0);
			ConfigDefaults.registerSetting(store,
				"tagname-prefix", "yes", "Require prefix before tag names in address paths",
				1, 1, 1);


			ConfigDefaults.registerSetting(store,
				"pp.spec-base-directory", "unitspec/", "Base directory for unit specifications",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"allow-recall-write", "yes", "Enable the recall from command sessions",
				1, 1, 1);
			// A null default is allowed. escapeBackslashes writes it as an empty string in a saved
			// file, and checkDeprecated skips the non-default comparison when the default is null.
			ConfigDefaults.registerSetting(store,
				"command-local-address", null, "If set, gives the IP address that the command interface server will be started on",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"accept-connections-from", "all", "Space separated list of IP addresses or hostnames from which to accept command connections",
				1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"command-port", "20023", "TCP port number for the command interface", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-port", "20024", "TCP port number for the event interface", 1, 1, 0);

			// clock
			ConfigDefaults.registerSetting(store,
				"clock.master", "no", "Operate the clock application in master mode", 3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"clock.mastermode", "secondary", "Selects primary or secondard master mode", 3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"clock.update-interval", "30", "Interval in minutes between clock and timekeeping messages", 3, 2, 0);

			// enable
			ConfigDefaults.registerSetting(store,
				"enable.save-state", "no", "Allow the Control Enable application to save state to disk and restore it",
				3, 2, 0);

			// lighting
			ConfigDefaults.registerSetting(store,
				"lighting.learn-update", "no", "Allow the Lighting Application to perform database updates from Learn mode",
				3, 2, 0);
			ConfigDefaults.registerSetting(store,
				"lighting.auto-phantom-groups", "yes", "Automatically create phantom groups when lighting commands received from the network",
				3, 3, 0);

			// Control
			ConfigDefaults.registerSetting(store,
				"use-cgroups", "no", "Use C-Groups", 2, 2, 1);
			ConfigDefaults.registerSetting(store,
				"cgroups-file", "cgroups.txt", "Name of the C-Groups file in the config directory", 2, 2, 1);

			ConfigDefaults.registerFlagSetting(store,
				"prerelease.use-api-file", "no", "Load api versions from api.txt in the config directory (prerelease only)", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"prerelease.custom-version", "", "Produce a custom version string (prerelease only)", 1, 1, 0);

			ConfigDefaults.registerFlagSetting(store,
				"serial.plugin-id", "serialio", "Name of the serial port plugin library to use", 1, 1, 0);

			ConfigDefaults.registerFlagSetting(store,
				"smartinspect-mode", "none", "SmartInspect mode", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"smartinspect-file", "event9.sil", "The file to send the SmartInspect messages to", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"smartinspect-file-max", "100MB", "The maximum size (if any) to use in SmartInspect file mode", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"smartinspect-file-rotate", "none", "The rotation (if any) to use in SmartInspect file mode", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"smartinspect-tcp-host", "localhost", "The host to send messages to in SmartInspect tcp mode", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"smartinspect-tcp-port", "4228", "The port to send messages to in SmartInspect tcp mode", 1, 1, 0);

			ConfigDefaults.registerSetting(store,
				"use-event-file", "yes", "Save events to a file (filename specified in event-filename)", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-filename", "event.log", "Filename for the event log (if enabled by use-event-file)", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-mode", "server", "Set to server to run an event server, or as socket to deliver events to another host/port",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-host", "localhost", "Hostname to send events to, if event-mode is set to socket",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-printer", null, "Name of device to use as event printer (eg. LPT1)",
				1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"heartbeat-time", "0", "Number of seconds between heartbeat events", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"use-load-change-port", "yes", "Start the load change port",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"load-change-port", "20025", "TCPIP port to use for load change port",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-sink.buffer-size", "500", "Maximum number of lines in each event-sink by default",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"load-change.buffer-size", "500", "Maximum number of lines in the load change event buffer",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-file.buffer-size", "2000", "Maximum number of lines in the event-file buffer",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-file.split", "yes", "Determines whether the event-file will be split",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-file.split-size", "5000000", "Size in bytes at which to split the event-file",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-file.split-count", "50", "Maximum number of split event-files",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-file.keep-days", "7", "Number of days worth of event files to keep",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-file.startup-dump", "yes", "Dump useful information to the event file on startup",
				1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"event-file.asynchronous", "yes", "Enable asynchronous logging to the event file.",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"event-file.event-level", "9", "Event level to log to the event file.",
				1, 1, 0);

			/** Scenes support */
			ConfigDefaults.registerSetting(store,
				"use-scenes", "no", "Enable CGate server scenes", 1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"scene-base", "scene", "Path to scene files (relative to server base directory)", 1, 1, 1);

			ConfigDefaults.registerFlagSetting(store,
				"secure.keystore-dir", "key", "Directory where keystores are held", 1, 3, 2);
			ConfigDefaults.registerFlagSetting(store,
				"secure.keystore-file", "cis.ks", "Default keystore file relative to secure.keystore-dir", 1, 3, 2);
			ConfigDefaults.registerFlagSetting(store,
				"secure.enable", "yes", "Enable secure (SSL) communication ports", 1, 1, 2);
			ConfigDefaults.registerSetting(store,
				"secure.port-base", "20123", "Base port number for SSL secured ports", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"secure.keystore-password", "CHANGE_ME", "Keystore password for the keystore given in secure.keystore-file", 1, 1, 2);
			ConfigDefaults.registerFlagSetting(store,
				"secure.key-password", "CHANGE_ME", "Key password for the keys stored in the keystore given in secure.keystore-file", 1, 1, 2);
			ConfigDefaults.registerSetting(store,
				"secure.bind-address", null, "hostname or ip address of local interfaces to bind secure interfaces to", 1, 1, 0);
			ConfigDefaults.registerFlagSetting(store,
				"secure.client-auth", "yes", "Require client authentication before SSL connection", 1, 3, 2);

			ConfigDefaults.registerSetting(store,
				"instance.lock-file", "cgate.lock", "filename for the lock to ensure one instance of C-Gate only", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"instance.lock-timeout", "20", "stale timeout for instance lock file, in seconds", 1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"application.show-command-failure", "yes", "Show SAL command failures in SCP and event port",
				2, 3, 1);
			ConfigDefaults.registerSetting(store,
				"application.model-change-events", "yes", "show events indicating model updates from sync processes",
				2, 3, 1);
			ConfigDefaults.registerSetting(store,
				"application.catalog.filename", "applications.xml", "application catalog filename",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"application.catalog.directory", "unitspec", "directory where application catalog is stored",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"command.encoding", "utf-8", "character encoding used for command, event, SCP and CCP ports",
				1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"patchset.file", "patchset.zip", "name of the file containing patch sets",
				1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"console.enable-commands", "yes", "allow command input on the console",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"command.show-time", "no", "show execution time events for commands",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
				"command.show-responses", "yes", "produce an event for each response to a command",
				1, 1, 1);
			ConfigDefaults.registerSetting(store,
				"transform.base", "transform/", "base directory for xslt transforms",
				1, 1, 0);
			ConfigDefaults.registerSetting(store,
					"network.bridge.mmi-failure-ceiling", "10", "Max number of failed MMIs in a row before aborting net check_unravel on a bridged network", 3, 3, 0);
			ConfigDefaults.registerSetting(store,
					"network.bridge.mmi-fallback-delay", "1000", "Delay after failed bridge installation MMI when performing net check_unravel (milliseconds)", 3, 3, 0);
			ConfigDefaults.registerFlagSetting(store,
					"network.simultaneous-identifies", "5", "Simultaneous Identify command being sent out during network scan (must be 1 to 5)", 3, 2, 0);
		}
		catch(ConfigException ce)
		{
			// Construction still succeeds after this message, so a failed default registration
			// shows up later only as unknown-parameter errors for the names that were never
			// registered.
			System.err.println("Error: Config exception in defaults: " + ce.getMessage());
		}
	}

	/**
	 * Sets the value straight onto the global parameter, whatever scope the parameter has. It
	 * never consults a project store, unlike the public three-argument overload.
	 */
	private void applyValue(String name, String value) throws ConfigUnknownParameterException
	{
		// check we have defaults
		if (store == null) loadDefaults();
		ConfigParameter p;
		// store.getParameter can throw ConfigUnknownParameterException, as getParameter below
		// shows. A null result is also treated here as an unknown name, so both cases end in the
		// same exception type.
		if ((p = store.getParameter(name)) == null)
		{
			throw new ConfigUnknownParameterException("Unknown config parameter " + name);
		}
		else
		{
			p.value = value;
		}
	}

	/**
	 * Rebuilds the defaults before the lookup when store is null, so this read never fails just
	 * because the store was cleared. Any values set earlier are gone in that case.
	 */
	public final String getValue(String name) throws ConfigUnknownParameterException {
		if (store == null) {
			loadDefaults();
		}
		return store.getValue(name);
	}

	/**
	 * Does not rebuild defaults: it answers false when store is null instead of reloading.
	 */
	public final boolean hasValue(String name) {
		return store != null && store.hasParameter(name);
	}

	/**
	 * Returns null rather than an empty iterator when store is null. checkDeprecated tests for
	 * that null before walking the names.
	 */
	public final java.util.Iterator getParameterNames() {
		if (store != null) return store.sortedNameIterator();
		return null;
	}

	/**
	 * Throws only when the whole store is missing. An unknown name is left to store.getParameter,
	 * which may throw ConfigUnknownParameterException, a ConfigException that callers such as
	 * isEditable catch.
	 */
	public final ConfigParameter findParameter(String name) throws ConfigException {
		if (store != null) return store.getParameter(name);
		throw new ConfigException("No global parameters available");
	}


	/**
	 * Applies a value to the global or project configuration.  Applies value to project
	 * store if parameter is applicable to project or network, and a project store is
	 * supplied by the caller.
	 * @param name name of the parameter
	 * @param value value to set it to
	 * @param projectStore the store to apply the parameter value to
	 * @throws ConfigException if the config parameter is not found
	 */
	public final void applyValue(String name, String value, ConfigStore projectStore) throws ConfigException
	{
		// The lookup happens first, so an unknown name throws before either store is touched.
		ConfigParameter cp = findParameter(name);

		// The value goes to the project store only when both conditions hold. loadFile passes null
		// here, so every key it reads, project-scoped or not, sets the global parameter.
		if (cp.isProjectOrNetwork() && projectStore != null)
		{
			// A copy of the registry's parameter, holding the value given, is added to the project
			// store. In this branch the global parameter's value is left as it was.
			projectStore.addParameter(cp).value = value;
		}
		else
		{
			// The global parameter is updated in place, so every holder of this registry sees the
			// new value at once.
			cp.value = value;
		}
	}



	/**
	 * Loads the config from a file.
	 * @param file name of the file to load, or null to
	 * load the default config file
	 * @param clearProject not used
	 * @param showErrors whether to log warnings for deprecated and obsolete parameters
	 * @return a MethodResult containing any messages
	 */
	public final MethodResult loadFile(String file, boolean clearProject, boolean showErrors) throws ConfigException {
		// Starts out successful. Only unknown keys turn success to false, and read errors are
		// thrown rather than reported here.
		MethodResult result = new MethodResult(true);
		result.messages = new Vector();
		File f = null;
		// A null name means the override file if one is set, otherwise the default file in
		// config-path. Any other name is resolved against config-path.
		f = resolveFile(file);
		Properties p = new Properties();
		try
		{
			FileInputStream is = new FileInputStream(f);
			p.load(is);
			is.close();
		}
		catch(FileNotFoundException fe)
		{
			// A missing file becomes a ConfigFileNotFoundException without the path. Any other
			// read failure gets a message that includes the absolute path.
			throw new ConfigFileNotFoundException();
		}
		catch(IOException ie)
		{
			throw new ConfigException("Can not read config file " + f.getAbsolutePath() + " (" + ie.getMessage() + ")");
		}
		// We have a valid properties file.
		// Validate it, then update the global registry
		//
		Enumeration keys = p.keys();
		// Unknown keys are collected first and removed only after the enumeration ends, so the
		// Properties table is not changed while its keys are being walked.
		Vector removes = new Vector();
		// First -- check for invalid or unknown keys
		while (keys.hasMoreElements()) {
			Object k = keys.nextElement();
			String kname = (String)k;
			if (!store.hasParameter(kname)) {
				removes.add(kname);
			}
		}
		// For example, a file holding sync-time=1800 and foo=1 loses foo, adds the message
		// "Invalid key : foo", and sets success to false. sync-time is still applied in the next
		// loop, so a partly invalid file still takes effect.
		if (removes.size() > 0) {
			result.success = false;
			Iterator iremove = removes.iterator();
			while (iremove.hasNext()) {
				String kremove = (String)iremove.next();
				p.remove(kremove);
				result.messages.add("Invalid key : " + kremove);
			}
		}

		// Put the properties into the config registry
		keys = p.keys();
		// Keys are applied one by one, so a ConfigException from applyValue partway through leaves
		// the earlier keys applied and the later ones not.
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			this.applyValue(key, p.getProperty(key), null);
		}
		// check for deprecations and warn
		checkDeprecated(Boolean.valueOf(showErrors));
		// Messages list only the removed keys. Deprecation and obsolescence findings are stored on
		// the parameters themselves, not in this result.
		return result;
	}

	/**
	 * Walks every registered parameter, not just those in the loaded file. A lifecycle of 1 gets a
	 * warning only when both default and current value are non-null and differ. A lifecycle of 2
	 * always gets a warning and is forced back to its default, so a value loaded for it has no
	 * effect. Warnings are only assigned here, never cleared.
	 */
	private void checkDeprecated(Boolean showErrors)
	{
		Iterator nameEnumeration = getParameterNames();

		if (nameEnumeration == null)
		{
			return;
		}

		while (nameEnumeration.hasNext())
		{
			String name = (String) nameEnumeration.next();
			try
			{
				ConfigParameter p = findParameter(name);
				switch (p.lifecycle)
				{
					// deprecated
					case 1:
						if (p.defaultValue != null && p.value != null && !p.defaultValue.equals(p.value))
						{
							p.warning = "deprecated option has non-default value: " + p.name + "=" + p.value;
						}
						break;
					// obsolete
					case 2:
						p.warning = "obsolete option will be ignored: " + p.name;

						// change value to default
						p.value = p.defaultValue;
						break;
					default:
						break;
				}
				// When true, logWarning runs for every parameter visited, including those with no
				// warning set in this pass.
				if (showErrors)
				{
					p.logWarning();
				}
			}
			catch (ConfigException e)
			{
			}
		}
	}

	/**
	 * Saves the config to a file.
	 * @param file name of the file to store value in, or null to
	 * store in the default file name
	 */
	public final void saveFile(String file) throws ConfigException
	{
		// Unlike getValue, this does not rebuild defaults: saving with no store is an error, since
		// there would be nothing to write.
		if (store == null) throw new ConfigException("no global config available");

		File f = null;
		f = resolveFile(file);
		// A target that exists but cannot be written is rejected before any temporary file is
		// created.
		if (f.exists() && !f.canWrite()) {
			throw new ConfigException("Unable to overwrite config file " + f.getAbsolutePath());
		}
		// backup file
		File backup = new File(f.getAbsolutePath() + ".0");
		File tempfile = null;

		// Create the temporary file
		File tempdir = f.getParentFile();
		try
		{
			// The temporary file sits in the target's directory so the rename below stays within
			// the same directory. If f has no parent, getParentFile returns null and
			// createTempFile uses the system temporary directory.
			tempfile = File.createTempFile("temp", "conf", tempdir);
		}
		catch(IOException ie)
		{
			throw new ConfigException("Unable to create temporary file: " + ie.getMessage());
		}

		try
		{
			// Lines starting with # are comments to Properties.load, so this header and the
			// per-parameter notes are ignored when the file is read back.
			PrintWriter pw = new PrintWriter(new FileOutputStream(tempfile));
			pw.println("##C-Gate Server Global Configuration File");
			pw.println("## This file was written automatically by a command issued to the server");
			pw.println("## Created:" + (new Date()).toString());
			pw.println("## File name: " + f.getAbsolutePath());
			pw.println("## Note, backslash characters in property values must be shown as '\\\\'");
			// Names come out sorted, so files written from the same values list parameters in the
			// same order.
			Iterator i = store.sortedNameIterator();
			while (i.hasNext())
			{
				String key = (String)i.next();
				ConfigParameter p;
				p = store.getParameter(key);
				// Only changed parameters are written, so the file records overrides and every
				// absent parameter keeps its registered default on the next load.
				if (!p.isModified()) continue;
				pw.println("");
				pw.println("#### " + p.name + ":");
				pw.println("# " + p.description);
				pw.println("# Default Value: " + escapeBackslashes(p.defaultValue));
				pw.println("# Scope:         " + p.getScopeName());
				pw.println("# Effective on:  " + p.getApplyModeName());
				pw.println("###");
				// Escaping keeps the value intact through Properties.load. For example, a path
				// value of C:\data is written as C:\\data and read back as C:\data.
				pw.println(key + "=" + escapeBackslashes(p.value));
			}
			pw.println("## End of configuration file");
			pw.flush();
			pw.close();
			boolean ok = true;
			// The old backup is removed first so the rename below does not meet an existing
			// target, which renameTo may refuse depending on the platform.
			backup.delete();
			if (f.exists())
			{
				// If this rename fails, the original file is left untouched, the temporary file is
				// deleted, and an exception is thrown.
				if (!f.renameTo(new File(f.getAbsolutePath() + ".0")))
				{
					ok = false;
				}
			}
			if (ok) {
				// If this second rename fails, the original content survives only in the ".0"
				// backup, and the target path has no file until a later save succeeds.
				if (!tempfile.renameTo(f))
				{
					ok = false;
				}
			}
			if (!ok) {
				tempfile.delete();
				throw new ConfigException("Unable to replace existing config file " + f.getAbsolutePath());
			}
		}
		catch(IOException ie)
		{
			// Opening the temporary file can fail with FileNotFoundException, an IOException,
			// which is reported here with its message.
			throw new ConfigException("Config save failed: " + ie.getMessage());
		}
	}

	/**
	 * An explicit name is always placed under config-path, even when an override file is set. For
	 * example, "alt.txt" resolves to config-path/alt.txt, while null with no override resolves to
	 * config-path/C-GateConfig.txt.
	 */
	private File resolveFile(String file) {
		File f = null;
		if(file == null)
		{
			if(this.getOverrideFile() == null)
			{
				f = new File(UnitSlot.getConfigValue("config-path", null), "C-GateConfig.txt");
			}
			else
			{
				f = this.getOverrideFile();
			}
		}
		else
		{
			f = new File(UnitSlot.getConfigValue("config-path", null), file);
		}
		return f;
	}

	/**
	 * Override the default location for the config file.
	 * Set the filename to null in load or saveFile() when
	 * calling.
	 * @param overrideFile File reference of the config file
	 * to be used.
	 */
	private void setOverrideFile(File overrideFile) {
		this.overrideFile = overrideFile;
	}

	private File getOverrideFile() {
		return overrideFile;
	}

	/**
	 * Returns true if the named parameter applies to a project or network.
	 */
	public final boolean isEditable(String name)
	{
		try
		{
			return findParameter(name).isProjectOrNetwork();
		}
		catch (ConfigException ce)
		{
		}
		return false;
	}

	/**
	 * Returns true if this parameter is marked obsolete.
	 */

	private boolean isObsolete(String name)
	{
		try
		{
			return findParameter(name).scope == 2;
		}
		catch (ConfigException ce)
		{
			return false;
		}
	}

	/**
	 * Returns true if this parameter should be visible
	 * @param name name of parameter
	 */
	public final boolean isVisible(String name) {
		try
		{
			ConfigParameter p = findParameter(name);
			return p.isNetwork();
		}
		catch (ConfigException ce)
		{
		}
		return false;
	}

	/**
	 * Escapes all backslashes with a double backslash.
	 * Used to make values safe to store in a properties file.
	 */
	private static String escapeBackslashes(String s) {
		if (s == null) s = "";
		StringBuffer sb = new StringBuffer();
		for (int t = 0 ; t < s.length() ; t++) {
			char c = s.charAt(t);
			if (c != '\\') sb.append(c);
			else sb.append("\\\\");
		}
		if (sb.length() > 0) {
			return sb.toString();
		}
		return "";
	}

	/**
	 * Returns the live store itself, which may be null, so changes made through it act directly on
	 * this registry.
	 */
	@Override
	public final ConfigStore getParameters() {
		return store;
	}

	/**
	 * Turns an unknown-name exception into a null result, so callers must check for null instead
	 * of catching.
	 */
	@Override
	public final ConfigParameter getParameter(String name)
	{
		try
		{
			return store.getParameter(name);
		}
		catch(ConfigUnknownParameterException ce)
		{
			return null;
		}
	}

	/**
	 * Does not rebuild defaults and ignores project scope, always changing the global parameter.
	 * For example, if sync-time currently holds 3600, setting it to 3600 again throws
	 * ConfigValueNotDifferentException and changes nothing.
	 */
	@Override
	public final void setValue(String name, String value) throws ConfigUnknownParameterException,
		ConfigValueNotDifferentException {
		// check that the parameter exists
		ConfigParameter cp = store.getParameter(name);
		if (cp == null) throw new ConfigUnknownParameterException();

		// the value must be different to the current value
		if (cp.value.equals(value)) throw new ConfigValueNotDifferentException();

		cp.value = value;
	}

	@Override
	public final void resetParameter(String name) { }

}
