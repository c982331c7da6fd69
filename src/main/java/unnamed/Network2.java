package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusNetworkProbeFailedException;
import com.brinono.cgate.cbus.core.CBusNetworkStreamFailureException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.core.CBusUnitSpecification;
import com.brinono.cgate.config.ConfigUnknownParameterException;
import com.brinono.cgate.config.ConfigValueNotDifferentException;
import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.SysEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The runtime C-Bus network: one PC interface (reached through a port that a subclass opens) and
 * the units and applications behind it. Opening runs loadSettings, openPort, then starts the
 * receiver, transmitter and queue sweeper threads; commands go out through sendCommand and lines
 * that no pending command claims arrive in accept. ProjectNetwork adds the sync scheduling and the
 * drivers in com.brinono.cgate.cbus.net add the ports.
 */
public class Network2 extends ManagedObject implements Runnable
{
    /** Unit addresses on a network, 0 to 255. */
    public static final int UNIT_COUNT = 256;
    /** Application addresses, 0 to 255. */
    public static final int MAX_APPLICATIONS = 256;
    /** Tries per unit in the unit sync stage when someone is listening, and when idle. */
    public static final int SYNC_RETRIES = 3;
    public static final int IDLE_SYNC_RETRIES = 1;

    /** Interface states. */
    public static final String CLOSED = "closed";
    public static final String OPENING = "opening";
    public static final String RUNNING = "running";
    public static final String CLOSING = "closing";

    // ---- identity ----
    public Project project;
    /** The network's name, its number on C-Bus as text (e.g. "254"). */
    public String name;
    /** The number in name, or -1 when the name is not numeric. */
    public int networkNumber = -1;
    /** Interface type, e.g. "cni"; the NetworkManager picks the class from it. */
    public String networkType;
    /** Interface address, e.g. "host:port" for a CNI or a serial port name. */
    public String address;
    /** Interface properties as "name value name value ..." (may be null or empty). */
    public String extra;
    /**
     * Interface properties by lower-cased name, filled from extra.
     */
    private Hashtable interfaceProperties = new Hashtable();

    // ---- state ----
    public String interfaceState = CLOSED;
    public String statusMessage = "";
    public String syncState = "idle";
    public String syncStage = "idle";
    public boolean synced = false;
    public boolean syncPending = false;
    /** Whether the network takes part in scheduled syncing. */
    public boolean scheduled = true;
    public boolean connected = false;
    /**
     * Commands failed since the last success. Above network.error.commands-failed, the network is
     * put into error.
     */
    private int failedCommands = 0;
    /**
     * Set by stop and cleared by start, open and prepare. While it is set, resetConnection and the
     * reopen loop do nothing.
     */
    private boolean closing = false;
    /**
     * The reopen loop keeps running only while this field holds its own thread, so clearing or
     * replacing the field ends it.
     */
    private Thread reopenThread;

    // ---- settings (loadSettings) ----
    public int commandTimeout = 5500;
    public int commandRetries = 2;
    public boolean fastWriteEnabled = true;
    public boolean flowControlEnabled = true;
    public boolean localFlowControl = false;
    public boolean flushPending = true;
    public boolean confirmEnabled = true;
    public boolean bridgeLinked = false;
    public int sendDelay = 250;
    public boolean traceComms = false;
    public PrintWriter commDebugWriter;
    /** XOFF/'==' hold from the interface. */
    public boolean holdFlag = false;
    public long holdUntil = 0;
    public boolean v3Detected = false;
    public boolean pciConfigured = false;
    public boolean wireless = false;
    public boolean routingBridge = false;
    public int retryCount = 2;
    /** Lowest unit poll phase at which each part of a unit is read (sync.unit-parameter.*). */
    public int projectNameSyncLevel = 5;
    public int areaSyncLevel = 5;
    public int statusSyncLevel = 5;
    public int loadSyncLevel = 5;
    public int outputVersion = 5;
    public int currentSenseVersion = 5;
    public int flagsVersion = 5;

    // ---- ports and threads ----
    public InputStream input;
    public OutputStream output;
    public CBusTransmitter transmitter;
    public ReceiveThread receiver;
    public SweeperThread sweeper;
    public TrafficStats trafficMonitor;
    public StatisticsCounters statistics = new StatisticsCounters();

    // ---- units and applications ----
    public CBusUnit[] units = new CBusUnit[UNIT_COUNT];
    public NetworkApplication[] applications = new NetworkApplication[MAX_APPLICATIONS];
    /**
     * One PollState per unit address, indexed like units.
     */
    public SlotTable2 slotTable = new SlotTable2();
    /** Number of units that answered the last unit MMI. */
    public int total = 0;
    /** Address of the interface's own unit, -1 until known. */
    public int localUnit = -1;
    /** Unit through which bridged traffic is being accessed, -1 for none. */
    public int accessUnit = -1;
    /**
     * The first application created since the last flush; -1 until then.
     */
    private int currentApplication = -1;
    /**
     * Made on first use from the name at that moment.
     */
    private Address trafficTag;

    /** Older name of UNIT_COUNT. */
    public static final int MAX_ADDRESSES = UNIT_COUNT;
    /** Use cached unit parameters (allow-fast-start). */
    public boolean cacheParameters = false;
    /** Set while a unit configures itself through the network. */
    public boolean configuring = false;
    /** Extra logging of traffic (comms-debug). */
    public boolean verbose = false;

    /** Network-scoped config values that override the project's. */
    public ConfigStore configStore = new ConfigStore();

    // ---- exposed properties ----
    public StringParameter interfaceParam;
    public String interfaceId;
    public StringParameter interfaceAddressParam;
    public String interfaceAddress;
    public StringParameter statusParameter;
    public StringParameter mediaTypeParam;
    public LongParameter txParam;
    public LongParameter rxParam;
    public StringParameter summaryParam;
    public BooleanParameter transmitterStuckParam;
    public StringParameter networkNameParam;
    public StringParameter port0Param;
    public StringParameter port1Param;
    public StringParameter port2Param;
    public StringParameter port3Param;
    public StringParameter port4Param;
    public StringParameter derivedParameter;
    public StringParameter addressParam;
    public StringParameter adapterParam;
    public StringParameter configParam;
    public StringParameter settingParameter;
    public StringParameter compositeAddressParam;
    public StringParameter kindParam;
    public BooleanParameter compositeAddressFlagParam;
    public BooleanParameter hookParam;
    public BooleanParameter userFlagParam;
    public BooleanParameter protocolFlagParam;
    public IntParameter freeSlotParam;
    public IntParameter slotIndexParam;
    public IntParameter modeParam;
    public IntParameter modeParameter;
    public IntParameter speedParam;
    public IntParameter zoneParam;
    public IntParameter retryCountParam;
    public IntParameter secondaryIdParam;
    public IntParameter tertiaryIdParam;

    // ---- values the parameter hooks above read and write ----
    /** Sync mode: 0 runs syncs on schedule, 2 only on request. */
    public int mode = 0;
    public int speed = 0;
    public int zone = 0;
    public int secondaryId = 0;
    public int tertiaryId = 0;
    public String kind = "";
    public boolean userFlag = false;
    /** Whether the interface takes part in the config protocol. */
    public boolean config = true;
    /** A "key=value" setting to apply to the network's config. */
    public String setting = "";

    public Network2(Project project, String type, String interfaceAddress, String name, String props)
    {
        this.project = project;
        this.networkType = type;
        this.address = interfaceAddress;
        this.interfaceAddress = interfaceAddress;
        this.interfaceId = type;
        this.extra = props;
        parseInterfaceProperties(props);
        setName(name);
        trafficMonitor = new TrafficStats(this);
        setState(1);

        interfaceParam = new StringParameter("InterfaceType", "The type of interface used by this network", 2, 8, new InterfaceBinding(this), "");
        properties.add(interfaceParam);
        interfaceAddressParam = new StringParameter("InterfaceAddress", "The address of the interface used by this network", 2, 3, new InterfaceAddressBinding(this), "");
        properties.add(interfaceAddressParam);
        statusParameter = new StringParameter("InterfaceState", "The state of the network interface", 2, 8, new StatusParameterHook(this), CLOSED);
        properties.add(statusParameter);
        networkNameParam = new StringParameter("NetworkName", "The name of this network", 2, 8, new LabelBinding(this), "");
        properties.add(networkNameParam);
        mediaTypeParam = new StringParameter("MediaType", "The media of the network (Wired or Wireless)", 2, 8, new MediaTypeBinding(this), "Wired");
        properties.add(mediaTypeParam);
        txParam = new LongParameter("TxCount", "Number of packets sent to the network", 2, 8, new TxBinding(this), 0L, 0L, Long.MAX_VALUE);
        properties.add(txParam);
        rxParam = new LongParameter("RxCount", "Number of packets received from the network", 2, 8, new RxBinding(this), 0L, 0L, Long.MAX_VALUE);
        properties.add(rxParam);
        summaryParam = new StringParameter("Statistics", "The traffic counters of this network", 2, 8, new CounterBinding(this), "");
        properties.add(summaryParam);
        transmitterStuckParam = new BooleanParameter("TransmitterStuck", "Whether the transmitter is waiting for flow control", 2, 8, new TransmitterStuckBinding(this), false);
        properties.add(transmitterStuckParam);
        port0Param = new StringParameter("AddressPart0", "First part of the interface address", 2, 8, new PortBinding0(this), "");
        port1Param = new StringParameter("AddressPart1", "Second part of the interface address", 2, 8, new PortBinding1(this), "");
        port2Param = new StringParameter("AddressPart2", "Third part of the interface address", 2, 8, new PortBinding2(this), "");
        port3Param = new StringParameter("AddressPart3", "Fourth part of the interface address", 2, 8, new PortBinding3(this), "");
        port4Param = new StringParameter("AddressPart4", "Fifth part of the interface address", 2, 8, new PortBinding4(this), "");
    }

