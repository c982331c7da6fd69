/*
 * Models a wireless I/O unit with 20 group slots. It reads the slot group assignments from device
 * parameters and binds each slot to a group on a primary or secondary application. accept, run
 * from checkAll and checkCurrent, reads four parameter blocks and uses the application mask bits
 * to split each slot's group between inputGroups and inputApplications. When a slot changes,
 * accept rebinds its outputGroups entry, its outputApplications entry and its lighting group
 * handler. Six StringParameter properties recompute their text from these arrays through
 * formatList in their beforeRead hooks. In all four address arrays, 255 is the value the code
 * treats as no group.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.Group2;
import unnamed.NetworkApplication;
import unnamed.ParameterHook;
import unnamed.Slot;
import unnamed.StringParameter;

public class CBusWirelessIOUnit extends CBusWirelessUnit {
    /**
     * Builds the same slot arrays and properties as the public constructor, but never calls
     * setParameterAddress, so it creates no WirelessTerminal entries itself.
     */
    private CBusWirelessIOUnit(int unitAddress, CBusNetwork network) {
	super(unitAddress, network);
	inputGroups = new int[20];
	inputApplications = new int[20];
	outputApplications = new int[20];
	outputGroups = new int[20];
	outputHandlers = new Group2[20];
	slotStates = new Slot[20];
	// Every slot starts at 255 in all four address arrays, so formatList skips it, and the first
	// accept finds a difference for any assigned group.
	for (int slot = 0; slot < 20; ++slot) {
	    inputGroups[slot] = 255;
	    inputApplications[slot] = 255;
	    outputApplications[slot] = 255;
	    outputGroups[slot] = 255;
	    slotStates[slot] = new Slot();
	}
	// Each hook reassigns value from the current slot arrays in beforeRead, so a read shows the
	// latest stored state rather than a cached string.
	groupsSecondary = new StringParameter("GroupsSecondary", "List of groups on the secondary application", 2, 8, new ParameterHook() {
	    @Override
	    public final void beforeRead() {
		groupsSecondary.value = formatList(inputApplications, false, false, false, false);
	    }
	}, "");
	this.properties.add(groupsSecondary);
	groups = new StringParameter("Groups", "List of groups on the primary application", 2, 8, new ParameterHook() {
	    @Override
	    public final void beforeRead() {
		groups.value = formatList(inputGroups, false, false, false, false);
	    }
	}, "");
	this.properties.add(groups);
	groupSlots = new StringParameter("GroupSlots", "List of input group slots on the all applications", 2, 8, new ParameterHook() {
	    @Override
	    public final void beforeRead() {
		groupSlots.value = formatList(outputGroups, true, true, false, false);
	    }
	}, "");
	this.properties.add(groupSlots);
	groupSecondarySlots = new StringParameter("GroupSecondarySlots", "List indicating primary or secondary app in use (1=secondary 0=primary)", 2,
		8, new ParameterHook() {
		    @Override
		    public final void beforeRead() {
			// With slots and bitValues set, slots 1 to 16 appear as 1 when they hold a
			// secondary-application group and 0 otherwise, for example 1,0,0,...
			groupSecondarySlots.value = formatList(inputApplications, true, true, false, true);
		    }
		}, "");
	this.properties.add(groupSecondarySlots);
	outputGroupSlots = new StringParameter("OutputGroupSlots", "List of output group slots on the primary application", 2, 8,
		new ParameterHook() {
		    @Override
		    public final void beforeRead() {
			outputGroupSlots.value = formatList(outputGroups, true, false, true, false);
		    }
		}, "");
	this.properties.add(outputGroupSlots);
	outputGroupSecondarySlots = new StringParameter("OutputGroupSecondarySlots", "List of output group slots on the secondary application", 2, 8,
		new ParameterHook() {
		    @Override
		    public final void beforeRead() {
			outputGroupSecondarySlots.value = formatList(inputApplications, true, false, true, true);

		    }
		}, "");
	this.properties.add(outputGroupSecondarySlots);
    }

    /**
     * Does the same slot setup as the private constructor, then calls
     * setParameterAddress(catalogIndex). That call relies on the terminals array, which the field
     * initializers build as soon as super returns.
     */
    public CBusWirelessIOUnit(CBusNetwork network, int unitAddress, String catalogNumber, String unitName, int serial, int catalogIndex,
	    int interfaceOptionsIndex) {
	super(network, unitAddress, catalogNumber, unitName, serial, catalogIndex, interfaceOptionsIndex);
	inputGroups = new int[20];
	inputApplications = new int[20];
	outputApplications = new int[20];
	outputGroups = new int[20];
	outputHandlers = new Group2[20];
	slotStates = new Slot[20];
	for (int slot = 0; slot < 20; ++slot) {
	    inputGroups[slot] = 255;
	    inputApplications[slot] = 255;
	    outputApplications[slot] = 255;
	    outputGroups[slot] = 255;
	    slotStates[slot] = new Slot();
	}
	this.groupsSecondary = new StringParameter("GroupsSecondary", "List of groups on the secondary application", 2, 8, new ParameterHook() {
	    @Override
	    public final void beforeRead() {
		groupsSecondary.value = formatList(inputApplications, false, false, false, false);
	    }
	}, "");
	this.properties.add(this.groupsSecondary);
	this.groups = new StringParameter("Groups", "List of groups on the primary application", 2, 8, new ParameterHook() {
	    @Override
	    public final void beforeRead() {
		groups.value = formatList(inputGroups, false, false, false, false);
	    }
	}, "");
	this.properties.add(this.groups);
	this.groupSlots = new StringParameter("GroupSlots", "List of input group slots on the all applications", 2, 8, new ParameterHook() {
	    @Override
	    public final void beforeRead() {
		groupSlots.value = formatList(outputGroups, true, true, false, false);
	    }
	}, "");
	this.properties.add(this.groupSlots);
	this.groupSecondarySlots = new StringParameter("GroupSecondarySlots", "List indicating primary or secondary app in use (1=secondary 0=primary)", 2,
		8, new ParameterHook() {
		    @Override
		    public final void beforeRead() {
			groupSecondarySlots.value = formatList(inputApplications, true, true, false, true);
		    }
		}, "");
	this.properties.add(this.groupSecondarySlots);
	this.outputGroupSlots = new StringParameter("OutputGroupSlots", "List of output group slots on the primary application", 2, 8,
		new ParameterHook() {
		    @Override
		    public final void beforeRead() {
			outputGroupSlots.value = formatList(outputGroups, true, false, true, false);
		    }
		}, "");
	this.properties.add(this.outputGroupSlots);
	this.outputGroupSecondarySlots = new StringParameter("OutputGroupSecondarySlots", "List of output group slots on the secondary application", 2, 8,
		new ParameterHook() {
		    @Override
		    public final void beforeRead() {
			outputGroupSecondarySlots.value = formatList(inputApplications, true, false, true, true);
		    }
		}, "");
	this.properties.add(this.outputGroupSecondarySlots);
	setParameterAddress(catalogIndex);
    }

    /**
     * Sets terminalCount and fills each empty terminals entry below it with a new
     * WirelessTerminal. A count of zero or less, or above maxTerminals (4), leaves both untouched.
     * For example, count 2 creates terminals 0 and 1 and leaves 2 and 3 null.
     */
    private synchronized void setParameterAddress(int count) {
	if (count > 0 && count <= maxTerminals) {
	    this.terminalCount = count;
	    for (int i = 0; i < this.terminalCount; i++) {
		if (terminals[i] == null) {
		    terminals[i] = new WirelessTerminal(this, i);
		}
	    }
	}
    }

    @Override
    public final boolean checkAll(Address r, int c) {
	boolean b = true;
	// The non-short-circuit & evaluates every check left to right, even after an earlier one
	// returns false, so accept always runs.
	return b & checkNetworkAddress(r) & checkAddressRange(r, c) & readUnitMode(r) & accept(r);
    }

    @Override
    protected final boolean isValid(Address r) {
	boolean b = true;
	// The & makes both sendCommand and checkLoad run; checkLoad always returns true here, so the
	// result is that of sendCommand.
	return b & sendCommand(r) & checkLoad(r);
    }

    @Override
    public final boolean checkCurrent(Address r) {
	boolean b = true;
	// Adds the slot refresh through accept to the superclass check; each runs regardless of the
	// other's result.
	return b & super.checkCurrent(r) & accept(r);
    }

    @Override
    public final boolean checkLoad(Address r) {
	// Always passes, so it never lowers the result of isValid.
	return true;
    }

    /**
     * Reads the slot configuration, applies it slot by slot and returns true. The four nested
     * reads are input groups (16 values from 580), the input application mask (2 from 578), output
     * groups (catalogIndex values from 112) and the output application mask (1 from 128). The
     * first read that returns null or the wrong count logs an event naming the unit and returns
     * false before any slot is touched.
     */
    private boolean accept(Address r) {
	// Sized by groupSlotCount, which must be at least 16 + catalogIndex for the output split loop
	// and at most 20 for the slot arrays.
	int[] inputGroupAddrs = new int[groupSlotCount];
	int[] appAddrs = new int[groupSlotCount];
	int[] inputGroupParams;
	if ((inputGroupParams = readParameters(r, 580, 16)) != null && inputGroupParams.length == 16) {
	    int[] appMaskParams;
	    if ((appMaskParams = readParameters(r, 578, 2)) != null && appMaskParams.length == 2) {
		int inputAppBits;
		// The mask is two bytes, low byte first: values {0x05, 0x00} give 0x0005, which puts slots
		// 0 and 2 on the secondary application.
		inputAppBits = ((appMaskParams[1] & 255) << 8)
			+ (appMaskParams[0] & 255);
		int[] outputGroupParams;
		if ((outputGroupParams = readParameters(r, 112, catalogIndex)) != null && outputGroupParams.length == catalogIndex) {
		    int[] outputMaskParams;
		    if ((outputMaskParams = readParameters(r, 128, 1)) != null && outputMaskParams.length == 1) {
			int outputAppBits;
			// Only the low four bits are kept, so after four shifts the mask is zero, and every
			// output slot from the fifth on goes to the primary side.
			outputAppBits = outputMaskParams[0] & 15;
			int inputAppBitsWorking = inputAppBits;
			// a set mask bit puts the slot's group on the secondary application
			for (int i = 0; i < 16; ++i) {
			    // Each slot fills one of the two arrays and marks the other 255; a group parameter
			    // that is itself 255 leaves the slot with no group at all.
			    int grp = (inputAppBitsWorking & 1) == 1 ? 1 : 0;
			    if (grp != 0) {
				inputGroupAddrs[i] = 255;
				appAddrs[i] = inputGroupParams[i];
			    } else {
				inputGroupAddrs[i] = inputGroupParams[i];
				appAddrs[i] = 255;
			    }
			    inputAppBitsWorking >>= 1;
			}
			int i;
			// Output slot i is stored at index 16 + i, after the 16 input slots, using the same
			// split as above.
			for (i = 0; i < catalogIndex; ++i) {
			    int grp = (outputAppBits & 1) == 1 ? 1 : 0;
			    if (grp != 0) {
				inputGroupAddrs[i + 16] = 255;
				appAddrs[i + 16] = outputGroupParams[i];
			    } else {
				inputGroupAddrs[i + 16] = outputGroupParams[i];
				appAddrs[i + 16] = 255;
			    }
			    outputAppBits >>= 1;
			}
			for (i = 0; i < groupSlotCount; ++i) {
			    int grp = inputGroupAddrs[i];
			    int app = appAddrs[i];
			    CBusWirelessIOUnit iOUnit = this;
			    // changed is reset for each slot and becomes true only when a stored input value
			    // really differs. applicationsChanged forces a rewrite of equal values but does
			    // not set changed, so a slot whose values are unchanged is not rebound here.
			    iOUnit.changed = false;
			    if (iOUnit.inputGroups[i] != grp || iOUnit.applicationsChanged) {
				iOUnit.changed |= iOUnit.inputGroups[i] != grp;
				iOUnit.inputGroups[i] = grp;
			    }
			    if (iOUnit.inputApplications[i] != app || iOUnit.applicationsChanged) {
				iOUnit.changed |= iOUnit.inputApplications[i] != app;
				iOUnit.inputApplications[i] = app;
			    }
			    if (iOUnit.changed) {
				// Picks the group in use: a secondary group goes with applications[1], and a
				// primary group, if also set, overrides it with applications[0]. With neither set,
				// both stay 255. Example: inputGroups[i]=255 and inputApplications[i]=12 give
				// group 12 on applications[1].
				int realGrp = 255;
				int realApp = 255;
				if (iOUnit.inputApplications[i] != 255) {
				    realGrp = iOUnit.inputApplications[i];
				    realApp = iOUnit.applications[1];
				}
				if (iOUnit.inputGroups[i] != 255) {
				    realGrp = iOUnit.inputGroups[i];
				    realApp = iOUnit.applications[0];
				}
				// Rebinding detaches and clears the old handler before storing the new group, then
				// counts the change with incrementChanges.
				if (iOUnit.outputGroups[i] != realGrp || iOUnit.applicationsChanged) {
				    iOUnit.changed |= iOUnit.outputGroups[i] != realGrp;
				    if (iOUnit.outputHandlers[i] != null) {
					iOUnit.outputHandlers[i].onUnitRemoved(iOUnit);
					iOUnit.outputHandlers[i] = null;
				    }
				    iOUnit.incrementChanges();
				    iOUnit.outputGroups[i] = realGrp;
				    iOUnit.outputApplications[i] = realApp;
				    NetworkApplication networkapplication;
				    try {
					// If this throws, the exception propagates with outputGroups and
					// outputApplications already updated and the slot's handler left null.
					networkapplication = iOUnit.network.getApplication(realApp, true);
				    } catch (Throwable e) {
					throw e;
				    }
				    // Only lighting applications provide a handler; for any other application the
				    // slot is left without a handler.
				    if (networkapplication instanceof CBusLightingApplication) {
					CBusLightingApplication lightingApplication = (CBusLightingApplication) networkapplication;
					iOUnit.outputHandlers[i] = lightingApplication.getOrCreateGroup(realGrp);
				    }
				    if (iOUnit.outputHandlers[i] != null) {
					iOUnit.outputHandlers[i].onUnitAdded(iOUnit);
				    }
				}
			    }
			}
			// Returns true even when no slot changed; the result reports only that all four reads
			// succeeded.
			return true;
		    }
		    SysEvent.logEvent(8, 783, network.eventSource,
			    (new StringBuilder()).append("Can not read output application mask for unit:").append(Integer.toString(address)).toString());
		    return false;
		}
		SysEvent.logEvent(8, 783, network.eventSource,
			(new StringBuilder()).append("Output Group Address count does not match for unit:").append(Integer.toString(address)).toString());
		return false;
	    }
	    SysEvent.logEvent(8, 783, network.eventSource,
		    (new StringBuilder()).append("Can not read application mask for unit:").append(Integer.toString(address)).toString());
	    return false;
	}
	// Reached when the first read returns null or a count other than 16.
	SysEvent.logEvent(8, 783, network.eventSource,
		(new StringBuilder()).append("Input Group Address count does not match for unit:").append(Integer.toString(address)).toString());
	return false;
    }

    /**
     * Applies one slot's group and application with the same steps as the per-slot loop in accept,
     * returning early when neither stored input value differs.
     */
    private void updateSlot(int slotIndex, int groupAddr, int applicationAddr) {
	changed = false;
	if (inputGroups[slotIndex] != groupAddr || applicationsChanged) {
	    changed |= inputGroups[slotIndex] != groupAddr;
	    inputGroups[slotIndex] = groupAddr;
	}
	if (inputApplications[slotIndex] != applicationAddr || applicationsChanged) {
	    changed |= inputApplications[slotIndex] != applicationAddr;
	    inputApplications[slotIndex] = applicationAddr;
	}
	if (!changed) {
	    return;
	}
	int realGroup = 255;
	int realApplication = 255;
	if (inputApplications[slotIndex] != 255) {
	    realGroup = inputApplications[slotIndex];
	    realApplication = applications[1];
	}
	if (inputGroups[slotIndex] != 255) {
	    realGroup = inputGroups[slotIndex];
	    realApplication = applications[0];
	}
	if (outputGroups[slotIndex] != realGroup || applicationsChanged) {
	    changed |= outputGroups[slotIndex] != realGroup;
	    if (outputHandlers[slotIndex] != null) {
		outputHandlers[slotIndex].onUnitRemoved(this);
	    }
	    incrementChanges();
	    outputGroups[slotIndex] = realGroup;
	    outputApplications[slotIndex] = realApplication;
	    NetworkApplication networkapplication;
	    try {
		networkapplication = network.getApplication(realApplication, true);
	    } catch (Throwable e) {
		throw e;
	    }
	    if (networkapplication instanceof CBusLightingApplication) {
		CBusLightingApplication lightingApplication = (CBusLightingApplication) networkapplication;
		outputHandlers[slotIndex] = lightingApplication.getOrCreateGroup(realGroup);
	    }
	    if (outputHandlers[slotIndex] != null) {
		outputHandlers[slotIndex].onUnitAdded(this);
	    }
	}
    }

    /**
     * Joins the addresses of one slot range into a comma-separated string without spaces.
     * slots1_16 selects slots 0 to 15 and wins over slots17_36, which selects 16 up to slotCount;
     * with neither, all slotCount slots are used. slots keeps 255 entries, which are otherwise
     * skipped. bitValues writes 1 for an assigned entry and 0 for 255 instead of the number.
     */
    private String formatList(int[] addrs, boolean slots, boolean slots1_16, boolean slots17_36, boolean bitValues) {
	String returnList = null;
	int startSlot = 0;
	int endSlot = slotCount;
	if (slots1_16) {
	    startSlot = 0;
	    endSlot = 16;
	} else if (slots17_36) {
	    startSlot = 16;
	    endSlot = slotCount;
	}
	// Example: entries 5, 255, 7 give 5,7 with slots false, and 1,0,1 with slots and bitValues
	// true.
	for (int i = startSlot; i < endSlot; ++i) {
	    if (slots || addrs[i] != 255)
		if (returnList == null) {
		    if (bitValues) {
			returnList = (addrs[i] != 255) ? "1" : "0";
		    } else {
			returnList = Integer.toString(addrs[i]);
		    }
		} else if (bitValues) {

		    String str = (addrs[i] != 255) ? "1" : "0";
		    returnList += "," + str;
		} else {

		    String str = Integer.toString(addrs[i]);
		    returnList += "," + str;
		}
	}
	// A range whose entries are all skipped gives an empty string, never null.
	if (returnList == null) {
	    returnList = "";
	}
	return returnList;
    }

    @Override
    public final String getUnitDescription() {
	// Lists only the assigned primary input groups of slots 0 to 15.
	return formatList(inputGroups, false, true, false, false);
    }

    @Override
    public final String getSlotList() {
	// Lists the bound group of each of slots 0 to 15, with 255 for unbound ones, so the list
	// always has 16 entries.
	return formatList(outputGroups, true, true, false, false);
    }

    /**
     * Upper bound for terminalCount and the length of terminals; both are set before either
     * constructor body runs.
     */
    private int maxTerminals = 4;

    private WirelessTerminal[] terminals = new WirelessTerminal[maxTerminals];

    /**
     * Upper end of the formatList ranges; it matches the 20 entries each slot array is built with.
     */
    private int slotCount = 20;

    /**
     * Primary-application group of each slot, or 255; read by the Groups property and
     * getUnitDescription.
     */
    protected int[] inputGroups;

    /**
     * Secondary-application group of each slot, or 255.
     */
    protected int[] inputApplications;

    /**
     * Application address bound to each slot, set together with outputGroups.
     */
    private int[] outputApplications;

    /**
     * Group each slot is bound to after choosing between primary and secondary, or 255.
     */
    protected int[] outputGroups;

    /**
     * Lighting group handler for each slot, notified through onUnitAdded and onUnitRemoved; accept
     * leaves it null when the slot's application is not a lighting one.
     */
    private Group2[] outputHandlers;

    private Slot[] slotStates;

    private int terminalCount;

    StringParameter groupSecondarySlots;

    StringParameter outputGroupSecondarySlots;

    StringParameter outputGroupSlots;

    StringParameter groupSlots;

    StringParameter groups;

    StringParameter groupsSecondary;
}
