/*
 * Part of the stand-in for the C-Bus network interface device (PCI/CNI) and the units behind it,
 * which cannot be had here. See InterfaceStandIn.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One unit the stand-in answers for: its identity (address, type, firmware version, serial), its
 * 256 bytes of parameter memory, and the point-to-point (CAL) requests made of it.
 */
public final class StandInUnit {

    public final int address;
    public final String type;
    public final String version;
    public final long serial;
    /** Whether this unit is the interface itself, which answers the local '@' commands. */
    public final boolean pci;
    /** Lighting groups the unit controls, in its first application (or 0x38). */
    final int[] groups;
    private final double volts;
    private final int[] memory = new int[256];
    /**
     * The label (DLT) commands written to parameter FF, as the gateway's LABEL words send them:
     * 09 starts a sequence, 84 X Y carries two bytes, 6B AC stores the four bytes carried as the
     * key function indicators (which identify attribute 3D answers as 80 KFI1..KFI4), 27 clears
     * all labels, 66 K the label of key K.
     */
    private final List<String> dltCommands = new ArrayList<String>();
    private final List<Integer> dltCarried = new ArrayList<Integer>();
    private int[] kfi = new int[4];
    /**
     * The other commands written to the unit: writes to parameter FF whose next byte is not 00
     * (such as control A4 FF 43 X Y) or, on a GOC2DIM unit, any (upper memory writes), and the writes sent in the routed form (\46 UNIT 09 00 ...)
     * but those setting the address that routed recalls read from and stores write to (A<n> 00 XX
     * ADDRESS, little endian) and the stores (A<n> OFFSET 42 DATA...); as hex from the parameter
     * byte on.
     */
    private final List<String> commands = new ArrayList<String>();
    private int pointer;
    /** Identify attributes given with the id option (attribute to reply bytes). */
    private final Map<Integer, int[]> identities = new HashMap<Integer, int[]>();
    /** Set by the refuse option: routed writes but the address set are answered 3B, not done. */
    private boolean refuse;

    /**
     * @param apps the application list held in parameters 0x21 and 0x22; null gives FF FF for the
     *        interface and 38 FF for other units
     */
    public StandInUnit(int address, String type, String version, long serial, boolean pci,
                       int[] apps, int[] groups, double volts) {
        if (address < 0 || address > 255) {
            throw new IllegalArgumentException("unit address " + address);
        }
        this.address = address;
        this.type = type;
        this.version = version;
        this.serial = serial & 0xFFFFFFFFL;
        this.pci = pci;
        this.groups = groups == null ? new int[0] : groups.clone();
        this.volts = volts;
        if (apps == null) {
            apps = pci ? new int[] {0xFF, 0xFF} : new int[] {0x38, 0xFF};
        }
        for (int i = 0; i < apps.length && i < 2; i++) {
            memory[0x21 + i] = apps[i] & 0xFF;
        }
    }