    // =====================================================================================
    // Identity and settings
    // =====================================================================================

    public void setName(String newName)
    {
        name = newName;
        try
        {
            // Spaces around the number are allowed, so " 254 " gives 254. "abc" or null gives -1.
            networkNumber = (newName == null) ? -1 : Integer.parseInt(newName.trim());
        }
        catch (NumberFormatException e)
        {
            networkNumber = -1;
        }
        if (newName != null)
        {
            // The event source is re-owned only for a non-null name; a null name keeps the old
            // owner.
            eventSource.setOwner(newName, project, false);
        }
    }

    public final Project getProject()
    {
        return project;
    }

    public final String getInterfaceType()
    {
        return networkType;
    }

    public final String getInterfaceAddress()
    {
        return address;
    }

    /** The interface properties as "name value name value ...". */
    public final String getInterfaceArgs()
    {
        return extra;
    }

    /**
     * The interface address can only change while the network is closed; false means it was
     * refused.
     */
    public final boolean setInterfaceAddress(String newAddress)
    {
        // Refused in every state but CLOSED, including OPENING and CLOSING.
        if (!interfaceState.equals(CLOSED))
        {
            return false;
        }
        address = newAddress;
        interfaceAddress = newAddress;
        return true;
    }

    /** The interface type can only change while the network is closed. */
    public final boolean canChangeInterface(String newType)
    {
        return interfaceState.equals(CLOSED);
    }

    /** Parses "name value name value ..." into the interface property table. */
    private void parseInterfaceProperties(String props)
    {
        interfaceProperties.clear();
        if (props == null)
        {
            return;
        }
        StringTokenizer tokens = new StringTokenizer(props);
        while (tokens.hasMoreTokens())
        {
            String key = tokens.nextToken();
            // A name with no value after it maps to "". Names are lower-cased and values kept as
            // written, so "password secret baud" gives password=secret and baud="".
            String value = tokens.hasMoreTokens() ? tokens.nextToken() : "";
            interfaceProperties.put(key.toLowerCase(), value);
        }
    }

    /** An interface property (e.g. "password"), or null when it is not set. */
    protected String getSetting(String key)
    {
        // When the table is empty, extra is parsed again, so properties set through extra after
        // construction are still found.
        if (extra != null && interfaceProperties.isEmpty())
        {
            parseInterfaceProperties(extra);
        }
        // Lookups ignore case, because the key is lower-cased like the stored names.
        return (String) interfaceProperties.get(key.toLowerCase());
    }

    /** An interface property if set, else the network's config value, else the default. */
    public final String getSetting(String key, String defaultValue)
    {
        String value = getSetting(key);
        if (value != null)
        {
            return value;
        }
        // An interface property wins over every config value, even the network's own override.
        return getConfigValue(key, defaultValue);
    }

    /**
     * A config value seen from this network: its own override, then the project's, then the
     * server's, then the default given.
     */
    public final String getConfigValue(String key, String defaultValue)
    {
        ConfigParameter parameter = getParameter(key);
        // A parameter with a null value falls through to UnitSlot.getConfigValue.
        if (parameter != null && parameter.value != null)
        {
            return parameter.value;
        }
        return UnitSlot.getConfigValue(key, defaultValue);
    }

    private int getIntSetting(String key, int defaultValue)
    {
        try
        {
            // A number with spaces around it is accepted. Anything else logs a syntax error and
            // gives the default.
            return Integer.parseInt(getSetting(key, Integer.toString(defaultValue)).trim());
        }
        catch (NumberFormatException e)
        {
            SysEvent.logEvent(3, 935, eventSource, "Syntax error: bad " + key + " value in C-Gate config");
            return defaultValue;
        }
    }

    private boolean getFlagSetting(String key, boolean defaultValue)
    {
        // Only "yes" in any case is true, so "true" or "1" count as false.
        return getSetting(key, defaultValue ? "yes" : "no").trim().equalsIgnoreCase("yes");
    }

    public ConfigStore getParameters()
    {
        return configStore;
    }

    /** The network's own parameter if it overrides one, else the project's. */
    public ConfigParameter getParameter(String key)
    {
        ConfigParameter parameter = null;
        try
        {
            // Any exception from the network's store counts as no override.
            parameter = configStore.getParameter(key);
        }
        catch (Exception e)
        {
            parameter = null;
        }
        if (parameter == null && project != null)
        {
            parameter = project.getParameter(key);
        }
        return parameter;
    }

    public void setValue(String key, String value)
        throws ConfigUnknownParameterException, ConfigValueNotDifferentException
    {
        ConfigParameter parameter = getParameter(key);
        if (parameter == null)
        {
            throw new ConfigUnknownParameterException();
        }
        // Setting the value a parameter already has is refused, even when that value comes from
        // the project. value must not be null.
        if (value.equals(parameter.value))
        {
            throw new ConfigValueNotDifferentException();
        }
        if (!configStore.hasParameter(key))
        {
            // The first override adds the parameter to the network's store; later ones change the
            // stored one.
            parameter = configStore.addParameter(parameter);
        }
        else
        {
            parameter = configStore.getParameter(key);
        }
        parameter.value = value;
    }

    public void resetParameter(String key)
        throws ConfigUnknownParameterException
    {
        // After this, reads fall back to the project's value.
        configStore.removeParameter(key);
    }

    /** Reads the settings a network runs with; subclasses read their own first. */
    protected void loadSettings()
    {
        // Runs at every open, so a config change takes effect at the next open.
        commandTimeout = getIntSetting("response-delay", 5500);
        commandRetries = getIntSetting("network.retries", 2);
        // retryCount follows network.retries, and flagsVersion follows the unitsummary level.
        retryCount = commandRetries;
        sendDelay = getIntSetting("cbus-tx-delay", 250);
        fastWriteEnabled = getFlagSetting("speed-write", true);
        flowControlEnabled = getFlagSetting("pci-flow-control", true);
        localFlowControl = getFlagSetting("local-flow-control", false);
        flushPending = getFlagSetting("sync-fast-pci", true);
        traceComms = getFlagSetting("comms-debug", false);
        verbose = traceComms;
        cacheParameters = getFlagSetting("allow-fast-start", false);
        projectNameSyncLevel = getIntSetting("sync.unit-parameter.project", 5);
        areaSyncLevel = getIntSetting("sync.unit-parameter.areaaddress", 5);
        statusSyncLevel = getIntSetting("sync.unit-parameter.unitsummary", 5);
        flagsVersion = statusSyncLevel;
        loadSyncLevel = getIntSetting("sync.unit-parameter.targetlevels", 5);
        outputVersion = getIntSetting("sync.unit-parameter.physicaloutputlevels", 5);
        currentSenseVersion = getIntSetting("sync.unit-parameter.currentsenselevels", 5);
    }

    public final boolean isLocalFlowControl()
    {
        return localFlowControl;
    }

    /** The i-th colon-separated part of the interface address, or "" when there is none. */
    public final String getPort(int index)
    {
        if (address == null)
        {
            return "";
        }
        // For "host:port", index 0 gives host and 1 gives port. An index past the end gives "".
        String[] parts = address.split(":");
        return index < parts.length ? parts[index] : "";
    }

    /** The tag of the network's own traffic ("Network 254"). */
    public final Address getAddress()
    {
        if (trafficTag == null)
        {
            // Made once; a later setName does not change it.
            trafficTag = new Address("Network " + name);
        }
        return trafficTag;
    }

    /** The object address of the project the network belongs to. */
    public final String getAddressPrefix()
    {
        return project != null ? project.eventSource.getAddress() : "";
    }

    public final String getAdapterStatus()
    {
        return interfaceState;
    }

    /** The network's own config overrides as "key=value" pairs separated by spaces. */
    public final String readConfig()
    {
        StringBuilder sb = new StringBuilder();
        // Keys come in sorted order. A key whose value cannot be read is written as "key=".
        java.util.Iterator names = configStore.sortedNameIterator();
        while (names.hasNext())
        {
            String key = (String) names.next();
            if (sb.length() > 0)
            {
                sb.append(' ');
            }
            try
            {
                sb.append(key).append('=').append(configStore.getValue(key));
            }
            catch (ConfigUnknownParameterException e)
            {
                sb.append(key).append('=');
            }
        }
        return sb.toString();
    }

    /** Applies "key=value" pairs separated by spaces to the network's config. */
    public final void writeConfig(String text)
    {
        if (text == null)
        {
            return;
        }
        // Split on white space, so a value cannot hold a space. setting is left holding the last
        // pair.
        StringTokenizer tokens = new StringTokenizer(text);
        while (tokens.hasMoreTokens())
        {
            setting = tokens.nextToken();
            applySetting();
        }
    }

