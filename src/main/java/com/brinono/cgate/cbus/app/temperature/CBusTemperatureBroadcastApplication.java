/*
 * Keeps up to 256 temperature groups for one application in an array indexed by group address, and
 * creates them on demand from address lookups or from incoming broadcasts. handleResponse splits
 * response text into entries of command, group and value, and hands each value to the matching
 * TemperatureGroup. onUpdate passes the update on to every group that exists. Two properties are
 * rebuilt from the array each time they are read: Groups lists the addresses in use, and FreeGroup
 * gives the lowest empty slot. Only createGroup writes to the array under the object's lock.
 */
package com.brinono.cgate.cbus.app.temperature;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.app.TagDBDynamics;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.SysEvent;

import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.CBusCommand;
import unnamed.CommandSource;
import unnamed.CommandSequence;
import unnamed.IntParameter;
import unnamed.Network2;
import unnamed.ParameterHook;
import unnamed.StringParameter;
import unnamed.UnitController;

public class CBusTemperatureBroadcastApplication extends CBusBaseApplication {
    /**
     * Sets both the size of the array and the upper bound for every address check below, so valid
     * addresses run from 0 to 255.
     */
    int groupCount = 256;
    /**
     * A null slot means no group exists at that address yet.
     */
    TemperatureGroup[] groups = new TemperatureGroup[groupCount];
    private int pendingCount;
    private int changeCount;
    private static TagDBDynamics tagDynamics;

    private static void attachDynamics(TagDBDynamics dynamics) {
    }