    /**
     * Reads a unit from a line "ADDRESS TYPE VERSION SERIAL [pci] [apps=38,FF] [groups=1,2,3]
     * [volts=36.0] [mem=30:11,42:07] [id=11:0102] [refuse]". The address and groups are decimal;
     * the serial, the applications, the memory addresses and values and the identify attributes
     * and their reply bytes are hex.
     */
    public static StandInUnit parse(String spec) {
        String[] t = spec.trim().split("\\s+");
        if (t.length < 4) {
            throw new IllegalArgumentException("unit needs ADDRESS TYPE VERSION SERIAL: " + spec);
        }
        boolean pci = false;
        boolean refuse = false;
        int[] apps = null;
        int[] groups = null;
        double volts = 36.0;
        List<int[]> presets = new ArrayList<int[]>();
        Map<Integer, int[]> ids = new HashMap<Integer, int[]>();
        for (int i = 4; i < t.length; i++) {
            String key = t[i].contains("=") ? t[i].substring(0, t[i].indexOf('=')) : t[i];
            String[] values = t[i].substring(t[i].indexOf('=') + 1).split(",");
            if (key.equalsIgnoreCase("pci")) {
                pci = true;
            } else if (key.equals("refuse")) {
                refuse = true;
            } else if (key.equals("apps")) {
                apps = new int[values.length];
                for (int j = 0; j < values.length; j++) apps[j] = Integer.parseInt(values[j], 16);
            } else if (key.equals("groups")) {
                groups = new int[values.length];
                for (int j = 0; j < values.length; j++) groups[j] = Integer.parseInt(values[j]);
            } else if (key.equals("volts")) {
                volts = Double.parseDouble(values[0]);
            } else if (key.equals("mem")) {
                for (String v : values) {
                    String[] pair = v.split(":");
                    presets.add(new int[] {Integer.parseInt(pair[0], 16), Integer.parseInt(pair[1], 16)});
                }
            } else if (key.equals("id")) {
                for (String v : values) {
                    String[] pair = v.split(":");
                    int[] data = new int[pair[1].length() / 2];
                    for (int j = 0; j < data.length; j++) data[j] = Integer.parseInt(pair[1].substring(2 * j, 2 * j + 2), 16);
                    ids.put(Integer.parseInt(pair[0], 16), data);
                }
            } else {
                throw new IllegalArgumentException("unknown unit option " + t[i]);
            }
        }
        StandInUnit unit = new StandInUnit(Integer.parseInt(t[0]), t[1], t[2], Long.parseLong(t[3], 16),
                                           pci, apps, groups, volts);
        for (int[] p : presets) unit.write(p[0], p[1]);
        unit.identities.putAll(ids);
        unit.refuse = refuse;
        return unit;
    }

    /** The lighting application the unit's groups belong to. */
    int lightingApp() {
        int app = memory[0x21];
        return app >= 0x30 && app <= 0x5F ? app : 0x38;
    }

    public synchronized int read(int at) {
        return memory[at & 0xFF];
    }

    public synchronized void write(int at, int value) {
        memory[at & 0xFF] = value & 0xFF;
    }

    /** Number of argument bytes after a CAL or SAL opcode. */
    static int argLength(int op) {
        return op < 0x80 ? op & 0x07 : op & 0x1F;
    }

    /**
     * Answers the CAL requests in cal[from..to), in order, and returns the replies joined (empty
     * when none of them needs one). Identify 21, recall 1A/2A, paged recall 1B, read byte 11,
     * write A2..BF; reset 08 and other codes get no reply.
     */
    synchronized int[] answer(int[] cal, int from, int to) {
        return answer(cal, from, to, false, false);
    }

    /**
     * As answer(cal, from, to); with acknowledge, a write sent to the unit over the network is
     * acknowledged "32 ADDRESS 00" once its bytes are stored (the gateway's store commands wait
     * for that; a 3B there is a refusal, which the refuse option gives routed stores and
     * commands). Routed requests read from the address last set plus the offset given, their stores
     * write there, and their other writes are commands (see commands).
     */
    synchronized int[] answer(int[] cal, int from, int to, boolean acknowledge, boolean routed) {
        List<Integer> out = new ArrayList<Integer>();
        int i = from;
        while (i < to) {
            int op = cal[i];
            int n = argLength(op);
            if (i + 1 + n > to) {
                break;
            }
            int[] a = Arrays.copyOfRange(cal, i + 1, i + 1 + n);
            if (op == 0x21) {
                int[] data = identify(a[0]);
                reply(out, a[0], data != null ? data : new int[0]);    // no such attribute: empty
            } else if (op == 0x1A || op == 0x2A) {
                reply(out, a[0], bytes(routed ? pointer + a[0] : a[0], routed ? a[1] : Math.min(a[1], 30)));
            } else if (op == 0x1B) {
                reply(out, a[1], bytes(a[0] << 8 | a[1], Math.min(a[2], 30)));
            } else if (op == 0x11) {
                reply(out, a[0], bytes(a[0], 1));
            } else if (op >= 0xA2 && op <= 0xBF) {
                // A<n> ADDRESS MODE DATA...: the mode is 00 for memory and labels
                if (routed && refuse && a[0] != 0) {
                    // refused (the refuse option): nothing is kept, the answer is 3B
                } else if (routed && a[0] == 0) {
                    pointer = 0;
                    for (int k = n - 1; k >= 2; k--) pointer = pointer << 8 | a[k];
                } else if (routed && a[1] == 0x42) {
                    // a routed store A<n> OFFSET 42 DATA...: from the address set plus the offset
                    for (int k = 2; k < n; k++) memory[(pointer + a[0] + k - 2) & 0xFF] = a[k];
                } else if (routed || (a[0] == 0xFF && (a[1] != 0 || type.equals("GOC2DIM")))) {
                    commands.add(hex(Arrays.copyOfRange(a, 0, n)));
                } else if (a[0] == 0xFF) {
                    dlt(Arrays.copyOfRange(a, 2, n));
                } else {
                    for (int k = 2; k < n && a[0] + k - 2 < 256; k++) memory[a[0] + k - 2] = a[k];
                }
                if (acknowledge) {
                    out.add(routed && refuse && a[0] != 0 ? 0x3B : 0x32);
                    out.add(a[0]);
                    out.add(0);
                }
            }
            i += 1 + n;
        }
        int[] r = new int[out.size()];
        for (int k = 0; k < r.length; k++) r[k] = out.get(k);
        return r;
    }