    /** Applies the "key=value" in setting to the network's config. */
    public final void applySetting()
    {
        // A pair with no '=' or an empty key (at 0) is skipped without a log.
        int at = setting == null ? -1 : setting.indexOf('=');
        if (at <= 0)
        {
            return;
        }
        try
        {
            setValue(setting.substring(0, at).trim(), setting.substring(at + 1).trim());
        }
        catch (Exception e)
        {
            // Failures such as an unknown key or an unchanged value are logged, not thrown, so
            // later pairs still apply.
            SysEvent.logEvent(3, 935, eventSource, "Bad setting " + setting + ": " + e.getMessage());
        }
    }

    /** Runs a sync at once. */
    public final void applyHook()
    {
        process(null, false, 0);
    }

    public final long getStatistic(String key)
    {
        Long count = (Long) statistics.counts.get(key);
        // A counter never incremented reads as 0.
        return count == null ? 0L : count.longValue();
    }

    // =====================================================================================
    // Address resolution
    // =====================================================================================

    /**
     * Below a network, "p/UNIT" (or "p/*") addresses units and "APP[/GROUP...]" (or "*")
     * addresses applications and what they hold.
     */
    @Override
    public void parseAddress(StringTokenizer tokens, boolean unitPath, AddressMatches matches, boolean create, String creationParameters)
        throws AddressParseException
    {
        // With nothing left below the network, the network itself matches.
        if (!tokens.hasMoreTokens())
        {
            matches.add(this);
            return;
        }
        String token = tokens.nextToken();
        // "p" matches in any case. A "p" with nothing after it is a syntax error.
        if (token.equalsIgnoreCase("p"))
        {
            if (!tokens.hasMoreTokens())
            {
                throw new AddressSyntaxException("Bad address (no unit)");
            }
            unitPath = true;
            token = tokens.nextToken();
        }
        // unitPath can also arrive set by the caller; the first token is then read as a unit.
        if (unitPath)
        {
            if (token.equals("*"))
            {
                // The wildcard must end the address. It matches only addresses that hold a unit,
                // which may be none.
                if (tokens.hasMoreTokens())
                {
                    throw new AddressSyntaxException("Bad wildcard");
                }
                for (int i = 0; i < UNIT_COUNT; i++)
                {
                    if (units[i] != null)
                    {
                        matches.add(units[i]);
                    }
                }
                return;
            }
            // A token that is out of range or not a number is a syntax error. A free address is
            // DoesNotExist.
            int unitAddress = parseIndex(token, UNIT_COUNT);
            CBusUnit unit = units[unitAddress];
            if (unit == null)
            {
                // Units are never created from an address, whatever create says.
                throw new com.brinono.cgate.sys.DoesNotExistException("Unit not found");
            }
            unit.parseAddress(tokens, true, matches, create, creationParameters);
            return;
        }
        if (token.equals("*"))
        {
            if (tokens.hasMoreTokens())
            {
                throw new AddressSyntaxException("Bad wildcard");
            }
            for (int i = 0; i < MAX_APPLICATIONS; i++)
            {
                if (applications[i] != null)
                {
                    matches.add(applications[i]);
                }
            }
            return;
        }
        int applicationAddress = parseIndex(token, MAX_APPLICATIONS);
        // Unlike units, an application is created here when create is set.
        NetworkApplication application = getApplication(applicationAddress, create);
        if (application == null)
        {
            throw new com.brinono.cgate.sys.DoesNotExistException("Application not found");
        }
        if (!tokens.hasMoreTokens())
        {
            matches.add(application);
            return;
        }
        String child = tokens.nextToken();
        if (tokens.hasMoreTokens())
        {
            // APP/A/B goes to applyAddressRange (measurement device/channel, access control
            // zone/point, aircon ward/zone); longer paths to applyAddressTokens.
            String second = tokens.nextToken();
            if (tokens.hasMoreTokens())
            {
                application.applyAddressTokens(child, second, tokens, matches, create);
            }
            else
            {
                application.applyAddressRange(child, second, matches, create);
            }
        }
        else
        {
            // With one token below the application, the application also gets creationParameters.
            application.applyAddress(child, matches, create, creationParameters);
        }
    }

    private static int parseIndex(String token, int limit)
        throws AddressSyntaxException
    {
        try
        {
            // Accepts 0 to limit - 1, which is 0 to 255 for both units and applications.
            return AddressResolver.parseRange(token, 0, limit - 1);
        }
        catch (NumberFormatException e)
        {
            throw new AddressSyntaxException("Bad address: " + token);
        }
    }

    // =====================================================================================
    // Open and close
    // =====================================================================================

    /** Opens the network and, once its interface runs, starts the sync schedule. */
    public void start(ResponseWriter out)
        throws CBusNetworkException
    {
        closing = false;
        open(out);
    }

    /** Closes the network and stops any reopen attempts. */
    public void stop(ResponseWriter out)
        throws CBusNetworkException
    {
        closing = true;
        // The field is read and cleared before the interrupt. The reopen loop then sees it is no
        // longer current, even if the interrupt lands between its checks.
        Thread reopen = reopenThread;
        reopenThread = null;
        if (reopen != null)
        {
            reopen.interrupt();
        }
        close(out);
    }

    /**
     * Opens the interface: loadSettings, openPort, then the threads. A network already running is
     * left alone.
     */
    public void open(ResponseWriter out)
        throws CBusNetworkException
    {
        // Only the step from CLOSED to OPENING is locked, so two opens cannot both go ahead. The
        // rest runs outside the lock.
        synchronized (this)
        {
            if (!interfaceState.equals(CLOSED))
            {
                return;
            }
            setInterfaceState(OPENING);
        }
        // Opening clears any earlier stop, so a later comms failure can start a reopen again.
        closing = false;
        try
        {
            // Order matters. Settings come before the comms log, which depends on comms-debug. The
            // port comes before the threads, which need its streams.
            loadSettings();
            openComms();
            openPort();
            startBridge();
            // A bridge that cannot connect yet does not fail the open; this is logged and the
            // network still runs.
            if (!tryConnect(getAddress()))
            {
                SysEvent.logEvent(3, 826, eventSource, "Network " + name + " could not connect its bridge yet");
            }
        }
        catch (CBusNetworkException e)
        {
            SysEvent.logEvent(2, 826, eventSource, "Network open failed: " + e.getMessage());
            // On failure, whatever was started is undone and the state returns to CLOSED, so open
            // can be tried again.
            stopThreads();
            closePort();
            setInterfaceState(CLOSED);
            setStatus(4, "Open failed: " + e.getMessage());
            throw e;
        }
        catch (RuntimeException e)
        {
            SysEvent.logEvent(2, 826, eventSource, "Network open failed: " + e);
            stopThreads();
            closePort();
            setInterfaceState(CLOSED);
            setStatus(4, "Open failed: " + e);
            // Runtime errors are rethrown as CBusNetworkException, so callers handle one kind of
            // failure.
            throw new CBusNetworkException("Network open failed: " + e);
        }
        // RUNNING is set before startSession, so a sync the session starts finds the interface
        // running.
        setInterfaceState(RUNNING);
        connected = true;
        SysEvent.logEvent(5, 740, eventSource, "Network opened, interface " + networkType + " at " + address);
        if (out != null)
        {
            out.onMessage("Network " + name + " opened");
        }
        onEvent(1);
        // the next sync the last connection scheduled is dropped: a new connection syncs at once
        setLastUpdated(null);
        startSession();
    }

    /** Connects without reporting progress; the bridge network reconnects through this. */
    protected void connect(ResponseWriter out)
        throws CBusNetworkException
    {
        open(out);
    }

    /** Same as open; ExecuteCommand exposes it. */
    public final void execute(ResponseWriter out)
        throws CBusNetworkException
    {
        open(out);
    }

    /** Same as close; ExecuteCheckedCommand exposes it. */
    public final void executeChecked(ResponseWriter out)
        throws CBusNetworkException
    {
        close(out);
    }

    /** Starts what carries traffic once the port is open: the threads for a local interface. */
    protected void startBridge()
        throws CBusNetworkException
    {
        startNetwork();
    }

    protected void stopBridge()
    {
        stopNetwork();
    }

    /** Starts the receiver, transmitter and sweeper on the opened streams. */
    protected final void startNetwork()
    {
        if (input == null || output == null)
        {
            // A network without a port of its own (a bridge) carries no traffic here.
            bridgeLinked = false;
            return;
        }
        bridgeLinked = true;
        receiver = new ReceiveThread(this, input);
        // The transmitter takes the receiver's completion queue, so the receiver must be made
        // first. sendDelay is the cbus-tx-delay read by loadSettings.
        transmitter = new CBusTransmitter(this, output, sendDelay, receiver.getQueue());
        // With use-queue-sweeper off there is no sweeper; stopThreads and isNetworkThread allow
        // for a null sweeper.
        if (getFlagSetting("use-queue-sweeper", true))
        {
            sweeper = new SweeperThread(this, transmitter, receiver);
        }
    }

    protected final void stopNetwork()
    {
        stopThreads();
    }

    private void stopThreads()
    {
        // Each field is cleared before its thread is stopped, so isNetworkThread and senders stop
        // seeing it. The order is sweeper, transmitter, receiver.
        SweeperThread s = sweeper;
        sweeper = null;
        if (s != null && s.thread != null)
        {
            s.stop();
        }
        CBusTransmitter t = transmitter;
        transmitter = null;
        if (t != null && t.thread != null)
        {
            t.stop();
        }
        ReceiveThread r = receiver;
        receiver = null;
        if (r != null && r.thread != null)
        {
            r.stop();
        }
    }