    public CBusTemperatureBroadcastApplication(Network2 network, int number, String name, String label) {
        super(network, number, name, label);
        properties.add(groupsProperty);
        // The hook runs before each read and scans from slot 0 for the first null slot. For
        // example, if slots 0 and 1 are filled and slot 2 is empty, it reports 2.
        freeGroupProperty = new IntParameter("FreeGroup", "The next free group address in this application", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                CBusTemperatureBroadcastApplication application = CBusTemperatureBroadcastApplication.this;
                int index = 0;

                while (true) {
                    if (index < application.groupCount) {
                        if (application.groups[index] != null) {
                            ++index;
                            continue;
                        }

                        // If every slot is filled, the loop ends without writing, so the property
                        // keeps its last value.
                        CBusTemperatureBroadcastApplication.this.freeGroupProperty.value = index;
                    }

                    return;
                }
            }
        }, 0, 0, groupCount);
        properties.add(freeGroupProperty);
    }

    @Override
    public final void applyAddress(String address, AddressMatches matches, boolean create, String tag)
            throws AddressSyntaxException {
        // With "*" and create set, a group is made in all 256 slots and every one is matched.
        // Without create, only groups that already exist are matched.
        if (address.equals("*")) {
            int index;
            if (create) {
                for (index = 0; index < groupCount; ++index) {
                    createGroup(index);
                    if (groups[index] != null) {
                        matches.add(groups[index]);
                    }
                }
            } else {
                for (index = 0; index < groupCount; ++index) {
                    if (groups[index] != null) {
                        matches.add(groups[index]);
                    }
                }
            }
        } else {
            int groupAddress;
            try {
                // The parsed address is limited to 0 to 255. A parse failure is turned into
                // AddressSyntaxException so callers see one kind of address error.
                groupAddress = AddressResolver.parseRange(address, 0, groupCount - 1);
            } catch (NumberFormatException e) {
                throw new AddressSyntaxException("Invalid temperature group address");
            }

            // An existing group is matched whether or not create is set. An empty slot gets a new
            // group only when create is true, and otherwise nothing is matched.
            if (groups[groupAddress] != null) {
                matches.add(groups[groupAddress]);
            } else if (create) {
                TemperatureGroup group;
                if (tag != null) {
                    group = new TemperatureGroup(groupAddress, this);
                    groups[groupAddress] = group;
                    matches.add(group);
                } else {
                    group = new TemperatureGroup(groupAddress, this);
                    groups[groupAddress] = group;
                    matches.add(group);
                }
            }

        }
    }

    @Override
    public final boolean isReady() {
        setState(3);
        return true;
    }

    @Override
    public final void onStart() {
        setState(4);
    }

    @Override
    public final void onStop() {
        setState(2);
    }

    private UnitController getOrCreateGroup(int address) {
        // For a missing group it logs when the network is verbose, then creates the group and
        // counts the change only if a group now fills the slot.
        if (groups[address] == null) {
            Network2 owner;
            if ((owner = network).verbose) {
                SysEvent.logEvent(3, 830, eventSource, (new StringBuilder("new enable net variable: address=")).append(Integer.toString(address)).append(" not defined for this application.").toString());
            }

            createGroup(address);
            if (groups[address] != null) {
                ++changeCount;
            }
        }

        return groups[address] != null ? groups[address] : null;
    }

    @Override
    public final UnitController setAddress(int address) {
        // Returns null for an address outside 0 to 255 or for an empty slot, so callers must check
        // for null.
        return address >= 0 && address < groupCount ? groups[address] : null;
    }

    private TemperatureGroup findGroup(int address) {
        return address >= 0 && address < groupCount ? groups[address] : null;
    }

    @Override
    public final int getStatus() {
        return 0;
    }

    /**
     * Synchronized so that two callers cannot both see the slot empty. It returns true only when
     * this call stored the new group.
     */
    private synchronized boolean createGroup(int address) {
        if (address >= 0 && address < groupCount) {
            if (groups[address] != null) {
                return false;
            } else {
                groups[address] = new TemperatureGroup(address, this);
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void onUpdate() {
        SysEvent.logEvent(3, 701, eventSource, (new StringBuilder("state=")).append(getStateName()).toString());

        for (int index = 0; index < groupCount; ++index) {
            if (groups[index] != null) {
                groups[index].onUpdate();
            }
        }

    }

    public final String getDefaultCount() {
        String list = "";

        // Builds the same comma-separated list as the Groups property, for example "0,5,17".
        for (int index = 0; index < groupCount; ++index) {
            if (groups[index] != null) {
                list = list + Integer.toString(index) + ",";
            }
        }

        // Drops the trailing comma. "0," becomes "0", and when no group exists the result stays
        // "".
        if (list.length() > 1) {
            list = list.substring(0, list.length() - 1);
        }

        return list;
    }

    private final void isLegacyMode() {
        ++this.changeCount;
    }

    @Override
    protected final boolean handleResponse(String response, int sourceUnit, CommandSource[] sources) {
        int offset = 0;

        int length = response.length();
        CommandSequence sourceList = new CommandSequence(sources);

        // Each entry is three hex bytes: command, group address, value.
        while (true) {
            // Each entry is six hex characters. The loop needs only four to read command and
            // group, so a tail of four or five characters fails on the value slice and is rejected
            // there.
            if (offset <= length - 4) {
                int header;
                int groupAddress;
                try {
                    header = CBusCommand.parseHex(response.substring(offset, offset + 2));
                    groupAddress = CBusCommand.parseHex(response.substring(offset + 2, offset + 4));
                } catch (NumberFormatException e) {
                    SysEvent.logEvent(4, 824, eventSource, (new StringBuilder("bad SAL response: ")).append(response).toString());
                    return false;
                }

                // Only commands whose low three bits equal 2 are accepted, such as 0x02. Any other
                // command rejects the whole response, even after earlier entries have been
                // applied.
                if ((header & 7) != 2) {
                    SysEvent.logEvent(4, 824, eventSource, (new StringBuilder("unknown SAL command: ")).append(response).toString());
                    return false;
                }

                int value;
                try {
                    // For the example entry "020A5A", the command is 0x02, the group is 10 and the
                    // value is 90, which the group shows as 22.5 degrees.
                    value = CBusCommand.parseHex(response.substring(offset + 4, offset + 6));
                    offset += 6;
                } catch (StringIndexOutOfBoundsException e) {
                    SysEvent.logEvent(4, 824, eventSource, (new StringBuilder("unknown response: ")).append(response).toString());
                    return false;
                } catch (NumberFormatException e) {
                    SysEvent.logEvent(4, 824, eventSource, (new StringBuilder("unknown response: ")).append(response).toString());
                    return false;
                }

                TemperatureGroup group;
                // The group address comes from two hex digits, so it is always within 0 to 255 and
                // inside the array. findGroup returns null here only for an empty slot.
                if ((group = findGroup(groupAddress)) == null) {
                    // The first broadcast to an unknown group creates it and is applied to it.
                    group = groups[groupAddress] = new TemperatureGroup(groupAddress, this);
                }

                if (group == null) {
                    continue;
                }

                group.onBroadcast(value, sourceUnit, sourceList.advance());
                continue;
            }

            return true;
        }
    }

    @Override
    public final int getChannelCount() {
        return groupCount;
    }

    /**
     * Rebuilt on every read from the array's filled slots, so it never goes stale.
     */
    StringParameter groupsProperty = new StringParameter("Groups", "List of groups in this application", 2, 8, new ParameterHook() {
        @Override
        public final void beforeRead() {
            StringParameter property = groupsProperty;
            CBusTemperatureBroadcastApplication application = CBusTemperatureBroadcastApplication.this;
            String list = "";

            for (int index = 0; index < application.groupCount; ++index) {
                if (application.groups[index] != null) {
                    list = list + Integer.toString(index) + ",";
                }
            }

            if (list.length() > 1) {
                list = list.substring(0, list.length() - 1);
            }

            property.value = list;
        }
    }, "");
    IntParameter freeGroupProperty;
}
