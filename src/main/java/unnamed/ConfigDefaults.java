/*
 * Registers the server's configuration parameters with a ConfigStore, each with a name, default
 * value, description and three integer arguments (access, apply, flags). The static
 * registerDefaults calls one of two helpers once per parameter, in a fixed order. registerSetting
 * and registerFlagSetting both forward to ConfigParameter.create and differ only in the group
 * value they pass: 0 for registerSetting and 1 for registerFlagSetting. A ConfigException thrown
 * by any registration propagates out of registerDefaults, and the parameters after it in the
 * sequence are not registered.
 */
package unnamed;

import com.brinono.cgate.config.ConfigException;

/**
 * <p>
 * The ConfigDefaults class registers the server's configuration
 * parameters together with their default values and descriptions.
 * </p>
 *
 * @see     ConfigStore
 */
public class ConfigDefaults
{
  private NetworkSync2 context;

  public ConfigDefaults(NetworkSync2 networkContext)
  {
  }

  public ConfigDefaults()
  {
  }

  /**
   * Static, so no ConfigDefaults instance is needed. Each call registers one named parameter. The
   * order of the calls only decides which parameters are already registered if a later call throws
   * ConfigException; the remaining calls are then skipped.
   */
  public static void registerDefaults(ConfigStore cf) throws ConfigException
  {
    // The config change port entries come as a pair: the on/off switch defaults to yes and the
    // port number defaults to 20026. That number follows the command (20023), event (20024) and
    // load change (20025) ports registered further down.
    registerSetting(cf, "use-config-change-port", "yes",
                    "Enable the config change port operation", 1, 1,
                    0);
    registerSetting(cf, "config-change-port", "20026",
                    "Port number to use for the config change port", 1, 1,
                    0);
    // The two ccp.* entries pass 1 as their last argument, while the two port entries above pass
    // 0, so the flags value differs within one feature group.
    registerSetting(cf, "ccp.display-oids", "yes",
                    "Display OIDs in the config change port (CCP)", 1, 1,
                    1);
    registerSetting(cf, "ccp.display-state", "yes",
                    "Display object state changes in the config change port (CCP)", 1, 1,
                    1);
    registerSetting(cf, "hide-project-names", "no",
                    "Do not show project names in any output from the server", 1, 1,
                    1);
    registerSetting(cf, "use-1.0-addressing", "no",
                    "Use C-Gate 1.0-style addresses in any output from the server", 1, 1,
                    1);
    registerSetting(cf, "tag-name-output", "no",
                    "Show tag names in any output from the server", 1, 1,
                    1);
    // Per its description, turning this on appends the milliseconds to event times as .xxx, for
    // example 10:15:30.250 instead of 10:15:30.
    registerSetting(cf, "event-millis", "no",
                    "Show milliseconds in event outout displayed as .xxx after time", 1, 1,
                    0);
    registerSetting(cf, "event.display-oids", "yes",
                    "Display OIDs in event output if OID is available", 1, 1,
                    1);
    // The archive directory default tag/archived, registered a few lines below, sits inside this
    // default project directory tag/.
    registerSetting(cf, "project.default.dir", "tag/",
                    "Default directory holding project files", 1, 1,
                    0);
    // Unlike the null defaults used for command-local-address, event-printer and
    // secure.bind-address, these two project entries pass an empty string literal as the default.
    registerSetting(cf, "project.default", "",
                    "Name of the default project", 1, 1, 0);
    registerSetting(cf, "project.start", "",
                    "Space-separated list of projects to start on server startup", 1, 1,
                    0);
    registerSetting(cf, "project.default.archive-dir", "tag/archived",
                    "Directory where archived projects are stored", 1, 1,
                    0);
    registerSetting(cf, "config-path", "config",
                    "Path to directory where configuration files are held", 1, 1,
                    0);
    // The first entry whose apply argument is 3 instead of 1. The access argument stays at 1, so
    // the two integers vary independently.
    registerSetting(cf, "macro-path", "macros",
                    "Path to directory where macro files are stored", 1, 3,
                    0);
    // Both unit-auto-* entries pass 3 for access and for apply, together with flags 1. Most of the
    // network and bus tuning entries below use access 3 with apply 2 instead.
    registerSetting(cf, "unit-auto-delete", "no",
                    "Units are automatically deleted from the server if they are not found on the network", 3, 3,
                    1);
    registerSetting(cf, "unit-auto-update-db", "no",
                    "Units parameters are automatically updated to the project database", 3, 3,
                    1);
    registerSetting(cf, "file.base", ".",
                    "Root directory for FILE commands", 1, 3,
                    0);
    registerSetting(cf, "networks-file", "networks.txt",
                    "The base name of the networks file, which will be prefixed" +
                    "by the project name to make the network filename ", 1, 1,
                    1);
    // A default of 3600 seconds means one hour between the starts of two successive sync
    // operations, measured start to start rather than end to start.
    registerSetting(cf, "sync-time", "3600",
                    "Time in seconds between the beginnings of successive sync operations", 3, 2,
                    0);
    // Background sync concurrency is capped twice: at most 25 syncs overall by default, and at
    // most 3 per local gateway (next entry). A server with 10 gateways could therefore start up to
    // 30 per-gateway, but the global cap of 25 is lower.
    registerSetting(cf, "sync.global-pool-size", "25",
                    "Maximum number of concurrent background syncs", 1, 1,
                    0);
    registerSetting(cf, "sync.gateway-pool-size", "3",
                    "Maximum number of concurrent background syncs per local gateway", 1, 1,
                    0);
    // The sync.unit-parameter.* entries, and the sync.app-stage.psync entry after them, go through
    // registerFlagSetting, so they are registered with group value 1 instead of 0. All seven unit
    // parameters share the same default level of 5.
    registerFlagSetting(cf, "sync.unit-parameter.project", "5",
                        "Sync level for a unit's Project parameter", 1, 1,
                        0);
    registerFlagSetting(cf, "sync.unit-parameter.areaaddress", "5",
                        "Sync level for a unit's AreaAddress parameter", 1, 1,
                        0);
    registerFlagSetting(cf, "sync.unit-parameter.patchversion", "5",
                        "Sync level for a unit's PatchVersion parameter", 1, 1,
                        0);
    registerFlagSetting(cf, "sync.unit-parameter.currentsenselevels", "5",
                        "Sync level for a unit's CurrentSenseLevels parameter.", 1, 1,
                        0);
    registerFlagSetting(cf, "sync.unit-parameter.unitsummary", "5",
                        "Sync level for a unit's UnitSummary parameter.", 1, 1,
                        0);
    registerFlagSetting(cf, "sync.unit-parameter.physicaloutputlevels", "5",
                        "Sync level for a unit's PhysicalOutputLevels parameter.", 1, 1,
                        0);
    registerFlagSetting(cf, "sync.unit-parameter.targetlevels", "5",
                        "Sync level for a unit's TargetLevels parameter.", 1, 1,
                        0);
    registerFlagSetting(cf, "sync.app-stage.psync", "yes",
                        "If yes, performs a final psync of all units", 1, 1,
                        0);
    registerSetting(cf, "unravel.readdress-bridge", "yes",
                    "During an unravel, automatically readdress the bridge to match the near side network", 3, 3,
                    1);
    // A default of 5500 milliseconds is 5.5 seconds of waiting for a response. Per the
    // description, after that wait the command is either resent or reported as an error; the retry
    // count comes from network.retries below.
    registerSetting(cf, "response-delay", "5500",
                    "Time in milliseconds to wait for a response before errors or resending", 3, 2,
                    0);
    // With 2 retries a command is sent at most 3 times in all, if the retry count is added to the
    // first attempt. PCI checking begins at retry 1 (next entry), so it can start with the first
    // retry.
    registerSetting(cf, "network.retries", "2",
                    "Number of times commands are retried before the command is deemed to have failed", 3, 2,
                    0);
    registerSetting(cf, "network.retries.pci-check", "1",
                    "PCI Checking begins at this number of retries", 3, 2,
                    0);
    // The three network.error.* entries set when a network counts as in error: 3 failed commands,
    // or 3 units failing during sync. The hysteresis entry, default 0, sets how many units must
    // recover before the network is deemed OK again.
    registerSetting(cf, "network.error.commands-failed", "3",
                    "Number of times commands should fail before the network is deemed to be in error", 3, 2,
                    0);
    registerSetting(cf, "network.error.units-failed", "3",
                    "Number of units to fail during sync before the network is deemed to be in error", 3, 2,
                    0);
    registerSetting(cf, "network.error.units-failed-hysteresis", "0",
                    "Number of units to recover during sync before the network is deemed OK again", 3, 2,
                    0);
    registerSetting(cf, "network.auto-phantom-bridge", "yes",
                    "Automatically create phantom bridge units and networks when messages are received", 3, 2,
                    0);
    // The default interval is 60. The description gives no unit, while neighbouring timing entries
    // state seconds or milliseconds explicitly.
    registerSetting(cf, "network.pci.poll-interval", "60",
                    "Interval to poll gateway to check the connection", 3, 2,
                    0);
    // A default of 250 milliseconds allows at most 4 commands per second. Per the description,
    // this delay applies only when neither flow control nor pci-sync is in use; pci-flow-control
    // and sync-fast-pci further down both default to yes.
    registerSetting(cf, "cbus-tx-delay", "250",
                    "Time in milliseconds between commands sent to the network if there is no other mechanism in use (flow control, pci-sync)", 3, 2,
                    0);
    registerSetting(cf, "cbus.tx-compress", "yes",
                    "Perform header compression on outgoing commands", 3, 2,
                    0);
    registerSetting(cf, "cbus.tx-cache", "yes",
                    "Cache outgoing identical commands", 3, 2,
                    0);
    // The sweeper switch passes 1 as its last argument. Its interval, sweep-timeout with a default
    // of 2000 milliseconds (2 seconds), passes 0.
    registerSetting(cf, "use-queue-sweeper", "yes",
                    "Run the queue sweeper to remove stale commands", 3, 2,
                    1);
    registerSetting(cf, "sweep-timeout", "2000",
                    "Time in milliseconds between executions of the queue sweeper", 3, 2,
                    0);
    registerSetting(cf, "cbus-application", "56",
                    "The default application number for this network. This should be left set to 56", 3, 2,
                    0);
    registerSetting(cf, "report-new-objects", "no",
                    "Sends events indicating when new units are located on the network", 3, 2,
                    0);
    // One of the few entries with access 2. Per the description, its only valid values are db and
    // file, but the registration here does not check that.
    registerSetting(cf, "network.source", "db",
                    "The default source of networks definitions.  Valid values are db or file", 2, 1,
                    1);
    registerSetting(cf, "network.state-interval", "0",
                    "Interval (seconds) between network status events being sent for all networks", 1, 1,
                    0);
    registerSetting(cf, "auto-reopen", "yes",
                    "Automatically attempt to re-open networks that have been closed due to failures.", 3, 2,
                    0);
    // Used together with auto-reopen above: a default of 15000 milliseconds gives 15 seconds
    // between re-open attempts.
    registerSetting(cf, "reopen-delay", "15000",
                    "Delay time in milliseconds between attempted re-opens of a network", 3, 2,
                    0);
    registerSetting(cf, "speed-write", "yes",
                    "Enable fast writing of on/off/ramp commands with instant returns", 3, 2,
                    1);
    registerSetting(cf, "pci-flow-control", "yes",
                    "Enable XON/XOFF flow control by the PCI", 3, 2,
                    1);
    registerSetting(cf, "local-flow-control", "no",
                    "Perform flow control in the server rather than the serial port", 3, 2,
                    1);
    registerSetting(cf, "sync-fast-pci", "yes",
                    "Operate PCI in a synchronous mode (wait for response before sending)", 3, 2,
                    1);
    // Marked deprecated in its description but still registered, so an existing configuration that
    // sets it still refers to a known parameter. default-tag-db is handled the same way further
    // down.
    registerSetting(cf, "startup-delay", "0",
                    "(DEPRECATED) Delay (in seconds) before opening a network", 3, 2,
                    0);
    registerSetting(cf, "pci.local-sal", "yes",
                    "Send Application-Connect compatible messages via this PCI", 3, 2,
                    1);
    registerSetting(cf, "network.application-connect", "yes",
                    "Model application connect and forwarding for bridges", 3, 2,
                    0);
    registerSetting(cf, "comms-debug", "no",
                    "Enable write of comms debug log", 3, 2,
                    0);
    // Per the description, memory reports are written along with the heartbeat, whose interval
    // comes from heartbeat-time (default 0) registered further down.
    registerSetting(cf, "memory-report", "no",
                    "Write memory reports along with heartbeat", 1, 2,
                    0);
    registerSetting(cf, "allow-fast-start", "no",
                    "Allow networks to use database for fast startup", 3, 2,
                    1);
    registerSetting(cf, "allow-v3-pci", "yes",
                    "Allow network to use version 3 or later PCI advanced features", 3, 2,
                    1);
    registerSetting(cf, "serial.fixbaud", "yes",
                    "Serial network connection will attempt to fix buad rate if no response", 3, 2,
                    1);
    // The description gives 0-9 as the range and says events at or below the level are reported,
    // so the default of 5 reports levels 0 through 5. event-file.event-level further down defaults
    // to 9, the top of that range.
    registerSetting(cf, "global-event-level", "5",
                    "Global event reporting level (events <= event level will be reported (range 0-9)", 1, 3,
                    0);
    registerSetting(cf, "cgate-name", "Example C-Gate",
                    "Name of this server", 1, 1, 1);
    // The access control file and the C-Groups file are both named relative to the config
    // directory, which config-path above defaults to config.
    registerSetting(cf, "access-control-file", "access.txt",
                    "Name of this access control file relative to the config directory", 1, 1, 0);
    registerSetting(cf, "unitcatalog.filename", "cbusunits.xml",
                    "Name of the unit catalog file", 1, 1, 0);
    registerSetting(cf, "unitcatalog.directory", "unitspec",
                    "Directory where the unit catalog is stored (relative to server home directory)", 1, 1, 0);
    registerSetting(cf, "tag-validate-db", "yes",
                    "Perform XML validation on tag databases", 1, 1, 1);
    registerSetting(cf, "use-tags", "yes",
                    "Use tag databases", 1, 1, 1);
    registerSetting(cf, "tag-use-zip", "no",
                    "Store tag databases as zip files", 1, 1, 1);
    registerSetting(cf, "tag-autosave", "no",
                    "If project (tag) database is updated by learn mode, then automatically save the database to disk", 1, 3, 1);
    registerSetting(cf, "default-tag-db", "",
                    "(DEPRECATED -- only supported to prevent errors for old configs", 1, 3, 0);
    registerSetting(cf, "tagname-prefix", "yes",
                    "Require prefix before tag names in address paths", 1, 1, 1);
    // ParamSetLoader.openSpecStream reads this parameter and passes unitspec/ as its fallback,
    // which matches the default registered here.
    registerSetting(cf, "pp.spec-base-directory", "unitspec/",
                    "Base directory for unit specifications", 1, 1, 0);
    registerSetting(cf, "allow-recall-write", "yes",
                    "Enable the recall from command sessions", 1, 1, 1);
    // The default is null rather than a string. Per the description, the command interface address
    // applies only when this is set.
    registerSetting(cf, "command-local-address", null,
                    "If set, gives the IP address that the command interface server will be started on", 1, 1, 0);
    // The default is the word all. Per the description, other values are space-separated addresses
    // or hostnames.
    registerSetting(cf, "accept-connections-from", "all",
                    "Space separated list of IP addresses or hostnames from which to accept command connections", 1, 1, 1);
    registerSetting(cf, "command-port", "20023",
                    "TCP port number for the command interface", 1, 1, 0);
    registerSetting(cf, "event-port", "20024",
                    "TCP port number for the event interface", 1, 1, 0);
    // The clock master switch defaults to no. clock.mastermode picks primary or secondary and
    // defaults to secondary. The update interval of 30 is in minutes, so messages go out every
    // half hour.
    registerSetting(cf, "clock.master", "no",
                    "Operate the clock application in master mode", 3, 2,
                    0);
    registerSetting(cf, "clock.mastermode", "secondary",
                    "Selects primary or secondard master mode", 3, 2,
                    0);
    registerSetting(cf, "clock.update-interval", "30",
                    "Interval in minutes between clock and timekeeping messages", 3, 2,
                    0);
    registerSetting(cf, "enable.save-state", "no",
                    "Allow the Control Enable application to save state to disk and restore it", 3, 2,
                    0);
    registerSetting(cf, "lighting.learn-update", "no",
                    "Allow the Lighting Application to perform database updates from Learn mode", 3, 2,
                    0);
    registerSetting(cf, "lighting.auto-phantom-groups", "yes",
                    "Automatically create phantom groups when lighting commands received from the network", 3, 3,
                    0);
    // The C-Groups pair uses access 2 and apply 2. The file name is resolved in the config
    // directory.
    registerSetting(cf, "use-cgroups", "no",
                    "Use C-Groups", 2, 2,
                    1);
    registerSetting(cf, "cgroups-file", "cgroups.txt",
                    "Name of the C-Groups file in the config directory", 2, 2,
                    1);
    // The prerelease, serial plugin and trace-logging entries all go through registerFlagSetting,
    // so they get group value 1, and all of them pass 1, 1, 0 as the integer arguments.
    registerFlagSetting(cf, "prerelease.use-api-file", "no",
                        "Load api versions from api.txt in the config directory (prerelease only)", 1, 1, 0);
    registerFlagSetting(cf, "prerelease.custom-version", "",
                        "Produce a custom version string (prerelease only)", 1, 1, 0);
    registerFlagSetting(cf, "serial.plugin-id", "serialio",
                        "Name of the serial port plugin library to use", 1, 1, 0);
    registerFlagSetting(cf, "smartinspect-mode", "none",
                        "SmartInspect mode", 1, 1, 0);
    registerFlagSetting(cf, "smartinspect-file", "event9.sil",
                        "The file to send the SmartInspect messages to", 1, 1, 0);
    // The default size limit is given as the text 100MB with a unit suffix, not as a plain number
    // of bytes like event-file.split-size.
    registerFlagSetting(cf, "smartinspect-file-max", "100MB",
                        "The maximum size (if any) to use in SmartInspect file mode", 1, 1, 0);
    registerFlagSetting(cf, "smartinspect-file-rotate", "none",
                        "The rotation (if any) to use in SmartInspect file mode", 1, 1, 0);
    registerFlagSetting(cf, "smartinspect-tcp-host", "localhost",
                        "The host to send messages to in SmartInspect tcp mode", 1, 1, 0);
    registerFlagSetting(cf, "smartinspect-tcp-port", "4228",
                        "The port to send messages to in SmartInspect tcp mode", 1, 1, 0);
    // The event file switch and the event-filename entry (default event.log) work as a pair: per
    // its description, the name is used only when use-event-file is yes.
    registerSetting(cf, "use-event-file", "yes",
                    "Save events to a file (filename specified in event-filename)", 1, 1,
                    0);
    registerSetting(cf, "event-filename", "event.log",
                    "Filename for the event log (if enabled by use-event-file)", 1, 1,
                    0);
    // event-mode defaults to server. Per the descriptions, event-host (default localhost) matters
    // only when event-mode is socket.
    registerSetting(cf, "event-mode", "server",
                    "Set to server to run an event server, or as socket to deliver events to another host/port",
                    1, 1, 0);
    registerSetting(cf, "event-host", "localhost",
                    "Hostname to send events to, if event-mode is set to socket",
                    1, 1, 0);
    registerSetting(cf, "event-printer", null, "Name of device to use as event printer (eg. LPT1)", 1, 1, 1);
    // A default of 0 seconds between heartbeat events.
    registerSetting(cf, "heartbeat-time", "0",
                    "Number of seconds between heartbeat events", 1, 1, 0);
    registerSetting(cf, "use-load-change-port", "yes",
                    "Start the load change port", 1, 1, 0);
    registerSetting(cf, "load-change-port", "20025",
                    "TCPIP port to use for load change port", 1, 1, 0);
    // Three separate line buffers: 500 lines per event sink, 500 for load change events and 2000
    // for the event file.
    registerSetting(cf, "event-sink.buffer-size", "500",
                    "Maximum number of lines in each event-sink by default", 1, 1, 0);
    registerSetting(cf, "load-change.buffer-size", "500",
                    "Maximum number of lines in the load change event buffer", 1, 1, 0);
    registerSetting(cf, "event-file.buffer-size", "2000",
                    "Maximum number of lines in the event-file buffer", 1, 1, 0);
    registerSetting(cf, "event-file.split", "yes",
                    "Determines whether the event-file will be split", 1, 1, 0);
    // A split size of 5000000 bytes with at most 50 split files allows up to 250000000 bytes of
    // split event files. event-file.keep-days, default 7, also limits how long the files are kept.
    registerSetting(cf, "event-file.split-size", "5000000",
                    "Size in bytes at which to split the event-file", 1, 1, 0);
    registerSetting(cf, "event-file.split-count", "50",
                    "Maximum number of split event-files", 1, 1, 0);
    registerSetting(cf, "event-file.keep-days", "7",
                    "Number of days worth of event files to keep", 1, 1, 0);
    registerSetting(cf, "event-file.startup-dump", "yes",
                    "Dump useful information to the event file on startup", 1, 1, 0);
    registerFlagSetting(cf, "event-file.asynchronous", "yes",
                        "Enable asynchronous logging to the event file.", 1, 1, 0);
    registerSetting(cf, "event-file.event-level", "9",
                    "Event level to log to the event file.", 1, 1, 0);
    registerSetting(cf, "use-scenes", "no",
                    "Enable CGate server scenes", 1, 1, 1);
    registerSetting(cf, "scene-base", "scene",
                    "Path to scene files (relative to server base directory)", 1, 1, 1);
    // The secure.* entries registered through registerFlagSetting are the only calls in this
    // method whose last argument is 2. secure.port-base and secure.bind-address use
    // registerSetting with 0.
    registerFlagSetting(cf, "secure.keystore-dir", "key",
                        "Directory where keystores are held", 1, 3, 2);
    // Per its description, the keystore file name is resolved against secure.keystore-dir, which
    // defaults to key.
    registerFlagSetting(cf, "secure.keystore-file", "cis.ks",
                        "Default keystore file relative to secure.keystore-dir", 1, 3, 2);
    registerFlagSetting(cf, "secure.enable", "yes",
                        "Enable secure (SSL) communication ports", 1, 1, 2);
    // Per its description, this is a base number for the SSL secured ports; its default 20123 is
    // 100 above the command port default 20023.
    registerSetting(cf, "secure.port-base", "20123",
                    "Base port number for SSL secured ports", 1, 1, 0);
    registerFlagSetting(cf, "secure.keystore-password", "<keystore-password>",
                        "Keystore password for the keystore given in secure.keystore-file", 1, 1, 2);
    registerFlagSetting(cf, "secure.key-password", "<key-password>",
                        "Key password for the keys stored in the keystore given in secure.keystore-file", 1, 1, 2);
    registerSetting(cf, "secure.bind-address", null,
                    "hostname or ip address of local interfaces to bind secure interfaces to", 1, 1, 0);
    registerFlagSetting(cf, "secure.client-auth", "yes",
                        "Require client authentication before SSL connection", 1, 3, 2);
    // The lock file default is cgate.lock. The next entry gives it a stale timeout of 20 seconds.
    registerSetting(cf, "instance.lock-file", "cgate.lock",
                    "filename for the lock to ensure one instance of C-Gate only", 1, 1, 0);
    registerSetting(cf, "instance.lock-timeout", "20",
                    "stale timeout for instance lock file, in seconds", 1, 1, 0);
    registerSetting(cf, "application.show-command-failure", "yes",
                    "Show SAL command failures in SCP and event port", 2, 3, 1);
    registerSetting(cf, "application.model-change-events", "yes",
                    "show events indicating model updates from sync processes", 2, 3, 1);
    registerSetting(cf, "application.catalog.filename", "applications.xml",
                    "application catalog filename", 1, 1, 0);
    registerSetting(cf, "application.catalog.directory", "unitspec",
                    "directory where application catalog is stored", 1, 1, 0);
    // Per its description, this one encoding, default utf-8, applies to the command, event, SCP
    // and CCP ports alike.
    registerSetting(cf, "command.encoding", "utf-8",
                    "character encoding used for command, event, SCP and CCP ports", 1, 1, 1);
    registerSetting(cf, "patchset.file", "patchset.zip",
                    "name of the file containing patch sets", 1, 1, 1);
    registerSetting(cf, "console.enable-commands", "yes",
                    "allow command input on the console", 1, 1, 0);
    registerSetting(cf, "command.show-time", "no",
                    "show execution time events for commands", 1, 1, 0);
    registerSetting(cf, "command.show-responses", "yes",
                    "produce an event for each response to a command", 1, 1, 1);
    registerSetting(cf, "transform.base", "transform/",
                    "base directory for xslt transforms", 1, 1, 0);
    // Per its description, the bridged-network check is aborted after 10 failed MMIs in a row.
    // After each failed installation MMI it waits 1000 milliseconds (1 second), from the next
    // entry.
    registerSetting(cf, "network.bridge.mmi-failure-ceiling", "10",
                    "Max number of failed MMIs in a row before aborting net check_unravel on a bridged network",
                    3, 3, 0);
    registerSetting(cf, "network.bridge.mmi-fallback-delay", "1000",
                    "Delay after failed bridge installation MMI when performing net check_unravel (milliseconds)",
                    3, 3, 0);
    // The description limits this to 1 through 5 and the default of 5 is the top of that range.
    // The limit appears only in the description text; registration here does not check it.
    registerFlagSetting(cf, "network.simultaneous-identifies", "5",
                        "Simultaneous Identify command being sent out during network scan (must be 1 to 5)",
                        3, 2, 0);
  }