    /** The label (DLT) commands received, oldest first, as hex (e.g. "A4FF006603" gives "6603"). */
    public synchronized List<String> getDltCommands() {
        return new ArrayList<String>(dltCommands);
    }

    /** The other commands received (see commands), oldest first, e.g. "FF43C1EA". */
    public synchronized List<String> getCommands() {
        return new ArrayList<String>(commands);
    }

    private static String hex(int[] d) {
        StringBuilder sb = new StringBuilder();
        for (int b : d) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    private void dlt(int[] d) {
        dltCommands.add(hex(d));
        if (d.length == 1 && d[0] == 0x09) {
            dltCarried.clear();
        } else if (d.length == 3 && d[0] == 0x84) {
            dltCarried.add(d[1]);
            dltCarried.add(d[2]);
        } else if (d.length == 2 && d[0] == 0x6B && d[1] == 0xAC && dltCarried.size() == 4) {
            for (int i = 0; i < 4; i++) kfi[i] = dltCarried.get(i);
        }
    }

    /** A reply: 0x81 + data length, the attribute or address asked for, then the data. */
    private static void reply(List<Integer> out, int what, int[] data) {
        out.add(0x81 + data.length);
        out.add(what);
        for (int d : data) out.add(d);
    }

    /** count bytes of memory from at (past FF it goes on from 00). */
    private int[] bytes(int at, int count) {
        int[] r = new int[count];
        for (int k = 0; k < count; k++) r[k] = memory[(at + k) & 0xFF];
        return r;
    }

    /**
     * Identify attributes: 01 type, 02 firmware version, 04 diagnostic summary, 07 voltage, 3D key
     * function indicators, and those given with the id option.
     */
    private int[] identify(int attribute) {
        switch (attribute) {
            case 0x01:
                return text(type);
            case 0x02:
                return text(version);
            case 0x04:
                int sum = 0;
                for (int m : memory) sum += m;
                return new int[] {memory[0x21], memory[0x22], address, (sum >> 8) & 0xFF, sum & 0xFF,
                    (int) (serial >> 24) & 0xFF, (int) (serial >> 16) & 0xFF, (int) (serial >> 8) & 0xFF,
                    (int) serial & 0xFF, (int) Math.round(volts * 255 / 40) & 0xFF, 0, 0};
            case 0x07:
                int tenths = (int) Math.round(volts * 10);
                return text(String.format("%02dV.%d", tenths / 10, tenths % 10));
            case 0x3D:
                return new int[] {0x80, kfi[0], kfi[1], kfi[2], kfi[3], 0, 0, 0, 0, 0, 0, 0};
            default:
                return identities.get(attribute);
        }
    }

    /** Eight ASCII bytes, space padded. */
    private static int[] text(String s) {
        int[] r = new int[8];
        for (int i = 0; i < 8; i++) {
            char c = i < s.length() ? s.charAt(i) : ' ';
            r[i] = c < 0x80 ? c : '?';
        }
        return r;
    }
}
