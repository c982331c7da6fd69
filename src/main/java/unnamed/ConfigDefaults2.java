/*
 * Registers each listed server setting with a ConfigStore, giving it a name, a default, a
 * description and three integer attributes. registerDefaults makes the calls in a fixed order, and
 * each call goes through one of two private helpers that differ only in passing class 0 or 1 to
 * ConfigParameter.create. Every default is a string literal or null, numbers included. Nothing
 * here catches ConfigException, so one failed registration stops the remaining calls and passes
 * the exception to the caller.
 */
package unnamed;

import com.brinono.cgate.config.ConfigException;

/**
 * Has only static members and keeps no state; the store handed to registerDefaults is the only
 * object passed on to ConfigParameter.create.
 */
public final class ConfigDefaults2 {
	/**
	 * The method does not check its store argument, so a null store is passed unchanged into every
	 * ConfigParameter.create call.
	 */
	public static void registerDefaults(ConfigStore store) throws ConfigException
    {
        // Config change port settings
        registerSetting(store, "use-config-change-port", "yes", "Enable the config change port operation", 1, 1, 0);
        // The default port 20026 sits beside the command (20023), event (20024) and load change
        // (20025) port defaults registered further down, so changing one calls for checking the
        // others for clashes.
        registerSetting(store, "config-change-port", "20026", "Port number to use for the config change port", 1, 1, 0);
        // The trailing three integers in every call map to visibility, scope and type, in that
        // order. Both ccp.* display switches pass 1 as the type, unlike the two port settings
        // above, which pass 0.
        registerSetting(store, "ccp.display-oids", "yes", "Display OIDs in the config change port (CCP)", 1, 1, 1);
        registerSetting(store, "ccp.display-state", "yes", "Display object state changes in the config change port (CCP)", 1, 1, 1);

		// Server settings
		registerSetting(store, "hide-project-names", "no", "Do not show project names in any output from the server", 1, 1, 1);
		registerSetting(store, "use-1.0-addressing", "no", "Use C-Gate 1.0-style addresses in any output from the server", 1, 1, 1);
		registerSetting(store, "tag-name-output", "no", "Show tag names in any output from the server", 1, 1, 1);
		registerSetting(store, "event-millis", "no", "Show milliseconds in event outout displayed as .xxx after time", 1, 1, 0);
        // event.display-oids and ccp.display-oids are separate keys with the same yes default, so
        // each one has to be changed on its own.
        registerSetting(store, "event.display-oids", "yes", "Display OIDs in event output if OID is available", 1, 1, 1);

        // Project settings
        registerSetting(store, "project.default.dir", "tag/", "Default directory holding project files", 1, 1, 0);
        registerSetting(store, "project.default", "", "Name of the default project", 1, 1, 0);
        // project.default and project.start both default to an empty string rather than null. By
        // its description, project.start holds several project names in one space-separated
        // string.
        registerSetting(store, "project.start", "", "Space-separated list of projects to start on server startup", 1, 1, 0);
        // The tag/archived default sits inside the tag/ default of project.default.dir, but the
        // two are independent settings, so changing one leaves the other as it is.
        registerSetting(store, "project.default.archive-dir", "tag/archived", "Directory where archived projects are stored", 1, 1, 0);

        // Directory settings
		registerSetting(store, "config-path", "config", "Path to directory where configuration files are held", 1, 1, 0);
		// macro-path differs from config-path only in passing scope 3 instead of 1; both use the
		// same helper and therefore the same class 0.
		registerSetting(store, "macro-path", "macros", "Path to directory where macro files are stored", 1, 3, 0);

		// Project settings
		registerSetting(store, "unit-auto-delete", "no", "Units are automatically deleted from the server if they are not found on the network", 3, 3, 1);
		// unit-auto-delete and unit-auto-update-db both default to no and both pass 3, 3, 1,
		// unlike the 1, 1, 0 pattern of the earlier Project settings block.
		registerSetting(store, "unit-auto-update-db", "no", "Units parameters are automatically updated to the project database", 3, 3, 1);

		// File operations
		registerSetting(store, "file.base", ".", "Root directory for FILE commands", 1, 3, 0);

		// Only the base name networks.txt is stored here; nothing in this method adds the project
		// name that the description mentions.
		registerSetting(store, "networks-file", "networks.txt", "The base name of the networks file, which will be prefixed" +
																"by the project name to make the network filename ", 1, 1, 1);
        // By its description, the default of 3600 seconds puts one hour between sync starts. The
        // value is stored as the string "3600", not as a number.
        registerSetting(store, "sync-time", "3600", "Time in seconds between the beginnings of successive sync operations", 3, 2, 0);

        // Sync settings
        registerSetting(store, "sync.global-pool-size", "25", "Maximum number of concurrent background syncs", 1, 1, 0);
        // With the defaults of 25 overall and 3 per gateway, eight gateways allow only 8 × 3 = 24
        // concurrent syncs, so the global limit of 25 can only bind once nine or more gateways are
        // busy.
        registerSetting(store, "sync.gateway-pool-size", "3", "Maximum number of concurrent background syncs per local gateway", 1, 1, 0);
        // Parameter sync levels
		registerFlagSetting(store, "sync.unit-parameter.project",				"5", "Sync level for a unit's Project parameter", 1, 1, 0);
		// The parameter sync levels all go through registerFlagSetting, so they get class 1, and
		// each defaults to the level string "5".
		registerFlagSetting(store, "sync.unit-parameter.areaaddress",			"5", "Sync level for a unit's AreaAddress parameter", 1, 1, 0);
		registerFlagSetting(store, "sync.unit-parameter.patchversion",			"5", "Sync level for a unit's PatchVersion parameter", 1, 1, 0);
		registerFlagSetting(store, "sync.unit-parameter.currentsenselevels",	"5", "Sync level for a unit's CurrentSenseLevels parameter.", 1, 1, 0);
		registerFlagSetting(store, "sync.unit-parameter.unitsummary",			"5", "Sync level for a unit's UnitSummary parameter.", 1, 1, 0);
		registerFlagSetting(store, "sync.unit-parameter.physicaloutputlevels",	"5", "Sync level for a unit's PhysicalOutputLevels parameter.", 1, 1, 0);
		// Seven keys share the sync.unit-parameter. prefix with identical attributes, so raising
		// one parameter's level means editing that single key.
		registerFlagSetting(store, "sync.unit-parameter.targetlevels", 			"5", "Sync level for a unit's TargetLevels parameter.", 1, 1, 0);
        // General app settings
        registerFlagSetting(store, "sync.app-stage.psync", "yes", "If yes, performs a final psync of all units", 1, 1, 0);

		// unravel.readdress-bridge passes scope 3, as do the two network.bridge.mmi-* settings
		// registered near the end of the method, even though they sit far apart in the list.
		registerSetting(store, "unravel.readdress-bridge", "yes", "During an unravel, automatically readdress the bridge to match the near side network", 3, 3, 1);
		// 5500 ms is 5.5 seconds. If every try waited the full delay, one send plus the 2 default
		// retries below would take 3 × 5500 = 16500 ms.
		registerSetting(store, "response-delay", "5500", "Time in milliseconds to wait for a response before errors or resending", 3, 2, 0);

		// Network Settings
		registerSetting(store, "network.retries", "2", "Number of times commands are retried before the command is deemed to have failed", 3, 2, 0);
		// PCI checking starts at retry 1, below the default retry count of 2, so with the defaults
		// it can begin before the retries run out.
		registerSetting(store, "network.retries.pci-check", "1", "PCI Checking begins at this number of retries", 3, 2, 0);
		// By the descriptions, three failed commands, or three failed units during sync as set
		// just below, put the network in error.
		registerSetting(store, "network.error.commands-failed", "3", "Number of times commands should fail before the network is deemed to be in error", 3, 2, 0);
		registerSetting(store, "network.error.units-failed", "3", "Number of units to fail during sync before the network is deemed to be in error", 3, 2, 0);
		// A hysteresis of 0 recovered units is the default; the count is separate from the two
		// failure thresholds above.
		registerSetting(store, "network.error.units-failed-hysteresis", "0", "Number of units to recover during sync before the network is deemed OK again", 3, 2, 0);
		registerSetting(store, "network.auto-phantom-bridge", "yes", "Automatically create phantom bridge units and networks when messages are received", 3, 2, 0);
		registerSetting(store, "network.pci.poll-interval", "60", "Interval to poll gateway to check the connection", 3, 2, 0);
		// A 250 ms gap between sends allows at most 1000 / 250 = 4 commands per second when no
		// other pacing mechanism applies, per the description.
		registerSetting(store, "cbus-tx-delay", "250", "Time in milliseconds between commands sent to the network if there is no other mechanism in use (flow control, pci-sync)", 3, 2, 0);
		registerSetting(store, "cbus.tx-compress", "yes", "Perform header compression on outgoing commands", 3, 2, 0);
		registerSetting(store, "cbus.tx-cache", "yes", "Cache outgoing identical commands", 3, 2, 0);
		registerSetting(store, "use-queue-sweeper", "yes", "Run the queue sweeper to remove stale commands", 3, 2, 1);
		// By its description, the sweeper runs every 2000 ms, or 2 seconds. This timeout is a
		// separate key from use-queue-sweeper, so it is stored even when the sweeper is switched
		// off.
		registerSetting(store, "sweep-timeout", "2000", "Time in milliseconds between executions of the queue sweeper", 3, 2, 0);
		registerSetting(store, "cbus-application", "56", "The default application number for this network. This should be left set to 56", 3, 2, 0);
		registerSetting(store, "report-new-objects", "no", "Sends events indicating when new units are located on the network", 3, 2, 0);
        // network.source passes the attribute triple 2, 1, 1, which no other call in this method
        // uses. Its default db is one of the two values its description allows.
        registerSetting(store, "network.source", "db", "The default source of networks definitions.  Valid values are db or file", 2, 1, 1);
        registerSetting(store, "network.state-interval", "0", "Interval (seconds) between network status events being sent for all networks", 1, 1, 0);

		// Connection options
        registerSetting(store, "auto-reopen", "yes", "Automatically attempt to re-open networks that have been closed due to failures.", 3, 2, 0);
		// 15000 ms gives a 15-second gap between reopen attempts, which by the description applies
		// while auto-reopen is yes.
		registerSetting(store, "reopen-delay", "15000", "Delay time in milliseconds between attempted re-opens of a network", 3, 2, 0);
		registerSetting(store, "speed-write", "yes", "Enable fast writing of on/off/ramp commands with instant returns", 3, 2, 1);
		registerSetting(store, "pci-flow-control", "yes", "Enable XON/XOFF flow control by the PCI", 3, 2, 1);
		registerSetting(store, "local-flow-control", "no", "Perform flow control in the server rather than the serial port", 3, 2, 1);
		registerSetting(store, "sync-fast-pci", "yes", "Operate PCI in a synchronous mode (wait for response before sending)", 3, 2, 1);
		registerSetting(store, "startup-delay", "0", "(DEPRECATED) Delay (in seconds) before opening a network", 3, 2, 0);
		registerSetting(store, "pci.local-sal", "yes", "Send Application-Connect compatible messages via this PCI", 3, 2, 1);
		registerSetting(store, "network.application-connect", "yes", "Model application connect and forwarding for bridges", 3, 2, 0);

		// Debug options
		registerSetting(store, "comms-debug", "no", "Enable write of comms debug log", 3, 2, 0);
		// memory-report is the only setting in the debug group with visibility 1; the other four
		// pass 3.
		registerSetting(store, "memory-report", "no", "Write memory reports along with heartbeat", 1, 2, 0);
		registerSetting(store, "allow-fast-start", "no", "Allow networks to use database for fast startup", 3, 2, 1);
		registerSetting(store, "allow-v3-pci", "yes", "Allow network to use version 3 or later PCI advanced features", 3, 2, 1);
        registerSetting(store, "serial.fixbaud", "yes", "Serial network connection will attempt to fix buad rate if no response", 3, 2, 1);

		// The default 5 lies within the 0 to 9 range in the description, so events at levels 0
		// through 5 are reported and those at 6 through 9 are not.
		registerSetting(store, "global-event-level", "5", "Global event reporting level (events <= event level will be reported (range 0-9)", 1, 3, 0);

        // CGate server options
        registerSetting(store, "cgate-name", "Example C-Gate", "Name of this server", 1, 1, 1);
        // By the description, the file name is taken relative to the config directory, whose
        // default is config from config-path, so with both defaults the file is config/access.txt.
        registerSetting(store, "access-control-file", "access.txt", "Name of this access control file relative to the config directory", 1, 1, 0);

        // Unit Catalog options
        registerSetting(store, "unitcatalog.filename", "cbusunits.xml", "Name of the unit catalog file", 1, 1, 0);
        // With both defaults, the unit catalog is cbusunits.xml inside unitspec. The application
        // catalog further down uses that same unitspec directory.
        registerSetting(store, "unitcatalog.directory", "unitspec", "Directory where the unit catalog is stored (relative to server home directory)", 1, 1, 0);
        registerSetting(store, "tag-validate-db", "yes", "Perform XML validation on tag databases", 1, 1, 1);
        registerSetting(store, "use-tags", "yes", "Use tag databases", 1, 1, 1);
        // tag-use-zip defaults to no while tag-validate-db and use-tags default to yes; all three
        // pass 1, 1, 1.
        registerSetting(store, "tag-use-zip", "no", "Store tag databases as zip files", 1, 1, 1);
	    registerSetting(store, "tag-autosave", "no", "If project (tag) database is updated by learn mode, then automatically save the database to disk", 1, 3, 1);
        registerSetting(store, "default-tag-db", "", "(DEPRECATED -- only supported to prevent errors for old configs", 1, 3, 0);
        // tagname-prefix defaults to yes and passes 1, 1, 1, the same attributes as the tag
        // settings above it.
        registerSetting(store, "tagname-prefix", "yes", "Require prefix before tag names in address paths", 1, 1, 1);

		// Server-wide PP settings
		registerSetting(store, "pp.spec-base-directory", "unitspec/", "Base directory for unit specifications", 1, 1, 0);
		registerSetting(store, "allow-recall-write", "yes", "Enable the recall from command sessions", 1, 1, 1);

        // ---------------
        // Command interface support
        //
        registerSetting(store, "command-local-address", null, "If set, gives the IP address that the command interface server will be started on", 1, 1, 0);
        // The default is the single word all rather than an address; by the description, any other
        // value is a space-separated list of addresses or hostnames.
        registerSetting(store,"accept-connections-from", "all", "Space separated list of IP addresses or hostnames from which to accept command connections", 1, 1, 1);
		registerSetting(store, "command-port", "20023", "TCP port number for the command interface", 1, 1, 0);
		// The event port default 20024 is one above the command port default 20023 on the line
		// before.
		registerSetting(store, "event-port", "20024", "TCP port number for the event interface", 1, 1, 0);

        // ---------------
        // Application options
        //
        registerSetting(store, "clock.master", "no", "Operate the clock application in master mode", 3, 2, 0);
        // clock.master switches master mode on, and clock.mastermode picks which master mode to
        // use, so by their descriptions the two work as a pair.
        registerSetting(store, "clock.mastermode", "secondary", "Selects primary or secondard master mode", 3, 2, 0);
        // A 30-minute interval gives two clock and timekeeping messages per hour with the default.
        registerSetting(store, "clock.update-interval", "30", "Interval in minutes between clock and timekeeping messages", 3, 2, 0);
        registerSetting(store, "enable.save-state", "no", "Allow the Control Enable application to save state to disk and restore it", 3, 2, 0);
        registerSetting(store, "lighting.learn-update", "no", "Allow the Lighting Application to perform database updates from Learn mode",  3, 2, 0);
        // lighting.auto-phantom-groups passes scope 3, while the other application options in this
        // block pass 2.
        registerSetting(store, "lighting.auto-phantom-groups", "yes", "Automatically create phantom groups when lighting commands received from the network",  3, 3, 0);

        // ---------------
        // CGroup support
        //
        registerSetting(store, "use-cgroups", "no",             "Use C-Groups", 2, 2, 1);
        // By its description, the C-Groups file name is taken relative to the config directory. It
        // shares the attributes 2, 2, 1 with use-cgroups.
        registerSetting(store, "cgroups-file", "cgroups.txt",  "Name of the C-Groups file in the config directory", 2, 2, 1);

        // ---------------
        // API support
        //
		registerFlagSetting(store, "prerelease.use-api-file", "no", "Load api versions from api.txt in the config directory (prerelease only)", 1, 1, 0);
		// Both prerelease keys go through registerFlagSetting and therefore get class 1.
		registerFlagSetting(store, "prerelease.custom-version", "", "Produce a custom version string (prerelease only)", 1, 1, 0);

        // -----------------
        // Serial port plugin
		registerFlagSetting(store, "serial.plugin-id",  "serialio",  "Name of the serial port plugin library to use", 1, 1, 0);

        // ---------------
        // SmartInspect support
        //
		registerFlagSetting(store, "smartinspect-mode",                      "none",                                 "SmartInspect mode",                                          1, 1, 0);
		// All six SmartInspect keys use registerFlagSetting with 1, 1, 0. The file and tcp keys
		// are registered whatever value smartinspect-mode holds, and that mode defaults to none.
		registerFlagSetting(store, "smartinspect-file",                      "event9.sil",                           "The file to send the SmartInspect messages to",              1, 1, 0);
		// The size limit is stored with its unit as the text 100MB, unlike the other size settings
		// here, which are plain digit strings.
		registerFlagSetting(store, "smartinspect-file-max",                  "100MB",                                "The maximum size (if any) to use in SmartInspect file mode", 1, 1, 0);
		registerFlagSetting(store, "smartinspect-file-rotate",               "none",                                 "The rotation (if any) to use in SmartInspect file mode",     1, 1, 0);
		registerFlagSetting(store, "smartinspect-tcp-host",                  "localhost",                            "The host to send messages to in SmartInspect tcp mode",      1, 1, 0);
		// By their descriptions, the tcp host and port defaults apply only when SmartInspect runs
		// in tcp mode.
		registerFlagSetting(store, "smartinspect-tcp-port",                  "4228",                                 "The port to send messages to in SmartInspect tcp mode",      1, 1, 0);

        // ---------------
        // Event support
        //
		registerSetting(store, "use-event-file", "yes", "Save events to a file (filename specified in event-filename)", 1, 1, 0);
		// By its description, event-filename is used only when use-event-file is yes, but both
		// keys are registered in every case.
		registerSetting(store, "event-filename", "event.log", "Filename for the event log (if enabled by use-event-file)", 1, 1, 0);
		registerSetting(store, "event-mode", "server", "Set to server to run an event server, or as socket to deliver events to another host/port", 1, 1, 0);
		// By its description, event-host applies only when event-mode is socket rather than the
		// default server.
		registerSetting(store, "event-host", "localhost", "Hostname to send events to, if event-mode is set to socket", 1, 1, 0);
		// event-printer passes null as its default, as do command-local-address and
		// secure.bind-address, so for these three settings ConfigParameter.create receives null
		// instead of a string.
		registerSetting(store, "event-printer", null, "Name of device to use as event printer (eg. LPT1)", 1, 1, 1);
		registerSetting(store, "heartbeat-time", "0", "Number of seconds between heartbeat events", 1, 1, 0);

        // ---------------
        // Load change port support
        //
		registerSetting(store, "use-load-change-port", "yes", "Start the load change port", 1, 1, 0);
		// The load change port default 20025 fills the gap between the event port (20024) and the
		// config change port (20026).
		registerSetting(store, "load-change-port", "20025", "TCPIP port to use for load change port", 1, 1, 0);

        // ---------------
        // Event buffers
        //
		registerSetting(store, "event-sink.buffer-size",  "500",         "Maximum number of lines in each event-sink by default",                               1, 1, 0);
		registerSetting(store, "load-change.buffer-size", "500",       "Maximum number of lines in the load change event buffer",                             1, 1, 0);
		// The event-file buffer default of 2000 lines is four times the 500-line defaults of the
		// event-sink and load change buffers.
		registerSetting(store, "event-file.buffer-size", "2000", "Maximum number of lines in the event-file buffer",                                   1, 1, 0);
		registerSetting(store, "event-file.split", "yes",       "Determines whether the event-file will be split",                                     1, 1, 0);
		registerSetting(store, "event-file.split-size", "5000000", "Size in bytes at which to split the event-file",                                      1, 1, 0);
		// With a split size of 5,000,000 bytes and at most 50 split files, split event files can
		// reach 50 × 5,000,000 = 250,000,000 bytes, per the two descriptions.
		registerSetting(store, "event-file.split-count", "50", "Maximum number of split event-files",                                                 1, 1, 0);
		// keep-days is a separate limit from split-count, so old event files are governed by two
		// independent settings.
		registerSetting(store, "event-file.keep-days", "7", "Number of days worth of event files to keep",                                         1, 1, 0);
		registerSetting(store, "event-file.startup-dump", "yes", "Dump useful information to the event file on startup",                             1, 1, 0);
		// event-file.asynchronous is the only event-file key registered through
		// registerFlagSetting, so it alone in this group gets class 1.
		registerFlagSetting(store, "event-file.asynchronous", "yes", "Enable asynchronous logging to the event file.", 1, 1, 0);
		// Level 9 is the top of the 0 to 9 range given for global-event-level, so the event file
		// takes events of every level by default, while only levels 0 to 5 are reported under the
		// global default of 5.
		registerSetting(store, "event-file.event-level", "9", "Event level to log to the event file.",                                             1, 1, 0);

        // ---------------
        // Scene Support
        //
		registerSetting(store, "use-scenes", "no", "Enable CGate server scenes", 1, 1, 1);
		// By its description, scene-base is a path relative to the server base directory, and it
		// is registered whether or not use-scenes is on.
		registerSetting(store, "scene-base", "scene", "Path to scene files (relative to server base directory)", 1, 1, 1);

        // ---------------
        // SSL Support
        //
        registerFlagSetting(store, "secure.keystore-dir", "key", "Directory where keystores are held", 1, 3, 2);
        // The secure.* calls made through registerFlagSetting are the only calls in this method
        // that pass 2 as the type argument. secure.port-base and secure.bind-address use
        // registerSetting with type 0.
        registerFlagSetting(store, "secure.keystore-file", "cis.ks", "Default keystore file relative to secure.keystore-dir", 1, 3, 2);
        registerFlagSetting(store, "secure.enable", "yes", "Enable secure (SSL) communication ports", 1, 1, 2);
        // The base port 20123 is exactly 100 above the command port default 20023.
        registerSetting(store, "secure.port-base", "20123", "Base port number for SSL secured ports", 1, 1, 0);
        registerFlagSetting(store, "secure.keystore-password", "CHANGE_ME", "Keystore password for the keystore given in secure.keystore-file", 1, 1, 2);
        registerFlagSetting(store, "secure.key-password", "CHANGE_ME", "Key password for the keys stored in the keystore given in secure.keystore-file", 1, 1, 2);
        registerSetting(store, "secure.bind-address", null, "hostname or ip address of local interfaces to bind secure interfaces to", 1, 1, 0);
        registerFlagSetting(store, "secure.client-auth", "yes", "Require client authentication before SSL connection", 1, 3, 2);

        // ---------------
        // Instance lock
        //
		registerSetting(store, "instance.lock-file", "cgate.lock", "filename for the lock to ensure one instance of C-Gate only", 1, 1, 0);
		// By its description, the lock file counts as stale after 20 seconds.
		registerSetting(store, "instance.lock-timeout", "20", "stale timeout for instance lock file, in seconds", 1, 1, 0);

		// Application options
		registerSetting(store, "application.show-command-failure",    "yes", "Show SAL command failures in SCP and event port",       2, 3, 1);
		// These two application.* switches pass visibility 2 and scope 3, unlike the catalog
		// entries below, which pass 1, 1, 0.
		registerSetting(store, "application.model-change-events",     "yes", "show events indicating model updates from sync processes", 2, 3, 1);
        registerSetting(store, "application.catalog.filename",    "applications.xml", "application catalog filename",     1, 1, 0);
        // Some directory defaults end with a slash (tag/, unitspec/, transform/) and others do not
        // (config, macros, unitspec, key), so code that joins them with file names cannot assume
        // either form.
        registerSetting(store, "application.catalog.directory",    "unitspec", "directory where application catalog is stored",     1, 1, 0);

		// Server behaviour
		registerSetting(store, "command.encoding",    "utf-8", "character encoding used for command, event, SCP and CCP ports",     1, 1, 1);
		registerSetting(store, "patchset.file",    "patchset.zip", "name of the file containing patch sets",		1, 1, 1);
		registerSetting(store, "console.enable-commands",    "yes", "allow command input on the console",		1, 1, 0);
		registerSetting(store, "command.show-time",    "no", "show execution time events for commands",		1, 1, 0);
		// command.show-responses defaults to yes while command.show-time defaults to no; the two
		// keys are independent.
		registerSetting(store, "command.show-responses",    "yes", "produce an event for each response to a command",		1, 1, 1);

		// XSLT Transforms
        registerSetting(store, "transform.base",    "transform/", "base directory for xslt transforms",		1, 1, 0);

		registerSetting(store, "network.bridge.mmi-failure-ceiling", "10",   "Max number of failed MMIs in a row before aborting net check_unravel on a bridged network", 3, 3, 0);
		// By the two descriptions, up to 10 consecutive failed MMIs, each followed by a 1000 ms
		// delay, add up to 10 seconds of fallback waiting before the check is aborted.
		registerSetting(store, "network.bridge.mmi-fallback-delay",  "1000", "Delay after failed bridge installation MMI when performing net check_unravel (milliseconds)", 3, 3, 0);

        // This is the last registration, and it is a flag setting. The default 5 is the top of the
        // 1 to 5 range in its description, and nothing in this method enforces that range.
        registerFlagSetting(store, "network.simultaneous-identifies", "5", "Simultaneous Identify command being sent out during network scan (must be 1 to 5)", 3, 2, 0);
	}

	////
	// Helper functions for the initialization routine
	//

	// Registers a parameter with class 0
	private static void registerSetting(ConfigStore store, String name, String defaultVal, String description, int visibility, int scope, int type) throws ConfigException
	{
		// The helper takes the default before the description, but create receives the description
		// before the default, so the two must stay in this order when either side is edited.
		ConfigParameter.create(store, name, description, defaultVal, visibility, scope, 0, type);
	}

	// Registers a parameter with class 1
	private static void registerFlagSetting(ConfigStore store, String name, String defaultVal, String description, int visibility, int scope, int type) throws ConfigException
	{
		// This helper makes the same description and default swap as registerSetting; the only
		// value it passes differently is the 1 in the class position.
		ConfigParameter.create(store, name, description, defaultVal, visibility, scope, 1, type);
	}
}