  /**
   * Registers a configuration parameter with the given config store,
   * passing 0 as the parameter's group value.
   *
   * @param cf the ConfigStore object to register the parameter with
   * @param localName the parameter name to be registered
   * @param defaultValue the default value of the parameter
   * @param description the short description of the parameter
   * @param access the access value of the parameter
   * @param apply the apply value of the parameter
   * @param flags the flags of the parameter
   *
   * @exception   ConfigException if the parameter registration fails
   */
  public static void registerSetting(ConfigStore cf,
                                     String localName,
                                     String defaultValue,
                                     String description,
                                     int access,
                                     int apply,
                                     int flags)
    throws ConfigException
  {
    // Passes the description before the default value, which is the reverse of this method's own
    // parameter order. The seventh argument, the group, is fixed at 0.
    ConfigParameter.create(cf, localName, description, defaultValue, access, apply, 0, flags);
  }

  /**
   * Registers a configuration parameter exactly as <tt>registerSetting</tt>
   * does, except that 1 is passed as the parameter's group value.
   *
   * @param cf the ConfigStore object to register the parameter with
   * @param localName the parameter name to be registered
   * @param defaultValue the default value of the parameter
   * @param description the short description of the parameter
   * @param access the access value of the parameter
   * @param apply the apply value of the parameter
   * @param flags the flags of the parameter
   *
   * @exception   ConfigException if the parameter registration fails
   */
  public static void registerFlagSetting(ConfigStore cf,
                                         String localName,
                                         String defaultValue,
                                         String description,
                                         int access,
                                         int apply,
                                         int flags)
    throws ConfigException
  {
    // Same argument order as in registerSetting, with the description passed before the default
    // value. The only difference is the group argument, fixed at 1.
    ConfigParameter.create(cf, localName, description, defaultValue, access, apply, 1, flags);
  }
}