    /** Opens the comms debug log when comms-debug is set. */
    private void openComms()
    {
        // Opened once; a writer that is already open is reused.
        if (!traceComms || commDebugWriter != null)
        {
            return;
        }
        try
        {
            // Appends to comms-NAME.log under config-path, which defaults to "config".
            File file = new File(UnitSlot.getConfigValue("config-path", "config"), "comms-" + name + ".log");
            commDebugWriter = new PrintWriter(new FileWriter(file, true));
        }
        catch (IOException e)
        {
            SysEvent.logEvent(3, 826, eventSource, "Unable to open comms debug log: " + e.getMessage());
            commDebugWriter = null;
        }
    }

    /** Opens the interface port and sets input and output; each driver does its own. */
    protected void openPort()
        throws CBusNetworkException
    {
        // Each driver overrides this; the base class refuses every interface type.
        throw new CBusNetworkException("No port for interface type " + networkType);
    }

    /** Releases the port; drivers close what they opened and then call this. */
    protected void onClose()
        throws CBusNetworkStreamFailureException
    {
        closePort();
    }

    private void closePort()
    {
        // The fields are cleared before the streams close, so later readers such as
        // getAvailableBytes find null. Close errors are ignored.
        InputStream in = input;
        OutputStream out = output;
        input = null;
        output = null;
        try
        {
            if (in != null)
            {
                in.close();
            }
        }
        catch (IOException e)
        {
        }
        try
        {
            if (out != null)
            {
                out.close();
            }
        }
        catch (IOException e)
        {
        }
    }

    /** Whether the transport frames packets itself. */
    protected boolean isFramed()
    {
        return true;
    }

    /** Closes the network; units and applications are kept for the next open. */
    public void close(ResponseWriter out)
        throws CBusNetworkException
    {
        synchronized (this)
        {
            // Closing while CLOSED or already CLOSING does nothing. A network in OPENING can be
            // closed.
            if (interfaceState.equals(CLOSED) || interfaceState.equals(CLOSING))
            {
                return;
            }
            setInterfaceState(CLOSING);
        }
        // The session stops first so no new sync starts. Then the bridge path and threads go, and
        // the port goes last.
        stopSession();
        resetBridgeUnit();
        stopBridge();
        try
        {
            onClose();
        }
        finally
        {
            // The finally block runs even when onClose throws, so the state always ends CLOSED and
            // the exception still reaches the caller.
            closePort();
            setInterfaceState(CLOSED);
            connected = false;
            bridgeLinked = false;
            onEvent(2);
            // the applications stop their background work (the clock master thread)
            notifyApplications(4, true);
            SysEvent.logEvent(5, 741, eventSource, "Network closed");
            if (out != null)
            {
                out.onMessage("Network " + name + " closed");
            }
        }
    }

    /** Stops everything after the receiver failed. */
    public final void shutdown()
    {
        resetConnection();
    }

    /**
     * Closes the connection after a comms failure and, with auto-reopen, keeps trying to open it
     * again every reopen-delay milliseconds.
     */
    public final void resetConnection()
    {
        // Does nothing after stop or when not RUNNING, so a failure during open or close does not
        // start a reopen.
        if (closing || !interfaceState.equals(RUNNING))
        {
            return;
        }
        try
        {
            close(null);
        }
        catch (CBusNetworkException e)
        {
            SysEvent.logEvent(3, 826, eventSource, "Network close failed: " + e.getMessage());
        }
        setStatus(4, "Interface connection lost");
        // auto-reopen is on by default. The reopen thread is a daemon, so it does not keep the
        // server alive.
        if (getFlagSetting("auto-reopen", true))
        {
            Thread t = new Thread(this, "Network " + name + " Reopen");
            reopenThread = t;
            t.setDaemon(true);
            t.start();
        }
    }

    /** The reopen loop: tries to open the network every reopen-delay ms until it opens. */
    public void run()
    {
        // The delay defaults to 15000 ms and is read once when the loop starts.
        int delay = getIntSetting("reopen-delay", 15000);
        // The loop ends when stop clears or replaces reopenThread, when closing is set, or when
        // the thread is interrupted.
        while (reopenThread == Thread.currentThread() && !closing)
        {
            try
            {
                Thread.sleep(delay);
            }
            catch (InterruptedException e)
            {
                return;
            }
            // Checked again after the sleep, because stop may have run during it.
            if (reopenThread != Thread.currentThread() || closing)
            {
                return;
            }
            try
            {
                open(null);
                // Cleared only on success. A failed open waits the delay and tries again, with no
                // limit on tries.
                reopenThread = null;
                return;
            }
            catch (CBusNetworkException e)
            {
                SysEvent.logEvent(3, 826, eventSource, "Network reopen failed: " + e.getMessage());
            }
        }
    }

    /** Counts a comms error of the given event code. */
    public final void reportError(int code)
    {
        statistics.increment("Error" + code);
    }

    public final boolean isRunning()
    {
        return interfaceState.equals(RUNNING);
    }

    /** Whether the network has been found unreachable: not running, or commands keep failing. */
    public final boolean isUnreachable()
    {
        if (!interfaceState.equals(RUNNING))
        {
            return true;
        }
        // The count must be above the setting. With the default of 3, the fourth failure in a row
        // makes the network unreachable.
        return failedCommands > getIntSetting("network.error.commands-failed", 3);
    }

    /** A network with its own interface; bridge networks say false. */
    public boolean isLocal()
    {
        return true;
    }

    /** The network nearer the server through which this one is reached; null when local. */
    public Network2 getNearSide()
    {
        return null;
    }

    /** Whether the network's interface is a PCI that the sync must reset and identify. */
    public final boolean usesPci()
    {
        // A bridge network (isLocal false) or one without both streams does not use a PCI.
        return isLocal() && input != null && output != null;
    }

