/*
 * Per-slot record with a selection flag, device serial number, label, entry list and a latch;
 * isFree reports whether the latch is active.
 */
package unnamed;

import java.util.ArrayList;

public class GroupSlot {
    private int index;
    private ArrayList entries;
    private ArrayList pending;
    public boolean selected;
    public SerialNumber device;
    public String label;
    private Latch latch;
    private boolean statusFlag1;
    private boolean statusFlag2;
    private boolean statusFlag3;
    private boolean statusFlag4;
    private boolean statusFlag5;
    private boolean statusFlag6;
    private boolean statusFlag7;
    private boolean statusFlag8;
    private NetworkSync2 settings;

    public final boolean isFree() {
        if (this.latch.isActive()) {
            return true;
        }
        return false;
    }

    /**
     * Only entries, selected, the latch and some status flags are set here; the settings and index
     * arguments are not kept, and index must be non-null because intValue is called on it.
     */
    public GroupSlot(NetworkSync2 settings, Integer index) {
        this.entries = new ArrayList();
        new ArrayList();
        this.selected = false;
        this.latch = new Latch();
        this.statusFlag1 = false;
        this.statusFlag2 = false;
        this.statusFlag3 = false;
        this.statusFlag5 = false;
        index.intValue();
    }

    /**
     * Joins the formatted serial numbers with a comma and space, so two entries give A, B and an
     * empty list gives an empty string.
     */
    private String describeEntries() {
        String summary = "";
        for (SerialNumber addr : (ArrayList<SerialNumber>) this.entries) {
            if (summary != "") {
                summary = summary + ", ";
            }
            summary = summary + addr.format();
        }
        return summary;
    }

    public GroupSlot() {
    }
}
