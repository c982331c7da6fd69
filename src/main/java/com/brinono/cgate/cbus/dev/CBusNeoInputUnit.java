/*
 * Tracks which group address and which of two applications each input slot of the unit uses.
 * readGroupAddresses reads the slot groups and a one-byte application mask from the unit, then
 * passes each slot to setApplication. setApplication moves the unit from the old group target to a
 * new one whenever a slot's group or application side changes. The per-slot secondaryFlags and the
 * inherited groupTargets array are the shared state behind the two read-only parameters. Those
 * parameters rebuild their comma-separated text from that state just before each read.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.NetworkApplication;
import unnamed.ParameterHook;
import unnamed.StringParameter;

public class CBusNeoInputUnit extends CBus2InputUnit {
    /**
     * Per-slot application side: true when the slot uses applications[1], false for
     * applications[0]; all slots start as primary.
     */
    boolean secondaryFlags[] = new boolean[ 16 ];
    /**
     * The hook refreshes the value from the current group targets just before each read, so the
     * text never goes stale. Referring to blockGroups inside the hook is fine because the hook
     * only runs after construction.
     */
    StringParameter blockGroups = new StringParameter ("BlockGroups",
                                                       "List of groups belonging to blocks",
                                                       2,
                                                       8,
                                                       new ParameterHook() {
                                                           @Override
                                                           public final void beforeRead() {
                                                               blockGroups.value = listBlockGroups();
                                                           }
                                                       },
                                                       "");
    /**
     * Built in each constructor rather than as a field initializer, but with the same hook pattern
     * as blockGroups.
     */
    StringParameter blockApplications;

    /**
     * Both constructors register the same two parameters after the superclass has set up the
     * properties list.
     */
    public CBusNeoInputUnit (CBusNetwork network, int address, String typeName, String typeID, int major, int minor, int dev) {
        super (network, address, typeName, typeID, major, minor, dev);
        this.properties.add(blockGroups);
        blockApplications = new StringParameter ("BlockApplications",
                                                 "Flags indicating primary (0) or secondary (1) application on block",
                                                 2,
                                                 8,
                                                 new ParameterHook() {
                                                     @Override
                                                     public final void beforeRead() {
                                                         blockApplications.value = listBlockApplications();
                                                     }
                                                 },
                                                 "");
        this.properties.add(blockApplications);
    }

    public CBusNeoInputUnit (int address, CBusNetwork network) {
        super (address, network);
        this.properties.add(blockGroups);
        blockApplications = new StringParameter ("BlockApplications",
                                                 "Flags indicating primary (0) or secondary (1) application on block",
                                                 2,
                                                 8,
                                                 new ParameterHook() {
                                                     @Override
                                                     public final void beforeRead() {
                                                         blockApplications.value = listBlockApplications();
                                                     }
                                                 },
                                                 "");
        this.properties.add(blockApplications);
    }

    /**
     * Fails without changing any slot if either read fails or the mask reply is not exactly one
     * value. In that case the slot groups just read are discarded.
     */
    @Override
    final boolean readGroupAddresses (Address address) {
        int reply[], values[];
        if ((values = readParameters (address, 0x50, groupSlotCount)) == null) return false;
        if ((reply = readParameters (address, 0x45, 1)) == null || reply.length != 1) {
            SysEvent.logEvent (8, 783,
                          this.network.eventSource,
                          "Can not read application mask for unit:" + Integer.toString (this.address));
            return false;
        }
        // one mask bit per slot, set when the slot uses the secondary application
        int mask = reply[0] & 0xFF;
        // The mask is shifted right once per slot, so bit n belongs to slot n. For example, mask
        // 0x05 marks slots 0 and 2 as secondary. Slots past the eighth always see a zero bit and
        // are treated as primary.
        for (int ii = 0; ii < groupSlotCount; ii++, mask >>= 1) {
            boolean isSecondary = (mask & 1) == 1;
            int group = values[ii];
            setApplication (ii, group, isSecondary);
        }
        return true;
    }

    /**
     * Rebinds one slot only when its group or its application side differs from what is stored;
     * otherwise it returns without any side effect. The two branches differ only in the flag they
     * test and which applications[] entry they use.
     */
    private void setApplication (int slot, int group, boolean isSecondary) {
        // changed is reset here so it reflects only this slot's update.
        changed = false;
        if (! isSecondary) {
            if (slotGroups[ slot ] != group || applicationsChanged || secondaryFlags[ slot ]) {
                // applicationsChanged can get past the outer test, but it does not set changed on
                // its own. A slot whose group and side both match therefore still returns early.
                changed |= (slotGroups[ slot ] != group) || secondaryFlags[ slot ];
                if (changed) {
                    // The unit is detached from the old group before the slot is overwritten, so
                    // the old target never keeps a stale reference to it.
                    if (groupTargets[ slot ] != null) {
                        groupTargets[ slot ].onUnitRemoved (this);
                        groupTargets[ slot ] = null;
                    }
                    incrementChanges();
                    slotGroups[ slot ] = group;
                    secondaryFlags[ slot ] = false;
                    // Only a lighting application yields a group target; any other application
                    // leaves the slot with a null target, so no onUnitAdded happens below.
                    NetworkApplication application = network.getApplication (applications[ 0 ], true);
                    if (application instanceof CBusLightingApplication) {
                        CBusLightingApplication lightingApplication = (CBusLightingApplication) application;
                        groupTargets[ slot ] = lightingApplication.getOrCreateGroup (group);
                    }
                } else return;
            } else return;
        } else {
            // Mirror of the primary branch: it triggers when the group differs or the slot was
            // previously primary.
            if (slotGroups[ slot ] != group || applicationsChanged || ! secondaryFlags[ slot ]) {
                changed |= (slotGroups[ slot ] != group) || ! secondaryFlags[ slot ];
                if (changed) {
                    if (groupTargets[ slot ] != null) {
                        groupTargets[ slot ].onUnitRemoved (this);
                        groupTargets[ slot ] = null;
                    }
                    incrementChanges();
                    slotGroups[ slot ] = group;
                    secondaryFlags[ slot ] = true;
                    // Secondary slots resolve their group through the second configured
                    // application.
                    NetworkApplication application = network.getApplication (applications[ 1 ], true);
                    if (application instanceof CBusLightingApplication) {
                        CBusLightingApplication lightingApplication = (CBusLightingApplication) application;
                        groupTargets[ slot ] = lightingApplication.getOrCreateGroup (group);
                    }
                } else return;
            } else return;
        }
        // Reached only after a real change, so the unit is registered with its new group exactly
        // once per rebinding.
        if (groupTargets[ slot ] != null) {
            groupTargets[ slot ].onUnitAdded (this);
        }
    }

    /**
     * Produces one comma-separated entry per slot, using the group index or 255 when the slot has
     * no target. For example, three slots give "1,255,7".
     */
    private String listBlockGroups() {
        String result = "";
        for (int ii = 0; ii < groupSlotCount; ii++) {
            if (result != "") result += ",";
            if (groupTargets[ ii ] != null) {
                result += Integer.toString (groupTargets[ ii ].getIndex());
            } else {
                result += "255";
            }
        }
        return result;
    }

    /**
     * Produces one "0" or "1" per slot in slot order, e.g. "0,1,0" when only slot 1 is secondary.
     */
    private String listBlockApplications() {
        String result = "";
        for (int ii = 0; ii < groupSlotCount; ii++) {
            if (result != "") result += ",";
            result += (secondaryFlags[ ii ]) ? "1" : "0";
        }
        return result;
    }
}
