/*
 * Models one unit on a bus network and keeps its stored identity, applications, area membership,
 * names, status byte and slot groups in step with the device at its address. A sync starts at poll
 * (refresh is poll at phase 9). poll first confirms through checkIdentity that the same device
 * type and firmware still answer, then runs every check in checkAll. Each check reads memory
 * through readParameters or readFirmware, which share dataCache, and bumps changeCount when a
 * stored value differs. flushChanges then reports and clears that count, and setState moves the
 * unit between states 2, 3 and 4. A timeout in any read goes through isReady to
 * handleNotResponding, which may delete the unit from its network.
 */
package com.brinono.cgate.cbus.core;

import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;

import java.math.BigInteger;
import java.util.Enumeration;

import unnamed.Network2;
import unnamed.CBusCommand;
import unnamed.Address;
import unnamed.CBusUnit2;
import unnamed.ExtendedReplyParser;
import unnamed.RunFlagPacket;
import unnamed.Group2;
import unnamed.Slot;
import unnamed.UnitStatusRequest;
import unnamed.TypeSyncTask;
import unnamed.FlagSyncTask;
import unnamed.ModelSyncTask;
import unnamed.SerialSyncTask;
import unnamed.LevelSyncTask2;
import unnamed.ParameterSwitchTask;
import unnamed.UnitStateGetHandler;
import unnamed.UnitPropertyGetHandler;
import unnamed.UnitAddressGetHandler;
import unnamed.MemoryReadCommand;
import unnamed.UnitCommand;
import unnamed.UnitFirstValueBinder;
import unnamed.UnitFlagStateBinder;
import unnamed.UnitSecondStateBinder;
import unnamed.UnitDeviceBinder;
import unnamed.UnitLookupCommand;
import unnamed.UnitDefaultValueBinder;
import unnamed.UnitComputedBinder;
import unnamed.UnitSecondValueBinder;
import unnamed.UnitTypeBinder;
import unnamed.UnitVersionBinder;
import unnamed.ProgramBlockEntry;
import unnamed.ProgramBlockList;
import unnamed.AddressMatches;
import unnamed.ChangeAdvice;
import unnamed.IntParameter;
import unnamed.ExposedMethod;
import unnamed.StringParameter;
import unnamed.CommandSource;
import unnamed.BooleanParameter;

