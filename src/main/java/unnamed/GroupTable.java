/*
 * Keeps 256 GroupSlot objects keyed 0 through 255 and finds free slots by scanning from either
 * end. loadNetwork marks slots as selected for the units of one network found in the project's tag
 * database, so findFreeSlot can skip addresses already in use. Separate flags and mode values are
 * exposed through bit and state queries. The slot map is filled only by the constructor that takes
 * settings; the no-argument constructor leaves it null.
 */
package unnamed;

import com.brinono.cgate.project.Project;
import com.brinono.cgate.tag.TagException;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.Unit;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GroupTable {
    /**
     * Keys are boxed Integer values, so lookups made with an int are autoboxed to match.
     */
    private Hashtable slots;
    private NetworkSync2 settings;
    int flags;
    int mode;
    DeviceAddressDecoder group;

    private GroupTable(NetworkSync2 settings) {
        this.slots = new Hashtable();
        int i = 0;
        while (i <= 255) {
            this.slots.put(i, new GroupSlot(settings, i));
            ++i;
        }
    }

    private Collection values() {
        return this.slots.values();
    }

    private GroupSlot getSlot(Integer index) {
        GroupSlot slot = (GroupSlot)this.slots.get(index);
        return slot;
    }

    /**
     * Returns the first slot whose isFree is true, scanning from 255 down to 0 when reverse is set
     * and from 0 up otherwise; with slots 10 and 200 free, forward gives 10 and reverse gives 200.
     * Returns null when no slot is free.
     */
    private GroupSlot findFirstSlot(boolean reverse) {
        if (reverse) {
            int i = 255;
            do {
                GroupSlot slot;
                if ((slot = (GroupSlot)this.slots.get(i)).isFree()) {
                    return slot;
                }
                --i;
            } while (i >= 0);
        } else {
            int i = 0;
            do {
                GroupSlot slot;
                if ((slot = (GroupSlot)this.slots.get(i)).isFree()) {
                    return slot;
                }
                ++i;
            } while (i <= 255);
        }
        return null;
    }

    /**
     * Same scan as findFirstSlot, but also skips slots marked selected by loadNetwork.
     */
    private GroupSlot findFreeSlot(boolean reverse) {
        if (reverse) {
            int i = 255;
            do {
                GroupSlot slot;
                if ((slot = (GroupSlot)this.slots.get(i)).isFree() && !slot.selected) {
                    return slot;
                }
                --i;
            } while (i >= 0);
        } else {
            int i = 0;
            do {
                GroupSlot slot;
                if ((slot = (GroupSlot)this.slots.get(i)).isFree() && !slot.selected) {
                    return slot;
                }
                ++i;
            } while (i <= 255);
        }
        return null;
    }

    /**
     * Clears every selection first, then needs a tag database and exactly one Network object
     * matching the network name; otherwise it returns false, as it also does on TagException. Each
     * unit whose address parses to 0 through 255 marks that slot selected, so a unit at 12 selects
     * slot 12, while other addresses are skipped.
     */
    private boolean loadNetwork(Network2 network) {
        int i = 0;
        while (i <= 255) {
            GroupSlot slot;
            (slot = (GroupSlot)this.slots.get(i)).selected = false;
            ++i;
        }
        Project project;
        TagDatabase db;
        project = network.project;
        if ((db = project.database) != null) {
            try {
                int address;
                Vector objects = db.findObjects(network.name);
                Vector<Network> networks = new Vector<Network>();
                for (Object uo : objects) {
                    Object u;
                    if (!((u = uo) instanceof Network)) continue;
                    networks.add((Network)u);
                }
                // Zero matches and several networks of the same name both fail.
                if (networks.size() != 1) {
                    return false;
                }
                Network n;
                Enumeration units = (n = (Network)networks.firstElement()).enumerateUnit();
                while (units.hasMoreElements()) {
                    Unit u;
                    if (!((u = (Unit)units.nextElement()) == null || (address = AddressResolver.parseNumber(u.getAddress())) < 0 || address > 255)) {
                        this.getSlot(address).selected = true;
                        this.getSlot(address);
                        new SerialNumber(u.getSerialNumber(), (byte)0);
                        this.getSlot(address);
                        u.getUnitType();
                        continue;
                    }
                }
                return true;
            }
            catch (TagException e) {
                return false;
            }
        }
        return false;
    }

    public GroupTable() {
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return this.flags;
    }

    /**
     * Each hasFlagN tests one bit of flags; with flags 5, hasFlag1 and hasFlag4 are true and the
     * rest are false.
     */
    public boolean hasFlag1() {
        if ((this.flags & 0x1) == 1) {
            return true;
        }
        return false;
    }

    public boolean hasFlag2() {
        if ((this.flags & 0x2) == 2) {
            return true;
        }
        return false;
    }

    public boolean hasFlag4() {
        if ((this.flags & 0x4) == 4) {
            return true;
        }
        return false;
    }

    public boolean hasFlag8() {
        if ((this.flags & 0x8) == 8) {
            return true;
        }
        return false;
    }

    public boolean hasFlag16() {
        if ((this.flags & 0x10) == 16) {
            return true;
        }
        return false;
    }

    public boolean hasFlag32() {
        if ((this.flags & 0x20) == 32) {
            return true;
        }
        return false;
    }

    public boolean hasFlag64() {
        if ((this.flags & 0x40) == 64) {
            return true;
        }
        return false;
    }

    public boolean hasFlag128() {
        if ((this.flags & 0x80) == 128) {
            return true;
        }
        return false;
    }

    private GroupTable(DeviceAddressDecoder group) {
        this.mode = 0;
    }

    /**
     * Any nonzero mode counts as active, while isComplete requires mode 3, so mode 2 is active but
     * not complete.
     */
    public boolean isActive() {
        if (this.mode != 0) {
            return true;
        }
        return false;
    }

    public boolean isComplete() {
        if (this.mode == 3) {
            return true;
        }
        return false;
    }
}