    public final int getAvailableBytes()
    {
        InputStream in = input;
        if (in == null)
        {
            return 0;
        }
        try
        {
            return in.available();
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    public final void setStatus(int newState, String message)
    {
        statusMessage = message;
        // Applications are told whenever the state changes. Staying at 3 still tells them, with
        // changed false.
        if (setState(newState))
        {
            ChangeAdvice.logState(this);
            notifyApplications(newState, true);
        }
        else if (newState == 3)
        {
            // a sync finished again: applications resume what they run in the background
            notifyApplications(newState, false);
        }
    }

    /**
     * Tells each application of the network's state: 2 (syncing) onStop, 4 (error, or closed)
     * onStart, 3 (ok) isRunnable, which starts background work such as the clock master thread;
     * onReset first when the network has just come to ok.
     */
    private void notifyApplications(int newState, boolean changed)
    {
        NetworkApplication[] apps;
        synchronized (applications)
        {
            // Walks a copy taken under the lock, so the callbacks run without holding it and
            // addApplication can still change the array.
            apps = applications.clone();
        }
        for (int i = 0; i < apps.length; i++)
        {
            if (apps[i] == null)
            {
                continue;
            }
            if (newState == 2)
            {
                apps[i].onStop();
            }
            else if (newState == 4)
            {
                apps[i].onStart();
            }
            else if (newState == 3)
            {
                if (changed)
                {
                    apps[i].onReset();
                }
                apps[i].isRunnable();
            }
        }
    }

    /** Changes the interface state and announces it on the config change port. */
    private void setInterfaceState(String value)
    {
        // An unchanged state is not announced again.
        if (!value.equals(interfaceState))
        {
            interfaceState = value;
            ChangeAdvice.logInterfaceState(eventSource, value);
        }
    }

    public final void setSyncState(String value)
    {
        syncState = value;
    }

    public final void setSyncStage(String value)
    {
        syncStage = value;
    }

    /** The CBus (sync) state name, as opposed to the interface state. */
    public final String getCBusState()
    {
        return getStateName();
    }

    /** One line describing the network, with its interface when full is set. */
    public final String describe(boolean full)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("network=").append(name);
        sb.append(" State=").append(getStateName());
        sb.append(" InterfaceState=").append(interfaceState);
        if (full)
        {
            sb.append(" InterfaceType=").append(networkType);
            sb.append(" InterfaceAddress=").append(address);
            if (project != null)
            {
                sb.append(" Project=").append(project.projectName);
            }
        }
        return sb.toString();
    }

    // =====================================================================================
    // Sync scheduling hooks (ProjectNetwork)
    // =====================================================================================

    /** Called once the interface runs; ProjectNetwork schedules the network sync. */
    public void startSession()
    {
    }

    /** Called when the interface closes. */
    public void stopSession()
    {
    }

    public void setConnected(boolean value)
    {
        connected = value;
    }

    /** Runs a sync now; true when it succeeded. */
    public boolean process(ResponseWriter out, boolean identifyOnly, int options)
    {
        // The base network does not sync, so it always reports failure.
        return false;
    }

    public void reset()
    {
    }

    public long getPollInterval()
    {
        // The setting is in seconds and the result in milliseconds, so the default of 60 gives
        // 60000.
        return 1000L * getIntSetting("network.pci.poll-interval", 60);
    }

    /** Syncs the units at one address on request. */
    protected boolean dispatch(Address source, ResponseWriter out, boolean identifyOnly)
    {
        return false;
    }

    /** Sends the interface configuration (PCI options) for the given traffic tag. */
    public void sendCommand(Address tag)
    {
    }

    public void flushRequest(Address tag)
    {
        CBusTransmitter t = transmitter;
        if (t != null)
        {
            t.cancelFor(tag);
        }
    }

    public boolean accepts(ResponseWriter out)
    {
        return false;
    }

    public int getTotal()
    {
        return total;
    }

    /** Runs the unit MMI again so the unit list is current. */
    public void refresh()
    {
        try
        {
            runUnitMmi(null, null, true);
        }
        catch (CBusNetworkException e)
        {
            SysEvent.logEvent(3, 844, eventSource, "Refresh failed: " + e.getMessage());
        }
    }

    /** Runs the unit MMI again, reporting to out, and makes objects for new units. */
    public final void refresh(ResponseWriter out)
    {
        try
        {
            runUnitMmi(out, null, true);
            // Only this form makes objects for new addresses. refresh() only records MMI values
            // and removes missing units.
            refreshUnits();
        }
        catch (CBusNetworkException e)
        {
            SysEvent.logEvent(3, 844, eventSource, "Refresh failed: " + e.getMessage());
        }
    }

    /** Called for each frame a sync reports; ProjectNetwork re-checks its schedule after it. */
    public void onFrame(ResponseWriter out)
        throws CBusNetworkException
    {
    }

    /** 1: the network opened, 2: it closed. */
    protected void onEvent(int event)
    {
    }

    protected void onUnitChanged(int unitAddress, int property)
    {
    }

    protected void onUnitRemoved(int unitAddress, int property)
    {
    }

    public Date getLastUpdated()
    {
        return null;
    }

    public void setLastUpdated(Date value)
    {
    }

    /**
     * Whether the network is in the given state, as the sync asks it: 3 (ok: synced before, so a
     * re-sync keeps the state and pushes unit settings at its end) and 4 (error). There is no
     * sync.options setting; asking for one only logged "config parameter not found".
     */
    public final boolean isOptionSet(int option)
    {
        return isState(option);
    }

    /** Switches scheduled syncing on or off. */
    public final void setFlag(boolean value, ResponseWriter out)
    {
        scheduled = value;
        if (out != null)
        {
            out.onMessage("Network " + name + " sync " + (value ? "enabled" : "disabled"));
        }
        // Raises event 1 or 2 as if the network had opened or closed.
        onEvent(value ? 1 : 2);
    }

    /** Runs a sync with the remaining tokens as options ("identify" for identify only). */
    public final boolean processTokens(StringTokenizer tokens, ResponseWriter out)
    {
        boolean identifyOnly = false;
        while (tokens.hasMoreTokens())
        {
            // Any token other than "identify" is ignored.
            if (tokens.nextToken().equalsIgnoreCase("identify"))
            {
                identifyOnly = true;
            }
        }
        return process(out, identifyOnly, 0);
    }

    public DebugStrings getDebugStrings()
    {
        DebugStrings strings = new DebugStrings();
        strings.add(describe(true));
        CBusTransmitter t = transmitter;
        if (t != null)
        {
            strings.addAll(t.getDebugStrings().indentBy(1));
        }
        strings.addAll(trafficMonitor.getDebugStrings().indentBy(1));
        return strings;
    }

    // =====================================================================================
    // Sending
    // =====================================================================================

    /**
     * Sends a command and, on the thread that first sends it, waits for its response or
     * confirmation. Resends (from the wait loop or from a failed confirmation) only queue it.
     */
    public final void sendCommand(CBusCommand command)
        throws CBusCommandException
    {
        // waiting is true only while the first sender waits below. A receiver, sweeper or sender
        // thread that waited here would hold up the traffic that the wait depends on.
        if (command.waiting || isNetworkThread())
        {
            // A resend, from the wait below or from the receiver or sweeper: only queue it.
            writeCommand(command);
            return;
        }
        command.setSession(this);
        writeCommand(command);
        // Waits for a response, or for a confirmation unless the command is a fast write whose
        // first frame needs no reply. Any other command returns once it is queued.
        if (command.isExpectingResponse() || (command.isAwaitingConfirm() && !(command.isFastWrite() && !command.firstFrameNeedsReply())))
        {
            command.bindWorker();
            // Set before the wait, so a resend from the wait loop only queues the command.
            command.waiting = true;
            try
            {
                if (command.isExpectingResponse())
                {
                    command.awaitResponse();
                }
                else
                {
                    command.awaitConfirm();
                }
            }
            finally
            {
                // Runs even when the wait throws, so the command leaves the completion queue and
                // any held-back duplicates take its result.
                command.waiting = false;
                commandFinished(command);
            }
        }
    }

    /** Whether the calling thread is one of this network's receiver, sweeper or sender. */
    private boolean isNetworkThread()
    {
        Thread current = Thread.currentThread();
        ReceiveThread r = receiver;
        SweeperThread s = sweeper;
        CBusTransmitter t = transmitter;
        // Each field is read once into a local, because stopThreads may clear it meanwhile.
        return (r != null && current == r.thread) || (s != null && current == s.thread) || (t != null && current == t.thread);
    }

    /**
     * A command that is done leaves the completion queue, and identical commands the sender held
     * back meanwhile take its result.
     */
    final void commandFinished(CBusCommand command)
    {
        ReceiveThread r = receiver;
        if (r != null)
        {
            r.getQueue().remove(command);
        }
        CBusTransmitter t = transmitter;
        if (t != null)
        {
            t.releaseCached(command);
        }
    }

    /** Queues the command for the transmitter; the bridge network hands it to its near side. */
    public void writeCommand(CBusCommand command)
        throws CBusCommandException
    {
        CBusTransmitter t = transmitter;
        // Refused unless the network is RUNNING and has a transmitter.
        if (t == null || !interfaceState.equals(RUNNING))
        {
            throw new CBusCommandException(826, "Network " + name + " not open", 520, "Network unavailable");
        }
        // Counted when queued, not when written to the port.
        statistics.increment("tx");
        t.queueForSend(command);
    }

    /** A command about to be resent leaves the completion queue until it is sent again. */
    public final void prepareRetry(CBusCommand command)
    {
        ReceiveThread r = receiver;
        if (r != null)
        {
            r.getQueue().remove(command);
        }
    }

    public final CommandQueue getCompletionQueue()
    {
        ReceiveThread r = receiver;
        return r == null ? null : r.getQueue();
    }

    public final void confirmFastWrite(CBusCommand command)
    {
        statistics.increment("FastWriteConfirmed");
        // Confirmed by the interface: the write took effect, so it is dispatched as a message, as
        // CBusTransmitter does for a write sent without confirmation.
        accept(new SeekerReply(command.getPacket(), this, command.getFrames()));
    }

    public final void commandCompleted(boolean success)
    {
        if (success)
        {
            // Any success resets the count, so only failures in a row lead to the error state.
            failedCommands = 0;
        }
    }

    /** Counts a failed command; after network.error.commands-failed the network is in error. */
    public final void reportCommandFailure(int contextId, String message)
    {
        failedCommands++;
        statistics.increment("CommandFailed");
        SysEvent.logEvent(3, 827, eventSource, "Command failed: " + message);
        // Every further failure past the limit calls setStatus(4) again.
        if (failedCommands > getIntSetting("network.error.commands-failed", 3))
        {
            setStatus(4, "Commands failing: " + message);
        }
    }

    protected String describeQueue(String queueName)
    {
        CBusTransmitter t = transmitter;
        return t == null ? "[queue not available]" : t.describeQueue(queueName);
    }

    /** The number of commands waiting to be sent; -1 when the network has no queue. */
    public int getMaxPending()
    {
        CBusTransmitter t = transmitter;
        return t == null ? -1 : t.txQueue.size();
    }

    /** Sets the priority of the network's transmitter thread. */
    public void setPriority(int priority)
    {
        CBusTransmitter t = transmitter;
        if (t != null && t.thread != null)
        {
            t.thread.setPriority(priority);
        }
    }

    /** Connects the path to a bridged network; a local network has none. */
    protected void connectBridge(Address tag)
        throws CBusNetworkException
    {
    }

    /** Tries connectBridge; false when it failed. */
    protected boolean tryConnect(Address tag)
    {
        return true;
    }

    /** Forgets the path to a bridged network, so the next command connects it again. */
    public void resetBridgeUnit()
    {
    }

    /** Cancels the queued commands of a traffic tag. */
    public final void cancelOperations(Address tag)
    {
        flushRequest(tag);
    }

    // =====================================================================================
    // Receiving
    // =====================================================================================

    /**
     * A line no pending command claimed: SAL goes to its application, other lines are reported as
     * orphaned or unknown.
     */
    public void accept(SeekerReply message)
    {
        statistics.increment("rx");
        trafficMonitor.markReceived();
        // A message for another network is handed to it. deliverReply sets the gateway to that
        // network, so the message is not forwarded again.
        if (message.gateway != null && message.gateway != this)
        {
            message.gateway.deliverReply(message);
            return;
        }
        String text = message.text;
        // Lines shorter than 2 characters are dropped without a log.
        if (text == null || text.length() < 2)
        {
            return;
        }
        if (text.startsWith("\\05") && text.length() >= 9)
        {
            // A SAL packet of our own that the transmitter dispatches once written (fast write):
            // "\05", application, route byte 00, SAL; no source unit and no checksum. The
            // interface does not echo it, so its application learns the new state from here.
            int application;
            try
            {
                application = CBusCommand.parseHexByte(text.substring(3, 5));
            }
            catch (NumberFormatException e)
            {
                return;
            }
            // Creates the application if the registry knows it. For an unknown one the line is
            // dropped without a log.
            NetworkApplication app = getApplication(application, true);
            if (app != null)
            {
                // The SAL starts at index 7, after "\05", two application digits and the route
                // byte. It is credited to the interface's own unit, which is -1 while unknown.
                app.processResponse(text.substring(7), localUnit, message.getHandlers());
            }
            return;
        }
        if (text.startsWith("05") && text.length() >= 10)
        {
            // A received SAL needs at least 10 characters. The checksum is checked before any byte
            // is read, and a bad checksum drops the line without a log.
            if (!message.verifyChecksum())
            {
                return;
            }
            int source;
            int application;
            try
            {
                source = CBusCommand.parseHexByte(text.substring(2, 4));
                application = CBusCommand.parseHexByte(text.substring(4, 6));
            }
            catch (NumberFormatException e)
            {
                SysEvent.logEvent(4, 824, eventSource, "bad cbus message: " + text);
                return;
            }
            // Header: 05, source unit, application, route byte; the checksum is the last byte.
            String sal = text.substring(8, text.length() - 2);
            NetworkApplication app = getApplication(application, true);
            if (app != null)
            {
                app.processResponse(sal, source, message.getHandlers());
            }
            else
            {
                SysEvent.logEvent(4, 824, eventSource, "no application " + application + " for: " + text);
            }
            return;
        }
        // Type 6 lines of 8 characters or more are replies that no pending command claimed.
        if (CBusCommand.hasType6(text) && text.length() >= 8)
        {
            message.reportOrphanedReply();
            return;
        }
        // Everything else is logged and dropped.
        SysEvent.logEvent(9, 824, eventSource, "unsolicited cbus message: " + text);
    }

    /** A message routed to this network from another one. */
    public final void deliverReply(SeekerReply message)
    {
        // With the gateway set to this network, accept handles the message here instead of
        // forwarding it.
        message.gateway = this;
        accept(message);
    }

    /** A message forwarded here from another network (application connect across a bridge). */
    public final void send(SeekerReply message, int hops)
    {
        accept(new SeekerReply(message.text, this, true, message.getHandlers()));
    }

    /** A confirmation character pair from the interface. */
    public final void handleConfirm(char[] confirm)
    {
        CBusTransmitter t = transmitter;
        if (t != null)
        {
            t.checkReply(confirm);
        }
        // The transmitter sees every confirmation first. A second character other than '.' counts
        // as ConfirmFailed. confirm needs at least 2 characters.
        if (confirm[1] != '.')
        {
            statistics.increment("ConfirmFailed");
        }
    }

    /** XON and XOFF from the interface turn the transmitter on and off. */
    public final void handleControlChar(char ch)
    {
        CBusTransmitter t = transmitter;
        // With pci-flow-control off, XON and XOFF from the interface do not hold the transmitter.
        if (t == null || !flowControlEnabled)
        {
            return;
        }
        // 0x11 is XON and 0x13 is XOFF.
        if (ch == 0x11)
        {
            holdFlag = false;
            t.enableTx();
        }
        else if (ch == 0x13)
        {
            holdFlag = true;
            t.disableTx();
        }
    }

    /** The interface announced itself ('+', e.g. after power-up): it needs setting up again. */
    public final void attachReceiver(Address tag)
    {
        SysEvent.logEvent(5, 763, eventSource, "Interface power-up notification received");
        CBusTransmitter t = transmitter;
        if (t != null)
        {
            t.resetPrefix();
        }
        // Marks the interface as needing set-up and a sync; resetInterface sets pciConfigured
        // again.
        pciConfigured = false;
        syncPending = true;
    }

    // =====================================================================================
    // Interface (PCI) set-up
    // =====================================================================================

    /**
     * Resets the interface and sets its options: a raw reset, then the configuration command.
     */
    public final void resetInterface(Address tag)
        throws CBusNetworkException
    {
        if (!interfaceState.equals(RUNNING))
        {
            throw new CBusNetworkException("Interface not running");
        }
        ResetCommand reset = new ResetCommand();
        reset.setContext(tag);
        reset.setNetwork(this);
        try
        {
            reset.send();
        }
        catch (CBusCommandException e)
        {
            throw new CBusNetworkException("Interface reset failed: " + e.getMessage());
        }
        CBusTransmitter t = transmitter;
        if (t != null)
        {
            t.resetPrefix();
        }
        sendCommand(tag);
        // Set only after both steps; a failed reset throws first and leaves it as it was.
        pciConfigured = true;
    }

    /**
     * The interface's own unit address, read from its diagnostic summary (local identify
     * attribute 04, whose third data byte is the address); -1 when it does not answer.
     */
    public final int getPciAddress()
    {
        // Cached: once the interface has answered, it is not asked again until setLocalUnit or
        // registerUnit replaces the value.
        if (localUnit >= 0)
        {
            return localUnit;
        }
        // Claims no confirmation, and only a reply of at least 12 characters that starts with
        // "8D04".
        CBusCommand query = new CBusCommand(null)
        {
            @Override
            public boolean matchesConfirm(String line)
            {
                return false;
            }

            @Override
            public boolean matchesReply(String line)
            {
                return line.length() >= 12 && line.startsWith("8D04");
            }
        };
        query.packet = "@2104";
        query.setNetwork(this);
        query.setExpectsResponse(true);
        query.setResponseLines(1);
        try
        {
            query.send();
        }
        catch (CBusCommandException e)
        {
            return -1;
        }
        String reply = query.getLine(0);
        // With no reply, or one shorter than 10 characters, localUnit stays unknown, so the next
        // call asks again.
        if (!query.hasResponse() || reply == null || reply.length() < 10)
        {
            return -1;
        }
        try
        {
            // After "8D04", each data byte takes two characters, so the third data byte sits at 8
            // to 9. "8D04AABBFE..." gives 0xFE, which is 254.
            localUnit = CBusCommand.parseHexByte(reply.substring(8, 10));
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
        return localUnit;
    }

    /** The interface's unit address; -1 when unknown. */
    public final int getLocalAddress()
    {
        return localUnit >= 0 ? localUnit : getPciAddress();
    }

    public final void setLocalUnit(int unitAddress)
    {
        localUnit = unitAddress;
    }

    /** Records the unit an interface-local unit object stands for. */
    public final void registerUnit(int unitAddress)
    {
        localUnit = unitAddress;
    }

    /** Selects the unit whose traffic is held for; returns the one selected before. */
    public final int selectSlot(int unitAddress)
    {
        int previous = accessUnit;
        accessUnit = unitAddress;
        return previous;
    }

    /** The local network at the root of the bridge chain this network hangs off. */
    public final Network2 findBridgeRoot()
    {
        Network2 nearSide = getNearSide();
        return nearSide == null ? this : nearSide.findBridgeRoot();
    }

    public final void setAccessUnit(int unitAddress)
    {
        accessUnit = unitAddress;
    }

    public final void clearAccessUnit()
    {
        accessUnit = -1;
    }

    /** Whether the interface answers; used by "port probe". Returns its serial number. */
    public final String probe()
        throws CBusNetworkException
    {
        // Only a network that the probe itself opened is closed again; one that was already open
        // stays open.
        boolean wasClosed = interfaceState.equals(CLOSED);
        open(null);
        try
        {
            int pci = getPciAddress();
            if (pci < 0)
            {
                throw new CBusNetworkProbeFailedException("No interface response");
            }
            UnitStatusRequest request = new UnitStatusRequest();
            int[] summary = request.queryArray(new Address("Network " + name + " Probe"), this, pci, 4);
            // A summary of fewer than 9 bytes gives "unknown" rather than an error.
            if (summary == null || summary.length < 9)
            {
                return "unknown";
            }
            StringBuilder sb = new StringBuilder();
            // Bytes 5 to 8 of the summary, written as 8 hex digits.
            for (int i = 5; i < 9; i++)
            {
                sb.append(CBusCommand.toHexByte(summary[i]));
            }
            return sb.toString();
        }
        finally
        {
            if (wasClosed)
            {
                close(null);
            }
        }
    }

    // =====================================================================================
    // Units
    // =====================================================================================

    public final CBusUnit getUnit(int unitAddress)
    {
        if (unitAddress < 0 || unitAddress >= UNIT_COUNT)
        {
            return null;
        }
        return units[unitAddress];
    }

    public final int getUnitCount()
    {
        int count = 0;
        for (int i = 0; i < UNIT_COUNT; i++)
        {
            if (units[i] != null)
            {
                count++;
            }
        }
        return count;
    }

    /** Identifies the unit at an address and creates its object. */
    public final void addUnit(Address tag, int unitAddress)
    {
        identifyUnit(tag, unitAddress);
    }

    /** Creates a unit from stored details (the tag database) without asking the unit. */
    public final void addUnit(int unitAddress, String type, String firmware, ProgramBlockList program, String catalog)
    {
        // An existing unit, or an address outside 0 to 255, is left alone without a report;
        // updateUnitProgram changes an existing unit's program.
        if (unitAddress < 0 || unitAddress >= UNIT_COUNT || units[unitAddress] != null)
        {
            return;
        }
        CBusUnit unit = CBusUnitSpecification.createUnit(this, unitAddress, type, firmware, catalog);
        setUnit(unitAddress, unit);
        if (program != null)
        {
            unit.setCache(program);
        }
    }

    /** Replaces the stored program of a unit, creating the unit first when needed. */
    public final void updateUnitProgram(int unitAddress, String type, String firmware, ProgramBlockList program, String catalog)
    {
        CBusUnit unit = getUnit(unitAddress);
        if (unit == null)
        {
            addUnit(unitAddress, type, firmware, program, catalog);
            return;
        }
        if (program != null)
        {
            unit.setCache(program);
        }
    }

    /** Creates a unit of the given type and version at an address, replacing any there. */
    public final boolean createUnit(Address tag, int unitAddress, String type, String version)
    {
        if (unitAddress < 0 || unitAddress >= UNIT_COUNT || type == null)
        {
            return false;
        }
        CBusUnit unit = CBusUnitSpecification.createUnit(this, unitAddress, type, version, null);
        if (unit == null)
        {
            return false;
        }
        // Any old unit is deleted first, so it is told it is gone before the new one takes its
        // address.
        if (units[unitAddress] != null)
        {
            deleteUnit(unitAddress);
        }
        setUnit(unitAddress, unit);
        // report-new-objects is off by default.
        if (getFlagSetting("report-new-objects", false))
        {
            SysEvent.logEvent(5, 730, unit.eventSource, "New unit found, type " + type + " version " + version);
        }
        return true;
    }

    private void setUnit(int unitAddress, CBusUnit unit)
    {
        units[unitAddress] = unit;
        // The slot takes the unit's type and version, so identifyUnit sees the unit as current. An
        // address never seen in an MMI is marked as having a value.
        PollState state = slotTable.slots[unitAddress];
        state.setLabels(unit.getUnitType(), unit.getName3());
        if (!state.hasLastValue())
        {
            state.markLastValue();
        }
        checkApplications(unit);
        onUnitChanged(unitAddress, 0);
    }

    /** Makes sure the applications a unit takes part in exist. */
    private void checkApplications(CBusUnit unit)
    {
        int[] apps = unit.applications;
        if (apps == null)
        {
            return;
        }
        for (int i = 0; i < apps.length; i++)
        {
            // Only 0 to 254 are added; 255 is never created from a unit's list.
            if (apps[i] >= 0 && apps[i] < 255)
            {
                addApplication(apps[i]);
            }
        }
    }

    public final void deleteUnit(int unitAddress)
    {
        if (unitAddress < 0 || unitAddress >= UNIT_COUNT)
        {
            return;
        }
        CBusUnit unit = units[unitAddress];
        if (unit == null)
        {
            return;
        }
        // The slot is kept; only flush resets it.
        units[unitAddress] = null;
        unit.setState(5);
        onUnitRemoved(unitAddress, 0);
    }

    /**
     * Reads the type and version of the unit at an address and makes sure a unit object of that
     * kind exists; false when the unit does not answer.
     */
    public final boolean identifyUnit(Address tag, int unitAddress)
    {
        if (!queryTypeVersion(tag, unitAddress))
        {
            return false;
        }
        PollState state = slotTable.slots[unitAddress];
        CBusUnit unit = getUnit(unitAddress);
        // With the same type and version, the existing object is kept. Any difference replaces it
        // with a new one.
        if (unit != null && state.label.equals(unit.getUnitType()) && state.detail.equals(unit.getName3()))
        {
            return true;
        }
        return createUnit(tag, unitAddress, state.label, state.detail);
    }

    /** Reads a unit's type and version into its slot; false when it does not answer. */
    public final boolean queryTypeVersion(Address tag, int unitAddress)
    {
        if (unitAddress < 0 || unitAddress >= UNIT_COUNT)
        {
            return false;
        }
        UnitStatusRequest typeRequest = new UnitStatusRequest();
        String type = typeRequest.queryLabel(tag, this, unitAddress);
        if (type == null)
        {
            return false;
        }
        UnitStatusRequest versionRequest = new UnitStatusRequest();
        // Both queries must answer. If the unit answers only the type, the slot is left unchanged.
        String version = versionRequest.queryAlternateLabel(tag, this, unitAddress);
        if (version == null)
        {
            return false;
        }
        slotTable.slots[unitAddress].setLabels(type, version);
        return true;
    }

    /** Brings one unit up to date, trying up to the given number of times. */
    public final boolean syncUnit(Address tag, int unitAddress, int tries)
    {
        // Makes at least one try, even when tries is 0. Each try identifies the unit again while
        // it has no object.
        for (int attempt = 0; attempt < Math.max(1, tries); attempt++)
        {
            CBusUnit unit = getUnit(unitAddress);
            if (unit == null)
            {
                if (!identifyUnit(tag, unitAddress))
                {
                    continue;
                }
                unit = getUnit(unitAddress);
            }
            // A successful poll ends the tries at once.
            if (unit != null && unit.poll(tag, 9))
            {
                return true;
            }
        }
        return false;
    }

    /** Makes sure the network can carry a command to a unit. */
    public final void prepareUnit(Address tag, int unitAddress)
        throws CBusNetworkException
    {
        // Only a local network must be running; a bridge network is let through.
        if (!interfaceState.equals(RUNNING) && isLocal())
        {
            throw new CBusNetworkException("Network " + name + " not open");
        }
        if (unitAddress < 0 || unitAddress >= UNIT_COUNT)
        {
            throw new CBusNetworkException("Bad unit address " + unitAddress);
        }
    }

    /** Moves a unit to a new address with the readdress sequence; false when it failed. */
    public final boolean changeUnitAddress(Address tag, int from, int to, boolean onlyIfSingle)
    {
        // Both addresses must be in 0 to 255, and the target must hold no unit object.
        if (from < 0 || from >= UNIT_COUNT || to < 0 || to >= UNIT_COUNT || units[to] != null)
        {
            return false;
        }
        UnitReaddresser readdresser = new UnitReaddresser(this, tag);
        try
        {
            ReaddressResult result = readdresser.readdressWithRetries(from, to, onlyIfSingle, false, false, commandRetries);
            if (result == null || !result.isSuccess())
            {
                return false;
            }
        }
        catch (CBusNetworkException e)
        {
            SysEvent.logEvent(3, 840, eventSource, "Readdress failed: " + e.getMessage());
            return false;
        }
        // The object and its slot move only after the unit has taken the new address.
        CBusUnit unit = units[from];
        units[from] = null;
        units[to] = unit;
        slotTable.swap(to, from);
        return true;
    }

    /** Records a unit MMI value (0 none, 3 error) for an address. */
    public final void setMmiValue(int unitAddress, byte value)
    {
        // & 0xFF turns a negative byte into 0 to 255, and only the low 2 bits are kept as the
        // value.
        PollState state = slotTable.slots[unitAddress & 0xFF];
        state.pushValue(value & 3);
        // A value of 3 flags the slot, so refreshUnits will not identify it. Any other value
        // clears the flag.
        if ((value & 3) == 3)
        {
            state.setFlagged();
        }
        else
        {
            state.clearFlag();
        }
    }

    /**
     * Runs a unit MMI (the binary status of application FF): every address that answers gets its
     * MMI value, units that are gone are removed.
     */
    public final boolean runUnitMmi(ResponseWriter out, Address tag, boolean removeMissing)
        throws CBusNetworkException
    {
        if (!interfaceState.equals(RUNNING))
        {
            throw new CBusNetworkException("Interface not running");
        }
        MmiCommand command = new MmiCommand(this);
        MmiResponse response = command.read(tag != null ? tag : new Address("Network " + name + " MMI"));
        if (response == null)
        {
            throw new CBusNetworkException("Unit MMI failed");
        }
        // Every address gets a value, answered or not. Units are removed only when removeMissing
        // is set.
        for (int i = 0; i < UNIT_COUNT; i++)
        {
            setMmiValue(i, response.values[i]);
            if (removeMissing && !response.isSet(i) && units[i] != null)
            {
                deleteUnit(i);
            }
        }
        if (out != null)
        {
            out.onMessage("Unit MMI: " + slotTable.countActive() + " units");
        }
        return true;
    }

    /** Runs a unit MMI for a monitor and reports what it found. */
    public final boolean runMmi(Address tag, ResponseWriter out, boolean removeMissing)
    {
        try
        {
            return runUnitMmi(out, tag, removeMissing);
        }
        catch (CBusNetworkException e)
        {
            return false;
        }
    }

    /** Starts a unit MMI at boot; the sync does the rest. */
    public final void startMmi(ResponseWriter out, boolean removeMissing)
        throws CBusNetworkException
    {
        runUnitMmi(out, null, removeMissing);
        refreshUnits();
    }

    /** Creates unit objects for addresses that answered the MMI and have none yet. */
    public final void refreshUnits()
    {
        Address tag = new Address("Network " + name + " Units");
        int count = 0;
        for (int i = 0; i < UNIT_COUNT; i++)
        {
            PollState state = slotTable.slots[i];
            // Every address with a value is counted, flagged ones too. Only unflagged addresses
            // without an object are identified.
            if (state.hasLastValue())
            {
                count++;
                if (units[i] == null && !state.flagged)
                {
                    identifyUnit(tag, i);
                }
            }
        }
        // total counts the addresses seen, not the unit objects that exist.
        total = count;
    }

    /** Announces the list of units found. */
    public final void publishUnitList()
    {
        SysEvent.logEvent(7, 731, eventSource, "Units at: " + slotTable.activeIndexList());
    }

    // =====================================================================================
    // Applications
    // =====================================================================================

    public final NetworkApplication getApplication(int applicationAddress)
    {
        return getApplication(applicationAddress, false);
    }

    /** The application at an address, created when create is set and the catalog knows it. */
    public final NetworkApplication getApplication(int applicationAddress, boolean create)
    {
        if (applicationAddress < 0 || applicationAddress >= MAX_APPLICATIONS)
        {
            return null;
        }
        NetworkApplication application = applications[applicationAddress];
        if (application == null && create)
        {
            // Goes through addApplication, which checks again under the lock, so two callers make
            // only one object.
            addApplication(applicationAddress);
            application = applications[applicationAddress];
        }
        return application;
    }

    /** Creates the application at an address if it does not exist yet. */
    public final void addApplication(int applicationAddress)
    {
        if (applicationAddress < 0 || applicationAddress >= MAX_APPLICATIONS)
        {
            return;
        }
        synchronized (applications)
        {
            if (applications[applicationAddress] != null)
            {
                return;
            }
            NetworkApplication application = ApplicationRegistry.createApplication(this, applicationAddress);
            if (application != null)
            {
                applications[applicationAddress] = application;
                // The first application created since the last flush becomes the default.
                if (currentApplication < 0)
                {
                    currentApplication = applicationAddress;
                }
            }
        }
    }

    /** The application commands default to (the first one created), created on request. */
    public final NetworkApplication getApplication(boolean create)
    {
        int address = currentApplication;
        if (address < 0)
        {
            try
            {
                // Falls back to cbus-application, whose default is 56, and to 56 when that value
                // is not a number.
                address = Integer.parseInt(getConfigValue("cbus-application", "56"));
            }
            catch (NumberFormatException e)
            {
                address = 56;
            }
        }
        return getApplication(address, create);
    }

    /**
     * The group of an application: group alone when last is negative, else the first group in
     * group..last. Null when the application or group does not exist.
     */
    public final Group2 findGroup(int applicationAddress, int group, int last)
    {
        NetworkApplication application = getApplication(applicationAddress, false);
        if (application == null)
        {
            return null;
        }
        // A negative last asks for one group; otherwise the range group to last is searched.
        return last < 0 ? application.findUnit(group) : application.findUnitByRange(group, last);
    }

    /**
     * Forgets the network's objects: its units, applications and unit slots, so that the next
     * sync finds them again.
     */
    public final void flush(Network2 requester)
        throws CBusNetworkException
    {
        // Refused while opening or closing; allowed while running or closed.
        if (interfaceState.equals(OPENING) || interfaceState.equals(CLOSING))
        {
            throw new CBusNetworkException("Network " + name + " is " + interfaceState);
        }
        for (int i = 0; i < UNIT_COUNT; i++)
        {
            // Units go through deleteUnit so each one is told. Slots are reset so the next MMI
            // starts afresh.
            deleteUnit(i);
            slotTable.slots[i].reset();
        }
        synchronized (applications)
        {
            for (int i = 0; i < MAX_APPLICATIONS; i++)
            {
                NetworkApplication application = applications[i];
                applications[i] = null;
                if (application != null)
                {
                    application.setState(5);
                }
            }
            currentApplication = -1;
        }
        total = 0;
        SysEvent.logEvent(5, 743, eventSource, "Network objects flushed");
    }

    /** Reads the application lists of all units again. */
    public final void requeryApplications(Address tag)
    {
        for (int i = 0; i < UNIT_COUNT; i++)
        {
            CBusUnit unit = units[i];
            if (unit != null)
            {
                unit.refresh(tag);
                checkApplications(unit);
            }
        }
    }

    // =====================================================================================
    // Queries and reports used by commands and units
    // =====================================================================================

    public static int getGlobalUnitLimit()
    {
        return UNIT_COUNT;
    }

    public final int getUnitLimit()
    {
        return UNIT_COUNT;
    }

    /** The interface type. */
    public final String getType()
    {
        return networkType;
    }

    public final String getInterfaceProperties()
    {
        return extra;
    }

    public final String getStringParameter(String key, String defaultValue)
    {
        return getConfigValue(key, defaultValue);
    }

    /** The name of the project the network belongs to. */
    public final String getNetworkId()
    {
        return project != null ? project.projectName : "";
    }

    /** The network number (its name as a number), -1 when not numeric. */
    public final int getNetworkValue()
    {
        return networkNumber;
    }

    /**
     * Checks the checksum of a reply line as SeekerReply does: count is the number of bytes after
     * the first, so the sum runs over count + 1 bytes and the checksum byte that follows them.
     */
    public static boolean checkChecksum(String line, int count)
    {
        // count 3 covers 4 data bytes and a checksum, so the first 10 characters are checked. A
        // shorter line gives false.
        if (line == null || count < 0 || line.length() < 2 * (count + 2))
        {
            return false;
        }
        return CBusCommand.hasValidChecksum(line.substring(0, 2 * (count + 2)));
    }

    public static boolean checksumValid(String line, int count)
    {
        return checkChecksum(line, count);
    }

    /** Makes sure the network is open before an explorer uses it. */
    public final void prepare()
    {
        // Only clears the stop flag, so resetConnection and the reopen loop act again; nothing is
        // opened here.
        closing = false;
    }

    /** The bridge units on the network (units that configure a far side network). */
    public final Vector getBridges(Address tag)
    {
        Vector bridges = new Vector();
        for (int i = 0; i < UNIT_COUNT; i++)
        {
            // An address seen in an MMI that has no object yet is identified first, which talks to
            // the unit.
            if (units[i] == null && slotTable.slots[i].hasLastValue())
            {
                identifyUnit(tag, i);
            }
            if (units[i] instanceof ConfigTarget)
            {
                bridges.add(units[i]);
            }
        }
        return bridges;
    }

    /** The project name held by the interface's unit, or null. */
    public final String getProjectName(Address tag)
    {
        int pci = getPciAddress();
        if (pci < 0)
        {
            return null;
        }
        CBusUnit unit = getUnit(pci);
        // The interface's unit is identified first if it has no object yet.
        if (unit == null && identifyUnit(tag, pci))
        {
            unit = getUnit(pci);
        }
        if (unit == null || !unit.checkProjectName(tag))
        {
            return null;
        }
        return unit.getProjectName();
    }

    /** The serial number of the interface's unit (diagnostic summary bytes 5 to 8), or null. */
    public final String getSerialNumber(Address tag)
    {
        int pci = getPciAddress();
        if (pci < 0)
        {
            return null;
        }
        UnitStatusRequest request = new UnitStatusRequest();
        int[] summary = request.queryArray(tag, this, pci, 4);
        if (summary == null || summary.length < 9)
        {
            return null;
        }
        // Four bytes from index 5, written as hex.
        return CBusCommand.bytesToHex(summary, 5, 4);
    }

    /** The address of the wireless gateway unit on a wireless network, -1 when none. */
    public final int getWirelessGatewayAddress()
    {
        if (!wireless)
        {
            return -1;
        }
        for (int i = 0; i < UNIT_COUNT; i++)
        {
            // Returns the first ConfigTarget unit, lowest address first.
            if (units[i] instanceof ConfigTarget)
            {
                return i;
            }
        }
        return -1;
    }

    /** Handles a line as if the interface had sent it (for tests and the "test" command). */
    public final void injectResponse(String line, CommandSource source)
    {
        SeekerReply message = new SeekerReply(line, this, new CommandSource[] { source });
        CommandQueue queue = getCompletionQueue();
        // The line is offered to pending commands first. Only a line that none of them claims goes
        // to accept, as if the interface had sent it.
        if (queue == null || !queue.dispatchResponse(message))
        {
            accept(message);
        }
    }

    /** Logs the network's interface and sync state as an event. */
    public final void outputState()
    {
        SysEvent.logEvent(5, 742, eventSource, "state=" + getStateName() + " interfaceState=" + interfaceState
                          + " sync=" + syncState + (statusMessage.length() > 0 ? " (" + statusMessage + ")" : ""));
    }

    /** Reports the state of the network and of each of its units as events. */
    public final void reportState()
    {
        outputState();
        for (int i = 0; i < UNIT_COUNT; i++)
        {
            CBusUnit unit = units[i];
            if (unit != null)
            {
                SysEvent.logEvent(5, 742, unit.eventSource, "state=" + unit.getStateName());
            }
        }
        for (int i = 0; i < MAX_APPLICATIONS; i++)
        {
            NetworkApplication application = applications[i];
            if (application != null)
            {
                application.onUpdate();
            }
        }
    }

    /** A unit reported that it now takes part in application application. */
    public final void reportChange(int application)
    {
        // 255 is left out, as in checkApplications.
        if (application >= 0 && application < 255)
        {
            addApplication(application);
        }
    }

    /** Marks unitAddress as the unit a traffic tag is working with. */
    public final void registerAddress(Address tag, int unitAddress)
    {
        setAccessUnit(unitAddress);
    }

    /** Ends access through the unit set with setBridgeAddress. */
    public final void release()
    {
        clearAccessUnit();
    }

    /** The unit through which bridged traffic goes (a wireless gateway). */
    public final void setBridgeAddress(int unitAddress)
    {
        setAccessUnit(unitAddress);
    }
}