public class CBusUnit
    extends CBusUnit2
{
    /**
     * Builds the identity from the network name and unit address on the first call only; later
     * calls return the same cached object.
     */
    public final Address getIdentity()
    {
        if (nameCache == null)
        {
            nameCache = new Address("Network " + this.network.name + " Unit " + this.address);
        }

        return nameCache;
    }

    /**
     * Memory offset that checkNetworkAddress reads the six-byte unit name from; protected so a
     * subclass can point it elsewhere.
     */
    protected int getPageSize()
    {
        return 42;
    }

    private Address nameCache;

    /**
     * Both entries start at 255, so the first checkApplications counts a change for any other
     * value the device reports.
     */
    public int[] applications = {255, 255};
    /**
     * Group number per slot, reset to 255 by both constructors; getSlotList reads only the first
     * groupSlotCount entries.
     */
    public int[] slotGroups = new int[16];
    public Slot[] slots = new Slot[16];

    /**
     * Area number last read from offset 67; areaRef is the matching group found by setAddress, or
     * null when the network has none.
     */
    public int area;
    public Group2 areaRef;

    private String partNameCache;
    public String deviceType;

    public String firmwareVersion;
    public String nameOverride;

    /**
     * Millisecond timestamp of the last parameter sync. It starts at 0, so the first psyncIfDue
     * call is always due.
     */
    private long lastPsyncTime;
    public int psyncIntervalSeconds;

    public int flags;
    public int catalogIndex;
    public int groupSlotCount;

    /**
     * Number of configuration differences found since the last resetCounters; flushChanges logs
     * and clears it.
     */
    private int changeCount;
    public boolean applicationsChanged;
    protected boolean pendingSync;
    public boolean changed;
    public boolean notResponding;
    /**
     * When true, isEnabled2 returns false, so poll and refreshAll end in state 4 even after every
     * read succeeds.
     */
    protected boolean inhibited;
    public boolean unitReplaced;

    public ProgramBlockList dataCache;
    public String label;
    public String projectName;

    public int mode;
    /**
     * Memory offset of the single status byte read by checkExtended and readExtended, 242 unless
     * changed through setParameterAddress.
     */
    private int parameterAddress;
    public boolean hasExtendedInfo;
    /**
     * Last status byte read from the device; starts at 255, so a first read of any other value
     * counts as a change.
     */
    public int statusValue;
    /**
     * Set by setApplications; quickSync then trusts the supplied applications and skips reading
     * them from the device.
     */
    public boolean applicationsSet;

    private static int pageCountOverride = 8;
    private static int addressSpace = 256;
    private static int groupCount = 16;

    public static int getPPPageCountOverride()
    {
        return pageCountOverride;
    }

    public IntParameter applicationSetting;
    public IntParameter application2Setting;

    public StringParameter typeSetting;

    public StringParameter versionSetting;

    public StringParameter version2Setting;

    public StringParameter partNameSetting;

    public StringParameter projectNameSetting;

    public StringParameter unitBlockSetting;

    public StringParameter catalogNumberSetting;

    public IntParameter psyncTimeSetting;

    public IntParameter errorFlagsSetting;

    public IntParameter addressSetting;

    public BooleanParameter learnEnableSetting;

    private ExposedMethod syncAction;
    private ExposedMethod psyncAction;
    private ExposedMethod qsyncAction;

    private ExposedMethod resetErrorFlagsAction;

    public IntParameter patchVersionSetting;

    public StringParameter slotGroupsSetting;

    private static String passThrough(String text)
    {
        return text;
    }

    /**
     * Builds a unit known only by index: default values, the exposed settings and actions, and
     * empty slots. The event source is named and logged only when a network is given.
     */
    public CBusUnit(int index, CBusNetwork network)
    {
        super(index, network);

        int slotIndex;
        // The slots must exist before the loop at the end of the constructor calls set on each of
        // them.
        for (slotIndex = 0; slotIndex < CBusUnit.groupCount; slotIndex++)
        {
            this.slots[slotIndex] = new Slot();
        }

        this.partNameCache = null;
        this.deviceType = "?";
        this.firmwareVersion = null;
        this.nameOverride = null;
        this.psyncIntervalSeconds = 300;

        this.changeCount = 0;
        this.applicationsChanged = false;
        this.changed = false;
        this.notResponding = false;
        this.inhibited = false;
        this.unitReplaced = false;

        this.label = "";
        this.projectName = "";
        this.mode = 0;
        this.parameterAddress = 242;
        this.hasExtendedInfo = true;
        this.statusValue = 255;
        this.applicationsSet = false;

        // Each setting wraps a binder that receives this unit, and is added to properties so it
        // can be read or changed by name.
        this.applicationSetting = new IntParameter("Application",
            "The primary C-Bus Application for this device", 2, 8,
            new UnitFirstValueBinder(this), 0, 0,
            254);

        this.properties.add(this.applicationSetting);

        this.application2Setting = new IntParameter(
            "Application2",
            "The secondary C-Bus Application for this device", 2, 8,
            new UnitSecondValueBinder(this), 0, 0,
            254);

        this.properties.add(this.application2Setting);

        this.typeSetting = new StringParameter("Type",
            "The device type string for this unit", 2, 8,
            new UnitTypeBinder(this), "");

        this.properties.add(this.typeSetting);

        this.versionSetting = new StringParameter("Version",
            "The version of this C-Bus unit", 2, 8,
            new UnitVersionBinder(this), "");

        this.properties.add(this.versionSetting);

        this.version2Setting = new StringParameter("Version2",
            "The version of the micro in the unit", 2, 8,
            new TypeSyncTask(this), "");

        this.properties.add(this.version2Setting);

        this.partNameSetting = new StringParameter("PartName",
            "The user-defined part name of this C-Bus unit.", 2, 8,
            new FlagSyncTask(this), "");

        this.properties.add(this.partNameSetting);

        this.projectNameSetting = new StringParameter("ProjectName",
            "The user-defined project name of this C-Bus unit.", 2, 8,
            new ModelSyncTask(this), "");

        this.properties.add(this.projectNameSetting);

        this.unitBlockSetting = new StringParameter("UnitBlock",
            "Unit blocks for this unit.", 2, 8, new SerialSyncTask(
                this), "");

        this.properties.add(this.unitBlockSetting);

        this.catalogNumberSetting = new StringParameter(
            "CatalogNumber", "The catalog number of this unit.", 2,
            5, new LevelSyncTask2(this), "");

        this.properties.add(this.catalogNumberSetting);

        this.psyncTimeSetting = new IntParameter("PSyncTime",
            "The time between parameter syncs for this unit", 2, 3,
            new UnitFlagStateBinder(this), 0, 0,
            Integer.MAX_VALUE);

        this.properties.add(this.psyncTimeSetting);

        this.errorFlagsSetting = new IntParameter("ErrorFlags",
            "Unit error flags", 2, 3, new UnitSecondStateBinder(
                this), 0, 0, Integer.MAX_VALUE);

        this.properties.add(this.errorFlagsSetting);

        this.addressSetting = new IntParameter("Address",
            "The address of this unit", 2, 5,
            new UnitDeviceBinder(this), 255, 0,
            255);

        this.properties.add(this.addressSetting);

        this.learnEnableSetting = new BooleanParameter("LearnEnable",
            "The state of the learn enable flag in the unit.", 2,
            5, new ParameterSwitchTask(this), false);

        this.properties.add(this.learnEnableSetting);

        // Actions are registered in methods, and their handlers receive this unit so they can run
        // its syncs or reset on demand.
        this.syncAction = new ExposedMethod("Sync",
            "Synchronise this unit immediately", 4,
            new UnitAddressGetHandler(this));

        this.methods.register(this.syncAction);

        this.psyncAction = new ExposedMethod("PSync",
            "Synchronise this unit's parameters immediately", 4,
            new UnitStateGetHandler(this));

        this.methods.register(this.psyncAction);

        this.qsyncAction = new ExposedMethod("QSync",
            "Quick sync of selected unit parameters immediately", 4,
            new UnitPropertyGetHandler(this));

        this.methods.register(this.qsyncAction);

        this.resetErrorFlagsAction = new ExposedMethod(
            "ResetErrorFlags", "Reset this unit's error flags immediately",
            4, new UnitLookupCommand(this));

        this.methods.register(this.resetErrorFlagsAction);

        this.patchVersionSetting = new IntParameter("PatchVersion",
            "The version of patch in this unit", 2, 8,
            new UnitDefaultValueBinder(this), 255, 0,
            255);

        this.properties.add(this.patchVersionSetting);

        this.slotGroupsSetting = new StringParameter("SlotGroups",
            "List of groups used by this unit", 2, 8,
            new UnitComputedBinder(this), "");

        this.properties.add(this.slotGroupsSetting);

        // Clears every slot group to 255 and every slot to (0, 0), so getSlotList and getSlot
        // start from known values.
        for (slotIndex = 0; slotIndex < CBusUnit.groupCount; slotIndex++)
        {
            this.slotGroups[slotIndex] = 255;
            this.slots[slotIndex].set(0, 0);
        }

        if (network != null)
        {
            this.eventSource.setNameFromId(index, network, true);
            ChangeAdvice.logUnit(this.eventSource);
        }
    }

    /**
     * Builds a unit found on the bus. It sets up the same settings and actions as the index
     * constructor, then stores the discovered type, version, flags, catalog index and slot count.
     * With a network it also enters state 1 and logs the new unit with its type and version.
     */
    public CBusUnit(CBusNetwork network, int address,
        String deviceType, String firmwareVersion, int flags,
        int catalogIndex, int groupSlotCount)
    {
        super(address, network);

        int slotIndex;
        for (slotIndex = 0; slotIndex < CBusUnit.groupCount; slotIndex++)
        {
            this.slots[slotIndex] = new Slot();
        }

        this.partNameCache = null;
        this.deviceType = "?";
        this.firmwareVersion = null;
        this.nameOverride = null;
        this.psyncIntervalSeconds = 300;

        this.changeCount = 0;
        this.applicationsChanged = false;
        this.changed = false;
        this.notResponding = false;
        this.inhibited = false;
        this.unitReplaced = false;

        this.label = "";
        this.projectName = "";
        this.mode = 0;
        this.parameterAddress = 242;
        this.hasExtendedInfo = true;
        this.statusValue = 255;
        this.applicationsSet = false;

        this.applicationSetting = new IntParameter("Application",
            "The primary C-Bus Application for this device", 2, 8,
            new UnitFirstValueBinder(this), 0, 0,
            254);

        this.properties.add(this.applicationSetting);

        this.application2Setting = new IntParameter(
            "Application2",
            "The secondary C-Bus Application for this device", 2, 8,
            new UnitSecondValueBinder(this), 0, 0,
            254);

        this.properties.add(this.application2Setting);

        this.typeSetting = new StringParameter("Type",
            "The device type string for this unit", 2, 8,
            new UnitTypeBinder(this), "");

        this.properties.add(this.typeSetting);

        this.versionSetting = new StringParameter("Version",
            "The version of this C-Bus unit", 2, 8,
            new UnitVersionBinder(this), "");

        this.properties.add(this.versionSetting);

        this.version2Setting = new StringParameter("Version2",
            "The version of the micro in the unit", 2, 8,
            new TypeSyncTask(this), "");

        this.properties.add(this.version2Setting);

        this.partNameSetting = new StringParameter("PartName",
            "The user-defined part name of this C-Bus unit.", 2, 8,
            new FlagSyncTask(this), "");

        this.properties.add(this.partNameSetting);

        this.projectNameSetting = new StringParameter("ProjectName",
            "The user-defined project name of this C-Bus unit.", 2, 8,
            new ModelSyncTask(this), "");

        this.properties.add(this.projectNameSetting);

        this.unitBlockSetting = new StringParameter("UnitBlock",
            "Unit blocks for this unit.", 2, 8, new SerialSyncTask(
                this), "");

        this.properties.add(this.unitBlockSetting);

        this.catalogNumberSetting = new StringParameter(
            "CatalogNumber", "The catalog number of this unit.", 2,
            5, new LevelSyncTask2(this), "");

        this.properties.add(this.catalogNumberSetting);

        this.psyncTimeSetting = new IntParameter("PSyncTime",
            "The time between parameter syncs for this unit", 2, 3,
            new UnitFlagStateBinder(this), 0, 0,
            Integer.MAX_VALUE);

        this.properties.add(this.psyncTimeSetting);

        this.errorFlagsSetting = new IntParameter("ErrorFlags",
            "Unit error flags", 2, 3, new UnitSecondStateBinder(
                this), 0, 0, Integer.MAX_VALUE);

        this.properties.add(this.errorFlagsSetting);

        this.addressSetting = new IntParameter("Address",
            "The address of this unit", 2, 5,
            new UnitDeviceBinder(this), 255, 0,
            255);

        this.properties.add(this.addressSetting);

        this.learnEnableSetting = new BooleanParameter("LearnEnable",
            "The state of the learn enable flag in the unit.", 2,
            5, new ParameterSwitchTask(this), false);

        this.properties.add(this.learnEnableSetting);

        this.syncAction = new ExposedMethod("Sync",
            "Synchronise this unit immediately", 4,
            new UnitAddressGetHandler(this));

        this.methods.register(this.syncAction);

        this.psyncAction = new ExposedMethod("PSync",
            "Synchronise this unit's parameters immediately", 4,
            new UnitStateGetHandler(this));

        this.methods.register(this.psyncAction);

        this.qsyncAction = new ExposedMethod("QSync",
            "Quick sync of selected unit parameters immediately", 4,
            new UnitPropertyGetHandler(this));

        this.methods.register(this.qsyncAction);

        this.resetErrorFlagsAction = new ExposedMethod(
            "ResetErrorFlags", "Reset this unit's error flags immediately",
            4, new UnitLookupCommand(this));

        this.methods.register(this.resetErrorFlagsAction);

        this.patchVersionSetting = new IntParameter("PatchVersion",
            "The version of patch in this unit", 2, 8,
            new UnitDefaultValueBinder(this), 255, 0,
            255);

        this.properties.add(this.patchVersionSetting);

        this.slotGroupsSetting = new StringParameter("SlotGroups",
            "List of groups used by this unit", 2, 8,
            new UnitComputedBinder(this), "");

        this.properties.add(this.slotGroupsSetting);

        // These assignments run after the settings are built, so each setting's binder sees the
        // discovered values only when it reads them later, not during construction.
        this.flags = flags;
        this.catalogIndex = catalogIndex;
        this.groupSlotCount = groupSlotCount;
        this.firmwareVersion = firmwareVersion;
        this.deviceType = deviceType;
        for (slotIndex = 0; slotIndex < CBusUnit.groupCount; slotIndex++)
        {
            this.slotGroups[slotIndex] = 255;
            this.slots[slotIndex].set(0, 0);
        }

        if (network != null)
        {
            this.eventSource.setNameFromId(address, network, true);
            this.setState(1);
            ChangeAdvice.logNewUnit(address, this.eventSource,
                network.eventSource, deviceType, firmwareVersion);
        }
    }

    /**
     * Ignores null so a failed read keeps the previous type string.
     */
    private void setDeviceType(String deviceType)
    {
        if (deviceType != null)
        {
            this.deviceType = deviceType;
        }
    }

    public final String getUnitType()
    {
        return this.deviceType;
    }

    public final Network2 getNetwork()
    {
        return this.network;
    }

    public final boolean refresh(Address frame)
    {
        return this.poll(frame, 9);
    }

    /**
     * Runs a full sync at the given phase. When the identity check fails it returns unitReplaced,
     * which is true only when a replacement unit was created. Otherwise it moves to state 2, runs
     * every check and flushes the change count. It finishes in state 3 when all checks passed and
     * the unit is not inhibited, and in state 4 in any other case.
     */
    public boolean poll(Address frame, int phase)
    {
        // Clears the counters first, so applicationsChanged and changeCount describe only this
        // poll; setAddress relies on that flag being fresh.
        this.resetCounters();
        if (!this.checkIdentity(frame))
        {
            return this.unitReplaced;
        }

        this.setState(2);
        boolean success = true;
        // Because &= always evaluates its right side, checkAll runs even when an earlier step
        // failed.
        success &= this.checkAll(frame, phase);
        if (this.isState(2) || this.isState(3))
        {
            this.flushChanges();
        }
        else if (this.isState(4))
        {
            this.flushChanges();
        }

        if (success && this.isEnabled2())
        {
            this.setState(3);
        }
        else
        {
            this.setState(4);
        }

        return success;
    }

    /**
     * Each check runs even after an earlier one fails, since &= evaluates every call.
     * checkApplications comes before checkArea, so the area lookup uses the applications read in
     * this pass. Phase-gated checks return true without reading when phase is below their network
     * level.
     */
    public boolean checkAll(Address frame, int phase)
    {
        boolean ok = true;
        ok &= this.checkApplications(frame);
        ok &= this.checkNetworkAddress(frame);
        ok &= this.checkAddressRange(frame, phase);
        ok &= this.checkArea(frame, phase);
        ok &= this.checkExtended(frame, phase);
        return ok;
    }

    /**
     * Reads the network setting unit-auto-delete, which defaults to yes. With yes the unit logs,
     * runs onReplaced and asks the network to delete it; with any other value it only logs and
     * enters state 4.
     */
    public final void handleNotResponding()
    {
        String action = this.network.getSetting(
            "unit-auto-delete", "yes");

        if (action.equalsIgnoreCase("yes"))
        {
            SysEvent.logEvent(2, 838, this.eventSource,
                "Unit not responding, will be deleted");

            this.onReplaced();
            if (this.network != null)
            {
                this.network.deleteUnit(this.address);
            }
        }
        else
        {
            SysEvent.logEvent(2, 821, this.eventSource,
                "Unit unavailable: not responding");
            this.setState(4);
        }
    }

    /**
     * Shared timeout path: runs the not-responding handling, which may delete the unit, marks the
     * unit not responding, clears unitReplaced and returns false so callers can return its result
     * directly.
     */
    private boolean isReady()
    {
        this.handleNotResponding();
        this.notResponding = true;
        this.unitReplaced = false;
        return false;
    }

    private void getOwner()
    {
        SysEvent.logEvent(2, 838, this.eventSource,
            "Unit not responding, will be deleted");
    }

    private void getLabel2()
    {
        SysEvent.logEvent(2, 821, this.eventSource,
            "Unit unavailable: not responding");
    }

    /**
     * Reads the device type and version at this address and compares them with the stored ones. A
     * timeout on the type read goes to isReady. A null read returns false with no other effect. A
     * mismatch runs onReplaced, asks the network to create a new unit at the same address, records
     * that result in unitReplaced and returns false.
     */
    public final boolean checkIdentity(Address frame)
    {
        this.unitReplaced = false;
        UnitStatusRequest partNameCommand = new UnitStatusRequest();
        String partName = partNameCommand.readDeviceType(frame,
            this.network, this.address);

        // Only the first request's timeout is checked; a failed version read falls through to the
        // null test below.
        if (partNameCommand.timedOut())
        {
            return this.isReady();
        }

        UnitStatusRequest versionCommand = new UnitStatusRequest();
        String version = versionCommand.readVersion(frame,
            this.network, this.address);

        if (partName == null || version == null)
        {
            return false;
        }

        if (!this.deviceType.equals(partName) || !this.firmwareVersion.equals(version))
        {
            this.onReplaced();
            if (this.network != null)
            {
                SysEvent.logEvent(5, 837, this.eventSource,
                    "unit replaced - new unit will be created");
                this.unitReplaced = this.network.createUnit(frame,
                    this.address, partName, version);
            }

            return false;
        }

        return true;
    }

    /**
     * Reads the device type and version afresh and returns true only when both reads succeed and
     * equal the expected strings. Unlike checkIdentity it changes no state, and a timeout simply
     * yields a null read and false.
     */
    public final boolean matchesIdentity(Address frame, String expectedPartName, String expectedVersion)
    {
        UnitStatusRequest partNameCommand = new UnitStatusRequest();
        String actualPartName = partNameCommand.readDeviceType(frame,
            this.network, this.address);

        UnitStatusRequest versionCommand = new UnitStatusRequest();
        String actualVersion = versionCommand.readVersion(frame,
            this.network, this.address);

        if (expectedPartName.equals(null) || expectedVersion == null || actualPartName == null || actualVersion == null)
        {
            return false;
        }

        if (!expectedPartName.equals(actualPartName) || !expectedVersion.equals(actualVersion))
        {
            return false;
        }

        return true;
    }

    /**
     * Hook run just before the unit is deleted or replaced; it does nothing here.
     */
    public void onReplaced()
    {
    }

    /**
     * Reads six bytes at getPageSize(), decodes them into an eight-character name and updates the
     * inherited name, counting a change when it differs. It returns false only when the read
     * fails.
     */
    public final boolean checkNetworkAddress(Address frame)
    {
        int[] data = this.readParameters(frame,
            this.getPageSize(), 6);

        if (data == null)
        {
            return false;
        }

        String nameCandidate = CBusUnit.decodeName(data);
        if (!nameCandidate.equals(this.name))
        {
            this.incrementChanges();
            this.name = nameCandidate;
        }

        return true;
    }

    /**
     * Skips the project-name read, returning true, when phase is below the network's
     * projectNameSyncLevel; with no network it returns false.
     */
    public final boolean checkAddressRange(Address frame, int phase)
    {
        if (this.network == null)
        {
            return false;
        }

        if (phase < this.network.projectNameSyncLevel)
        {
            return true;
        }

        return this.checkProjectName(frame);
    }

    /**
     * Reads the same six bytes at offset 35 that saveProjectName writes, and counts a change when
     * the decoded name differs.
     */
    public final boolean checkProjectName(Address frame)
    {
        int[] data = this.readParameters(frame, 35, 6);

        if (data == null)
        {
            return false;
        }

        String decoded = CBusUnit.decodeName(data);
        if (!decoded.equals(this.projectName))
        {
            this.incrementChanges();
            this.projectName = decoded;
        }

        return true;
    }

    // Unpacks six bytes into eight 6-bit characters; code 30 stands for a space.
    private static String decodeName(int[] encoded)
    {
        // Six bytes give 48 bits, exactly eight 6-bit fields.
        byte[] raw = new byte[6];
        for (int index = 0; index < 6; index++)
        {
            raw[index] = (byte) encoded[index];
        }

        // BigInteger reads the bytes as a signed number, but the eight masks and shifts use
        // exactly the 48 bits present, so the sign never reaches the output.
        BigInteger packed = new BigInteger(raw);
        char[] decoded = new char[8];
        BigInteger mask = new BigInteger("3F", 16);
        for (int index = 0; index < 8; index++)
        {
            BigInteger current = packed.and(mask);
            packed = packed.shiftRight(6);
            char glyph = (char) (current.intValue() & 63);
            // The lowest six bits become the last character. For example a field of 32 gives char
            // 65, 'A', and a field of 0 gives char 33, '!'.
            decoded[(7 - index)] = glyph == 30 ? ' ' : (char) (glyph + 33);
        }

        return new String(decoded);
    }

    /**
     * Writes six bytes at offset 35 as the project name. The command error, a missing response and
     * a negative acknowledge each throw their own CBusNetworkException. Only after all three tests
     * pass does it update the cache entry tagged 1 at offset 35 and projectName, so a failed save
     * leaves both unchanged.
     */
    public final void saveProjectName(Address frame, byte[] data)
        throws CBusNetworkException
    {
        int[] packed = new int[6];
        for (int index = 0; index < 6; index++)
        {
            // Masks each signed byte to 0..255, so a byte of -1 is sent as 255.
            packed[index] = data[index] & 255;
        }

        // Prepares the unit before the write; its CBusNetworkException propagates to the caller
        // unchanged.
        this.network.prepareUnit(frame, this.address);
        UnitCommand command = new UnitCommand();
        command.context = frame;
        command.setNetwork(this.network);
        command.setWrite(this.address, 35, 70, packed, 6);
        try
        {
            command.execute();
        }
        catch (CBusCommandException error)
        {
            throw new CBusNetworkException("project name save failed - store to unit failed");
        }

        if (!command.hasResponse())
        {
            throw new CBusNetworkException("project name save failed - no response from unit");
        }

        if (command.isNegativeAck())
        {
            throw new CBusNetworkException("project name save failed - Negative Acknowledge response from unit");
        }

        if (this.dataCache != null)
        {
            this.dataCache.addOrReplace(new ProgramBlockEntry(1, 35, packed));
        }

        this.projectName = CBusUnit.decodeName(packed);
    }

    /**
     * Reads two bytes at offset 33. For each entry that differs from the stored one, it registers
     * the new application with the network, counts a change and sets applicationsChanged. It logs
     * the resulting pair even when nothing changed.
     */
    protected boolean checkApplications(Address frame)
    {
        int[] data = this.readParameters(frame, 33, 2);

        if (data == null)
        {
            return false;
        }

        for (int index = 0; index < 2; index++)
        {
            if (this.applications[index] != data[index])
            {
                this.network.addApplication(data[index]);
                this.incrementChanges();
                this.applicationsChanged = true;
                this.applications[index] = data[index];
            }
        }

        SysEvent.logEvent(8, 736, this.eventSource,
            "applications:" + Integer.toString(this.applications[0]) + "," + Integer.toString(this.applications[1]));
        return true;
    }

    /**
     * Skips the area read, returning true, when phase is below the network's areaSyncLevel; with
     * no network it returns false.
     */
    public final boolean checkArea(Address frame, int phase)
    {
        if (this.network == null)
        {
            return false;
        }

        if (phase < this.network.areaSyncLevel)
        {
            return true;
        }

        return this.accept(frame);
    }

    /**
     * Reads the one-byte area at offset 67 and passes it to setAddress. The area is logged only
     * when a matching group was found.
     */
    private boolean accept(Address frame)
    {
        int[] data = this.readParameters(frame, 67, 1);
        if (data == null)
        {
            return false;
        }

        this.setAddress(data[0]);

        if (this.areaRef != null)
        {
            SysEvent.logEvent(8, 737, this.eventSource,
                "area:" + Integer.toString(this.area));
        }
        return true;
    }

    /**
     * Despite the name, this updates the area. It also re-runs when applicationsChanged is set,
     * because the group lookup is keyed on the first application as well as the area. The unit
     * leaves its old group before the lookup and joins the new one only when the network finds one
     * for the pair.
     */
    public final void setAddress(int area)
    {
        if (area != this.area || this.applicationsChanged)
        {
            int previousArea = this.area;
            if (this.areaRef != null)
            {
                this.areaRef.onUnitRemoved(this);
            }

            this.incrementChanges();
            this.area = area;
            this.areaRef = this.network.findGroup(
                this.applications[0], this.area, -1);

            if (this.areaRef != null)
            {
                this.areaRef.onUnitAdded(this);
            }
        }
    }

    public void handleCommand(int firstByte, int secondByte,
        int text, CommandSource commandSource)
    {
    }

    @Override
    public void onUpdate()
    {
        SysEvent.logEvent(3, 701, this.eventSource,
            "state=" + this.getState());
    }

    public String getUnitDescription()
    {
        String noneLabel = "";
        return "";
    }

    /**
     * Returns null for indexes outside 0..15 rather than throwing.
     */
    public final Slot getSlot(int slotIndex)
    {
        if (slotIndex < 0 || slotIndex >= CBusUnit.groupCount)
        {
            return null;
        }

        return this.slots[slotIndex];
    }

    public final int[] getData()
    {
        return this.applications;
    }

    /**
     * Reads firmware entry 0 and caches the converted string for getPartName; a failed read
     * returns null and leaves the cached value as it was.
     */
    public final String readPartName(Address frame)
    {
        int[] chunk = this.readFirmware(frame, 0);

        if (chunk == null)
        {
            return null;
        }

        this.partNameCache = CBusCommand.intsToString(chunk, 0, 8);
        return this.partNameCache;
    }

    /** The part name last read from the unit (readPartName), null until read. */
    public final String getPartName()
    {
        return this.partNameCache;
    }

    /**
     * Reads firmware entry 1. On failure it returns the previous type, which is "?" until a read
     * succeeds or a type is supplied to the constructor.
     */
    public final String readDeviceType(Address frame)
    {
        int[] chunk = this.readFirmware(frame, 1);
        if (chunk != null)
        {
            this.deviceType = CBusCommand.intsToString(chunk, 0, 8);
        }

        return this.deviceType;
    }

    /**
     * Reads one byte at offset 0 with a plain request and stores it as mode. Returns false on a
     * command error, a missing response or an empty reply.
     */
    protected boolean readUnitMode(Address frame)
    {
        RunFlagPacket request = new RunFlagPacket();
        request.context = frame;
        request.setNetwork(this.network);
        request.setup(this.address, 0, 1);

        try
        {
            request.execute();
        }
        catch (CBusCommandException error)
        {
            return false;
        }

        if (!request.hasResponse())
        {
            return false;
        }

        int[] values = request.readFirst(0);
        if (values != null)
        {
            this.mode = values[0];
            return true;
        }

        return false;
    }

    /**
     * Reads the version from the device only when none is stored yet; after that it returns the
     * stored value.
     */
    public final String getVersion(Address frame)
    {
        if (this.firmwareVersion == null)
        {
            this.readVersion(frame);
        }

        return this.firmwareVersion;
    }

    /**
     * Reads firmware entry 2. On failure it keeps and returns the previous version, which may be
     * null.
     */
    public final String readVersion(Address frame)
    {
        int[] chunk = this.readFirmware(frame, 2);
        if (chunk != null)
        {
            this.firmwareVersion = CBusCommand.intsToString(chunk, 0, 8);
            return this.firmwareVersion;
        }
        else
        {
            return this.firmwareVersion;
        }
    }

    public static String getUnavailableText()
    {
        return "[not available]";
    }

    /**
     * The && skips isEnabled2 when loading failed, so any failure or inhibition ends in state 4.
     */
    public final boolean refreshAll(Address frame)
    {
        this.setState(2);
        if (this.checkAndLoad(frame) && this.isEnabled2())
        {
            this.setState(3);
            return true;
        }

        this.setState(4);
        return false;
    }

    /**
     * readStatus and isValid decide the result, while checkCurrent always runs and its result is
     * ignored.
     */
    public final boolean checkAndLoad(Address frame)
    {
        boolean ok = true;
        boolean flag1 = this.readStatus(frame);
        ok &= flag1;
        ok &= this.isValid(frame);
        this.checkCurrent(frame);
        return ok;
    }

    protected boolean readStatus(Address frame)
    {
        boolean success = this.readUnitMode(frame);
        return success;
    }

    protected boolean isValid(Address frame)
    {
        return true;
    }

    public boolean checkCurrent(Address frame)
    {
        return true;
    }

    /**
     * With applicationsSet it reads only the unit name. Otherwise || stops at the first failure,
     * so the name is not read when the applications read fails.
     */
    public boolean quickSync(Address frame)
    {
        if (this.applicationsSet)
        {
            return this.checkNetworkAddress(frame);
        }

        if (!this.checkApplications(frame) || !this.checkNetworkAddress(frame))
        {
            return false;
        }

        return true;
    }

    private void markPsync()
    {
        this.lastPsyncTime = System.currentTimeMillis();
    }

    /**
     * Logs and performs the same due test as psyncIfDue without stamping the time or refreshing.
     */
    private boolean getIndex()
    {
        SysEvent.logEvent(SysEvent.LEVEL_SYS, SysEvent.CODE_DEBUG,
            this.eventSource,
            "Checking for psync at " + System.currentTimeMillis()
            + " of unit last psynced " + this.lastPsyncTime
            + " using interval " + this.psyncIntervalSeconds * 1000 + ".");

        return System.currentTimeMillis() - this.lastPsyncTime >= this.psyncIntervalSeconds * 1000;
    }

    /**
     * A sync is due once the interval has passed since the last one; for the default 300 seconds
     * that is 300000 ms. The time is stamped before refreshAll runs, so a failed refresh still
     * waits a full interval. Returns true without reading when no sync is due.
     */
    public final boolean psyncIfDue(Address frame)
    {
        SysEvent.logEvent(SysEvent.LEVEL_SYS, SysEvent.CODE_DEBUG,
            this.eventSource,
            "Checking for psync at " + System.currentTimeMillis()
            + " of unit last psynced " + this.lastPsyncTime
            + " using interval " + this.psyncIntervalSeconds * 1000 + ".");

        boolean due = System.currentTimeMillis() - this.lastPsyncTime >= this.psyncIntervalSeconds * 1000;
        if (due)
        {
            this.lastPsyncTime = System.currentTimeMillis();
            return this.refreshAll(frame);
        }

        return true;
    }

    /**
     * Parses a whole number of seconds; any parse failure returns false and leaves the interval
     * unchanged.
     */
    private boolean parseInterval(String text)
    {
        try
        {
            this.psyncIntervalSeconds = Integer.parseInt(text);
            return true;
        }
        catch (Exception error)
        {
            return false;
        }
    }

    private long getBytes()
    {
        return this.psyncIntervalSeconds;
    }

    public int getNetVoltage()
    {
        return -1;
    }

    public final String getLabel()
    {
        return this.label;
    }

    public final void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * Asks the network to move the unit to the new address and changes nothing locally if it
     * refuses. Setting the current address is a no-op. The unit is logged once with its old
     * event-source name and again after the name is rebuilt from the new address.
     */
    public final void changeAddress(Address frame, int address)
        throws ParameterOperationFailedException
    {
        if (this.address == address)
        {
            return;
        }

        if (!this.network.changeUnitAddress(frame, this.address,
            address, true))
        {
            throw new ParameterOperationFailedException("Address change failed");
        }

        this.address = address;
        ChangeAdvice.logUnit(this.eventSource);
        this.eventSource.setNameFromId(this.address,
            this.network, true);

        ChangeAdvice.logUnit(this.eventSource);
    }

    /**
     * Local-only counterpart of changeAddress: it updates the address and event-source name
     * without any bus operation.
     */
    public final void writeAddress(int address)
    {
        ChangeAdvice.logUnit(this.eventSource);
        this.address = address;
        this.eventSource.setNameFromId(this.address,
            this.network, true);

        ChangeAdvice.logUnit(this.eventSource);
    }

    public final String getName3()
    {
        return this.firmwareVersion;
    }

    public final String getNameOverride()
    {
        return this.nameOverride;
    }

    private void setNameOverride(String groupName)
    {
        this.nameOverride = groupName;
    }

    /**
     * Stores into nameOverride; projectName itself changes only through checkProjectName and
     * saveProjectName.
     */
    public final void setProjectName(String projectName)
    {
        this.nameOverride = projectName;
    }

    public final void resetCounters()
    {
        this.changeCount = 0;
        this.applicationsChanged = false;
        this.changed = false;
    }

    public final void incrementChanges()
    {
        ++this.changeCount;
    }

    @Override
    public final boolean isState(int objectType)
    {
        return super.isState(objectType);
    }

    /**
     * Logs one configuration-changed event carrying the count, then clears the counters either
     * way. It returns true only when at least one change was counted.
     */
    public final boolean flushChanges()
    {
        if (this.changeCount > 0)
        {
            ChangeAdvice.logUnit(this.eventSource);
            SysEvent.logEvent(5, 836, this.eventSource,
                "unit configuration changed (" + Integer.toString(this.changeCount) + " changes)");
            this.resetCounters();
            return true;
        }

        this.resetCounters();
        return false;
    }

    /**
     * Reads parameter memory through a cache keyed by tag 1 and offset only, so a hit returns the
     * stored array whatever count is asked for. With caching off the network is always read, but
     * successful reads are still stored. A failed read returns null and stores nothing.
     */
    public int[] readParameters(Address frame, int offset, int count)
    {
        // The cache is created lazily so a unit can also be given one through setCache.
        if (this.dataCache == null)
        {
            this.dataCache = new ProgramBlockList();
        }

        if (this.network.cacheParameters)
        {
            ProgramBlockEntry cached = this.dataCache.find(1, offset);
            if (cached != null)
            {
                return cached.data;
            }

            int[] values = this.readBlock(frame, offset, count);
            if (values != null)
            {
                this.dataCache.addOrReplace(new ProgramBlockEntry(1,
                    offset, values));
            }

            return values;
        }

        int[] values = this.readBlock(frame, offset, count);
        if (values != null)
        {
            this.dataCache.addOrReplace(new ProgramBlockEntry(1,
                offset, values));
        }
        return values;
    }

    /**
     * Same caching scheme as readParameters, but with entries tagged 2, filled by a unit status
     * query for the given firmware entry.
     */
    public final int[] readFirmware(Address frame, int offset)
    {
        if (this.dataCache == null)
        {
            this.dataCache = new ProgramBlockList();
        }

        if (this.network.cacheParameters)
        {
            ProgramBlockEntry cached = this.dataCache.find(2, offset);
            if (cached != null)
            {
                return cached.data;
            }

            int[] values = this.queryUnit(frame, offset);
            if (values != null)
            {
                this.dataCache.addOrReplace(new ProgramBlockEntry(2,
                    offset, values));
            }

            return values;
        }

        int[] values = this.queryUnit(frame, offset);
        if (values != null)
        {
            this.dataCache.addOrReplace(new ProgramBlockEntry(2,
                offset, values));
        }

        return values;
    }

    public final int[] readBlock(Address frame, int offset, int count)
    {
        int[] values = this.readBytes(frame, offset, count,
            true);

        return values;
    }

    /**
     * Returns null on a command error. On a timeout it also runs the not-responding handling,
     * which can delete this unit.
     */
    private int[] queryUnit(Address frame, int offset)
    {
        UnitStatusRequest command = new UnitStatusRequest();
        command.setQuery(this.address, offset);
        command.context = frame;
        command.setNetwork(this.network);

        try
        {
            command.execute();
        }
        catch (CBusCommandException error)
        {
            return null;
        }

        if (command.timedOut())
        {
            this.isReady();
            return null;
        }

        return command.toValues(command.getReply(0));
    }

    /**
     * Returns null, not an empty enumeration, when no cache has been created yet.
     */
    public final Enumeration getCachedKeys()
    {
        if (this.dataCache != null)
        {
            return this.dataCache.entries.elements();
        }
        else
        {
            return null;
        }
    }

    public final void setCache(ProgramBlockList cache)
    {
        this.dataCache = cache;
    }

    public String getTerminalKey()
    {
        return "";
    }

    /**
     * Units of this class have no terminals, so every call throws DoesNotExistException.
     */
    public void addTerminal(String terminalName, AddressMatches terminal)
        throws AddressSyntaxException, DoesNotExistException
    {
        throw new DoesNotExistException("Unit does not have terminals");
    }

    public String getStatus(Address frame)
    {
        return null;
    }

    /**
     * Returns true as soon as the memory-read command executes without throwing; the reply is not
     * examined. A failure to prepare the unit returns false before any command is built.
     */
    private boolean sendCommand(Address frame)
    {
        try
        {
            this.network.prepareUnit(frame, this.address);
        }
        catch (CBusNetworkException error)
        {
            return false;
        }

        MemoryReadCommand command = new MemoryReadCommand();
        command.context = frame;
        command.setNetwork(this.network);
        command.prepareMemoryRead(this.address);
        try
        {
            command.execute();
            return true;
        }
        catch (CBusCommandException error)
        {
            return false;
        }
    }

    /**
     * Static entry point to the private sendCommand for code that holds only a unit reference.
     */
    public static boolean tryWrite(CBusUnit unit, Address frame)
    {
        return unit.sendCommand(frame);
    }

    public final boolean isEnabled2()
    {
        if (this.inhibited)
        {
            return false;
        }

        return true;
    }

    /**
     * Serialises state changes on a lock object created on first use, and logs only when the state
     * actually changed.
     */
    @Override
    public final boolean setState(int objectType)
    {
        if (this.lock == null)
        {
            this.lock = new Object();
        }

        synchronized (this.lock)
        {
            boolean changed = super.setState(objectType);
            if (changed)
            {
                ChangeAdvice.logState(this);
            }

            return changed;
        }
    }

    public final String getProjectName()
    {
        return this.projectName;
    }

    public String getNoneLabel()
    {
        return "{none}";
    }

    public void onConfigured()
    {
    }

    public void onIntegers(int[] values)
    {
    }

    public boolean isLocked()
    {
        return false;
    }

    public boolean isDirty()
    {
        return false;
    }

    // Reads in chunks of at most 12 bytes, using extended or plain requests.
    public int[] readBytes(Address frame, int offset, int count, boolean extended)
    {
        // For example, offset 35 and count 14 read 12 bytes at 35 and then 2 at 47, filling
        // allValues in order. The read is all or nothing: any chunk failure returns null and drops
        // the chunks already read.
        int[] allValues = new int[count];
        int currentOffset = offset;
        int consumed = 0;
        int remaining = count;
        while (remaining > 0)
        {
            int chunkSize = remaining;
            if (remaining > 12)
            {
                chunkSize = 12;
            }

            int[] chunkValues;
            if (extended)
            {
                ExtendedReplyParser request = new ExtendedReplyParser();
                request.context = frame;
                request.setNetwork(this.network);
                request.setupReply(this.address, currentOffset, chunkSize);

                try
                {
                    request.execute();
                }
                catch (CBusCommandException error)
                {
                    return null;
                }

                // The missing-response test comes before the timeout test, so only a reply that is
                // present but timed out triggers the not-responding handling.
                if (!request.hasResponse())
                {
                    return null;
                }

                if (request.timedOut())
                {
                    this.isReady();
                    return null;
                }

                chunkValues = request.readRange(currentOffset, chunkSize);
                // A short or missing range rejects the whole read, so callers never see a partly
                // filled array.
                if (chunkValues == null || chunkValues.length != chunkSize)
                {
                    return null;
                }
            }
            else
            {
                RunFlagPacket request = new RunFlagPacket();
                request.context = frame;
                request.setNetwork(this.network);
                request.setup(this.address, currentOffset, chunkSize);
                try
                {
                    request.execute();
                }
                catch (CBusCommandException error)
                {
                    return null;
                }

                if (!request.hasResponse())
                {
                    return null;
                }

                if (request.timedOut())
                {
                    this.isReady();
                    return null;
                }

                chunkValues = request.readRange(currentOffset, chunkSize);
                if (chunkValues == null || chunkValues.length != chunkSize)
                {
                    return null;
                }
            }

            for (int index = 0; index < chunkSize; index++)
            {
                allValues[consumed + index] = chunkValues[index];
            }

            currentOffset += chunkSize;
            consumed += chunkSize;
            remaining -= chunkSize;
        }

        return allValues;
    }

    public int getCount(int objectType, int valueIndex)
    {
        return 0;
    }

    public int getValue(int valueIndex)
    {
        return 0;
    }

    public void onTick(int tick)
    {
    }

    public int getScore(int neighbor, int distance, int id, int flags)
    {
        return 0;
    }

    public static Group2 getOwner2()
    {
        return null;
    }

    public final int getParameterAddress()
    {
        return this.parameterAddress;
    }

    private void setParameterAddress(int address)
    {
        this.parameterAddress = address;
    }

    private boolean isEnabled()
    {
        return this.hasExtendedInfo;
    }

    /**
     * Skips the status read, returning true, when phase is below the network's statusSyncLevel.
     * Units without extended info pass without any read. Otherwise one byte at parameterAddress
     * replaces statusValue and counts a change when it differs.
     */
    public final boolean checkExtended(Address frame, int phase)
    {
        if (this.network == null)
        {
            return false;
        }

        if (phase < this.network.statusSyncLevel)
        {
            return true;
        }

        if (this.hasExtendedInfo)
        {
            int[] data = this.readParameters(frame,
                this.parameterAddress, 1);

            if (data == null)
            {
                return false;
            }

            if (data[0] != this.statusValue)
            {
                this.incrementChanges();
                this.statusValue = data[0];
            }
        }

        return true;
    }

    /**
     * Same status read as checkExtended without the network and phase gates.
     */
    private boolean readExtended(Address frame)
    {
        if (this.hasExtendedInfo)
        {
            int[] data = this.readParameters(frame,
                this.parameterAddress, 1);

            if (data == null)
            {
                return false;
            }

            if (data[0] != this.statusValue)
            {
                this.incrementChanges();
                this.statusValue = data[0];
            }
        }

        return true;
    }

    private int isActive()
    {
        return this.statusValue;
    }

    /**
     * Returns an empty string when the unit has no extended status.
     */
    public final String getHexStatus()
    {
        if (this.hasExtendedInfo)
        {
            return "0x" + Integer.toString(this.statusValue);
        }
        else
        {
            return "";
        }
    }

    /**
     * Skips checkLoad, returning true, when phase is below the network's loadSyncLevel; with no
     * network it returns false.
     */
    public final boolean checkSupplied(Address frame, int phase)
    {
        if (this.network == null)
        {
            return false;
        }

        if (phase < this.network.loadSyncLevel)
        {
            return true;
        }

        return this.checkLoad(frame);
    }

    public boolean checkLoad(Address frame)
    {
        return true;
    }

    /**
     * Joins the first groupSlotCount slot groups with commas and then drops the trailing comma.
     * For example, a count of 2 with default groups builds "255,255," and returns "255,255". A
     * count of 0 returns an empty string. The count must not exceed 16, the array length.
     */
    public String getSlotList()
    {
        String result = "";
        for (int index = 0; index < this.groupSlotCount; index++)
        {
            result += Integer.toString(this.slotGroups[index],
                10) + ",";
        }

        if (result.length() > 1)
        {
            return result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Keeps the caller's array rather than a copy, and from then on quickSync stops reading
     * applications from the device.
     */
    public void setApplications(int[] applications)
    {
        this.applications = applications;
        this.applicationsSet = true;
    }
}
