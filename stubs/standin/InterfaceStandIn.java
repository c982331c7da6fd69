/*
 * Stand-in for the C-Bus network interface device (a CNI, or a PCI reached over TCP) and the
 * units on its network, which cannot be had here. It speaks the interface's ASCII protocol as the
 * gateway's client code uses it: it swallows the CNI password
 * line, confirms each sequence character (g..z) with "<seq>." before any reply, accepts packets
 * with or without checksum and with header compression, tracks lighting group levels from the SAL
 * it receives, answers status (MMI) requests from those levels, answers identify, recall and
 * memory requests from each unit's own state (also in the routed form \46 UNIT 09 00 ... that the
 * gateway's address, store, control and multi-recall commands send), keeps the other commands
 * written to a unit (StandInUnit.getCommands), and sends SAL lines for changes it is told to make
 * on its control channel (stdin, a control TCP port, or the methods below). It never echoes input.
 *
 * In-process use (tests):
 *   InterfaceStandIn s = new InterfaceStandIn(0, units);  int port = s.start();
 *   ... s.getLevel(0x38, 1), s.getLastSal(), s.getUnit(10).read(0x21), s.setLevel(0x38, 1, 255) ...
 *   s.stop();
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterfaceStandIn {

    public static final int DEFAULT_PORT = 10001;
    /** Ramp durations in seconds, indexed by ramp code >> 3 (codes 02, 0A, ... 7A). */
    private static final int[] RAMP_SECONDS = {0, 4, 8, 12, 20, 30, 40, 60, 90, 120, 180, 300, 420, 600, 900, 1020};
    private static final int SAL_LOG_SIZE = 200;

    private final int requestedPort;
    private final Map<Integer, StandInUnit> units = new TreeMap<Integer, StandInUnit>();
    private final StandInUnit pci;
    private int sourceUnit;
    private String password;
    private boolean verbose;

    /** Per application: the state of groups 0..255 (null: no such group). */
    private final Map<Integer, Ramp[]> levels = new HashMap<Integer, Ramp[]>();
    private final Deque<String> salLog = new ArrayDeque<String>();
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final List<AutoCloseable> sockets = new CopyOnWriteArrayList<AutoCloseable>();
    private ServerSocket server;
    private Thread acceptThread;

    /** A group's level: moving from 'from' to 'to' over durationMs from startMs. */
    private static final class Ramp {
        final int from, to;
        final long startMs, durationMs;

        Ramp(int from, int to, long durationMs) {
            this.from = from;
            this.to = to;
            this.startMs = System.currentTimeMillis();
            this.durationMs = durationMs;
        }

        int now() {
            long t = System.currentTimeMillis() - startMs;
            return t >= durationMs ? to : (int) (from + (to - from) * t / durationMs);
        }
    }

    /** One client connection, with its own password and header-compression state. */
    private final class Session implements Runnable {
        final Socket socket;
        final OutputStream out;
        boolean firstLine = true;
        String prefix;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(String text) {
            try {
                out.write(text.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                log("tx " + text.trim());
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        public void run() {
            StringBuilder line = new StringBuilder();
            try {
                InputStream in = socket.getInputStream();
                for (int b = in.read(); b != -1; b = in.read()) {
                    if (b == '\r' || b == '\n') {
                        if (line.length() > 0) handleLine(this, line.toString());
                        line.setLength(0);
                    } else if (b >= 0x20 && b < 0x7F && line.length() < 1024) {
                        line.append((char) b);    // other control characters (XON/XOFF) are ignored
                    }
                }
            } catch (IOException e) {
                // connection dropped
            } finally {
                close();
                log("client gone");
            }
        }
    }

    public InterfaceStandIn(int port, List<StandInUnit> unitList) {
        this.requestedPort = port;
        StandInUnit interfaceUnit = null;
        for (StandInUnit u : unitList) {
            units.put(u.address, u);
            if (u.pci && interfaceUnit == null) interfaceUnit = u;
            for (int g : u.groups) groups(u.lightingApp())[g] = new Ramp(0, 0, 0);
        }
        if (units.isEmpty()) throw new IllegalArgumentException("no units");
        pci = interfaceUnit != null ? interfaceUnit : units.values().iterator().next();
        sourceUnit = pci.address;
        for (StandInUnit u : units.values()) {
            if (!u.pci && u != pci) {
                sourceUnit = u.address;
                break;
            }
        }
    }

    /** The first line must equal this (else the client is dropped); by default any non-packet first line is swallowed. */
    public void setPassword(String password) {
        this.password = password;
    }

    /** Source unit of the SAL lines that control commands make. */
    public void setSourceUnit(int unit) {
        this.sourceUnit = unit;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Listens on the port given to the constructor (0: any free port) and returns the port bound. */
    public synchronized int start() throws IOException {
        server = new ServerSocket(requestedPort);
        sockets.add(server);
        acceptThread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Session s = new Session(server.accept());
                    sessions.add(s);
                    log("client " + s.socket.getRemoteSocketAddress());
                    Thread t = new Thread(s, "standin-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "standin-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return server.getLocalPort();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        for (AutoCloseable c : sockets) {
            try {
                c.close();
            } catch (Exception e) {
                // already closed
            }
        }
        for (Session s : sessions) s.close();
        // A listening socket closed while its accept thread is blocked is only released when that
        // thread wakes; wait for it, so a connect right after stop() is refused.
        Thread t = acceptThread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Current level of a group (0..255), or -1 when the group does not exist. */
    public synchronized int getLevel(int app, int group) {
        Ramp r = groups(app)[group & 0xFF];
        return r == null ? -1 : r.now();
    }

    /** The SAL packets received from clients (hex, without '\' or checksum), oldest first. */
    public synchronized List<String> getSalLines() {
        return new ArrayList<String>(salLog);
    }

    public synchronized String getLastSal() {
        return salLog.peekLast();
    }

    public StandInUnit getUnit(int address) {
        return units.get(address);
    }

    /** Sets a lighting group's level and sends the SAL line for it (off, on, or an instant ramp). */
    public void setLevel(int app, int group, int level) {
        setLevel(app, group, level, sourceUnit);
    }

    /** As setLevel, with the SAL line coming from the unit given. */
    public void setLevel(int app, int group, int level, int source) {
        if (app < 0x30 || app > 0x5F || group < 0 || group > 254 || level < 0 || level > 255) {
            throw new IllegalArgumentException("level needs a lighting app 48-95, group 0-254, level 0-255");
        }
        String sal = level == 0 ? "01" + hex(group) : level == 255 ? "79" + hex(group) : "02" + hex(group) + hex(level);
        sendSal("05" + hex(source) + hex(app) + "00" + sal);
    }

    /** Sends a monitor line to every client: hex without checksum, e.g. 050A38007901; the checksum is added. */
    public void sendSal(String hexLine) {
        int[] b = decode(hexLine);
        if (b == null || b.length < 4 || b[0] != 0x05) {
            throw new IllegalArgumentException("SAL line must be hex 05 SOURCE APP 00 SAL...: " + hexLine);
        }
        if (b[3] == 0) applySal(b[2], b, 4, b.length);
        broadcast(withChecksum(b, 0, b.length), null);
    }

    /** Answers empty discovery datagrams on a UDP port (0: any free port); returns the port bound. */
    public int startDiscovery(int udpPort, boolean legacy) throws IOException {
        DatagramSocket socket = new DatagramSocket(udpPort);
        sockets.add(socket);
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[200];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                    socket.receive(query);
                    if (query.getLength() != 0) continue;
                    int port = getPort();
                    byte[] r;
                    if (legacy) {    // 124 bytes, TCP port little-endian at 24
                        r = new byte[124];
                        r[24] = (byte) port;
                        r[25] = (byte) (port >> 8);
                    } else {         // 30 bytes: CB 81, type 1 (CNI) at 12, port big-endian at 17, state at 23
                        r = new byte[30];
                        r[0] = (byte) 0xCB;
                        r[1] = (byte) 0x81;
                        r[12] = 1;
                        r[17] = (byte) (port >> 8);
                        r[18] = (byte) port;
                        r[23] = (byte) (sessions.isEmpty() ? 0 : 1);
                    }
                    socket.send(new DatagramPacket(r, r.length, query.getSocketAddress()));
                    log("discovery answered " + query.getSocketAddress());
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "standin-discovery");
        t.setDaemon(true);
        t.start();
        return socket.getLocalPort();
    }

    /** Accepts control commands (see control) on a TCP port, one per line; returns the port bound. */
    public int startControl(int port) throws IOException {
        ServerSocket controlServer = new ServerSocket(port);
        sockets.add(controlServer);
        Thread t = new Thread(() -> {
            while (!controlServer.isClosed()) {
                try (Socket c = controlServer.accept()) {
                    sockets.add(c);
                    controlLoop(c.getInputStream(), new PrintWriter(c.getOutputStream(), true));
                } catch (IOException e) {
                    // client gone, or closed by stop()
                }
            }
        }, "standin-control");
        t.setDaemon(true);
        t.start();
        return controlServer.getLocalPort();
    }

    private void controlLoop(InputStream in, PrintWriter out) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (line.trim().isEmpty()) continue;
            if (line.trim().equalsIgnoreCase("quit")) {
                out.println("OK");
                stop();
                return;
            }
            out.println(control(line));
        }
    }

    /**
     * Runs one control command and returns its answer: "level APP GROUP LEVEL", "sal HEX",
     * "get APP GROUP", "sals", "cmds UNIT", "mem UNIT ADDRESS [COUNT]", "quit". Numbers are
     * decimal, or hex with 0x; the sal, cmds and mem answers are hex.
     */
    public String control(String command) {
        String[] t = command.trim().split("\\s+");
        try {
            switch (t[0].toLowerCase()) {
                case "level":
                    setLevel(num(t[1]), num(t[2]), num(t[3]), t.length > 4 ? num(t[4]) : sourceUnit);
                    return "OK";
                case "sal":
                    sendSal(t[1]);
                    return "OK";
                case "get":
                    return "LEVEL " + num(t[1]) + " " + num(t[2]) + " " + getLevel(num(t[1]), num(t[2]));
                case "sals":
                    return "SALS " + String.join(" ", getSalLines());
                case "cmds":
                    StandInUnit unit = units.get(num(t[1]));
                    return unit == null ? "ERROR no unit " + t[1] : "CMDS " + String.join(" ", unit.getCommands());
                case "mem":
                    StandInUnit u = units.get(num(t[1]));
                    if (u == null) return "ERROR no unit " + t[1];
                    int at = num(t[2]);
                    int count = t.length > 3 ? num(t[3]) : 1;
                    StringBuilder sb = new StringBuilder("MEM");
                    for (int i = at; i < at + count && i < 256; i++) sb.append(' ').append(hex(u.read(i)));
                    return sb.toString();
                case "quit":
                    stop();
                    return "OK";
                default:
                    return "ERROR commands: level APP GROUP LEVEL [SOURCE] | sal HEX | get APP GROUP | sals | cmds UNIT | mem UNIT ADDRESS [COUNT] | quit";
            }
        } catch (RuntimeException e) {
            return "ERROR " + e;
        }
    }

    // ---- the interface protocol ----

    private void handleLine(Session s, String line) {
        log("rx " + line);
        int k = 0;
        while (k < line.length() && (line.charAt(k) == '~' || line.charAt(k) == '|')) k++;   // reset characters
        line = line.substring(k);
        if (line.isEmpty()) return;
        if (s.firstLine) {
            s.firstLine = false;
            if (password != null) {
                if (!line.equals(password)) {
                    log("wrong password, client dropped");
                    s.close();
                }
                return;
            }
            if (line.charAt(0) != '\\' && line.charAt(0) != '@') return;   // the CNI password line
        }
        char last = line.charAt(line.length() - 1);
        boolean sequenced = last >= 'g' && last <= 'z';
        if (sequenced) {
            s.send(last + ".");
            line = line.substring(0, line.length() - 1);
            if (line.isEmpty()) return;
        }
        char first = line.charAt(0);
        // A sequenced line without '\' or '@' is the rest of a packet whose header matches the
        // previous one, except the interface status poll 1A2001, which is sent bare.
        if (sequenced && first != '\\' && first != '@' && s.prefix != null && !line.equals("1A2001")) {
            line = s.prefix + line;
            first = '\\';
        }
        int[] b = decode(first == '\\' || first == '@' ? line.substring(1) : line);
        if (b == null || b.length == 0) {
            log("not hex, ignored: " + line);
            return;
        }
        if (first == '\\' && sequenced && line.length() > 7 && b.length >= 3) {
            s.prefix = line.substring(0, Math.min(line.length(), 7 + 2 * (b[2] / 9)));
        }
        boolean local = first != '\\';
        int end = b.length;
        if (end >= 2 && sum(b, 0, end) % 256 == 0 && (fits(b, end - 1, local) || !fits(b, end, local))) {
            end--;     // a trailing checksum
        }
        if (local) {
            int[] reply = pci.answer(b, 0, end);
            if (reply.length > 0) s.send(withChecksum(reply, 0, reply.length));
        } else if (b[0] == 0x05 && end >= 3) {
            int dataStart = 3 + b[2] / 9;
            if (b[1] == 0xFF && b[2] == 0) {
                statusRequests(s, b, dataStart, end);
            } else {
                remember(b, end);
                if (b[2] == 0) {
                    applySal(b[1], b, dataStart, end);
                    int[] monitor = new int[end + 1];    // carried to the other clients as from the interface
                    monitor[0] = 0x05;
                    monitor[1] = pci.address;
                    System.arraycopy(b, 1, monitor, 2, end - 1);
                    broadcast(withChecksum(monitor, 0, monitor.length), s);
                }
            }
        } else if (b[0] == 0x03) {
            remember(b, end);          // routed SAL for a network beyond a bridge
        } else if ((b[0] & 0x07) == 0x06 && end >= 3) {
            // point-to-point: \46 UNIT 00 CAL..., or routed \46 UNIT 09 00 CAL...; the reply comes
            // as 86 UNIT 00 00 REPLY..., or 86 UNIT 09 01 00 REPLY... to a routed request
            StandInUnit u = units.get(b[1]);
            int head = b[2] == 0 ? 4 : 5;
            int[] reply = u == null ? new int[0] : u.answer(b, 3 + b[2] / 9, end, true, b[2] != 0);
            if (reply.length > 0) {
                int[] line2 = new int[reply.length + head];
                line2[0] = 0x86;
                line2[1] = u.address;
                if (head == 5) {
                    line2[2] = b[2];
                    line2[3] = 0x01;
                } else if (u.type.equals("GOC2DIM") && end > 7 && (b[3] & 0xE0) == 0xA0 && b[4] == 0xFF) {
                    line2[2] = b[7];    // a GOC2 unit answers an upper-memory write (FF MODE HH LL) with LL
                }
                System.arraycopy(reply, 0, line2, head, reply.length);
                s.send(withChecksum(line2, 0, line2.length));
            }
        }
    }

    /** Whether the commands in b[0..end) fill it exactly, by the length of each opcode. */
    private static boolean fits(int[] b, int end, boolean local) {
        int i = 0;
        boolean status = false;
        if (!local) {
            if (end < 3) return false;
            status = b[0] == 0x05 && b[1] == 0xFF;
            i = 3 + b[2] / 9;
        }
        while (i < end) {
            int op = b[i];
            i += 1 + (status && (op & 0x7F) == 0x7A ? 2 : status && op == 0x73 ? 3 : StandInUnit.argLength(op));
        }
        return i == end;
    }

    private synchronized void remember(int[] b, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < end; i++) sb.append(hex(b[i]));
        salLog.addLast(sb.toString());
        while (salLog.size() > SAL_LOG_SIZE) salLog.removeFirst();
    }

    /** Applies lighting SAL (off 01, on 79, terminate ramp 09, ramps xA/x2) to the group levels. */
    private synchronized void applySal(int app, int[] b, int i, int end) {
        if (app < 0x30 || app > 0x5F) return;     // not a lighting application: nothing to track
        Ramp[] g = groups(app);
        while (i + 1 < end) {
            int op = b[i];
            int n = StandInUnit.argLength(op);
            if (i + 1 + n > end) break;
            int group = b[i + 1];
            int current = g[group] == null ? 0 : g[group].now();
            if (op == 0x01) {
                g[group] = new Ramp(0, 0, 0);
            } else if (op == 0x79) {
                g[group] = new Ramp(255, 255, 0);
            } else if (op == 0x09) {
                g[group] = new Ramp(current, current, 0);
            } else if (op < 0x80 && (op & 0x07) == 0x02) {
                g[group] = new Ramp(current, b[i + 2], RAMP_SECONDS[op >> 3] * 1000L);
            }
            i += 1 + n;
        }
    }

    /** Answers binary-status requests (FA or 7A, APP, START) with lines of two-bit values per group or unit. */
    private void statusRequests(Session s, int[] b, int i, int end) {
        while (i + 2 < end && (b[i] & 0x7F) == 0x7A) {
            int app = b[i + 1];
            for (int start = b[i + 2]; start < 256; start += 88) {
                int n = Math.min(22, (256 - start + 3) / 4);
                int[] line = new int[n + 3];
                line[0] = 0xC0 + n + 2;
                line[1] = app;
                line[2] = start;
                for (int k = 0; k < n * 4 && start + k < 256; k++) {
                    line[3 + k / 4] |= statusValue(app, start + k) << (2 * (k % 4));
                }
                s.send(withChecksum(line, 0, line.length));
            }
            i += 3;
        }
    }

    /** 0 absent; units: 1 present; groups: 1 on, 2 off. */
    private synchronized int statusValue(int app, int index) {
        if (app == 0xFF) return units.containsKey(index) ? 1 : 0;
        Ramp r = levels.containsKey(app) ? levels.get(app)[index] : null;
        return r == null ? 0 : r.now() > 0 ? 1 : 2;
    }

    private synchronized Ramp[] groups(int app) {
        return levels.computeIfAbsent(app, a -> new Ramp[256]);
    }

    private void broadcast(String line, Session except) {
        for (Session s : sessions) {
            if (s != except) s.send(line);
        }
    }

    private void log(String text) {
        if (verbose) System.err.println("[standin] " + text);
    }

    // ---- hex helpers ----

    private static int sum(int[] b, int from, int to) {
        int total = 0;
        for (int i = from; i < to; i++) total += b[i];
        return total;
    }

    /** The bytes as uppercase hex with their checksum byte and CR LF. */
    private static String withChecksum(int[] b, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) sb.append(hex(b[i]));
        return sb.append(hex(-sum(b, from, to))).append("\r\n").toString();
    }

    private static String hex(int value) {
        String h = Integer.toHexString(value & 0xFF).toUpperCase();
        return h.length() == 1 ? "0" + h : h;
    }

    private static int[] decode(String hex) {
        if (hex.length() % 2 != 0) return null;
        int[] b = new int[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            b[i] = hi * 16 + lo;
        }
        return b;
    }

    private static int num(String s) {
        return s.startsWith("0x") || s.startsWith("0X") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
    }

    // ---- command line ----

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        int control = -1;
        int discovery = -1;
        int discoveryLegacy = -1;
        boolean stdin = true;
        String password = null;
        Integer source = null;
        boolean verbose = false;
        List<StandInUnit> units = new ArrayList<StandInUnit>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--no-stdin")) stdin = false;
            else if (a.equals("--verbose")) verbose = true;
            else if (i + 1 >= args.length) usage("missing value after " + a);
            else if (a.equals("--port")) port = num(args[++i]);
            else if (a.equals("--unit")) units.add(StandInUnit.parse(args[++i]));
            else if (a.equals("--units")) {
                for (String l : Files.readAllLines(Paths.get(args[++i]))) {
                    l = l.replaceAll("#.*", "").trim();
                    if (!l.isEmpty()) units.add(StandInUnit.parse(l));
                }
            } else if (a.equals("--password")) password = args[++i];
            else if (a.equals("--source")) source = num(args[++i]);
            else if (a.equals("--control")) control = num(args[++i]);
            else if (a.equals("--discovery")) discovery = num(args[++i]);
            else if (a.equals("--discovery-legacy")) discoveryLegacy = num(args[++i]);
            else usage("unknown option " + a);
        }
        if (units.isEmpty()) {
            units.add(StandInUnit.parse("1 PCI 2.1.00 00000001 pci"));
            units.add(StandInUnit.parse("10 DIMDN8 4.3.00 0000000A groups=1,2,3"));
        }
        InterfaceStandIn standIn = new InterfaceStandIn(port, units);
        standIn.setPassword(password);
        standIn.setVerbose(verbose);
        if (source != null) standIn.setSourceUnit(source);
        System.out.println("InterfaceStandIn listening on TCP port " + standIn.start() + ", units " + standIn.units.keySet()
            + ", interface unit " + standIn.pci.address);
        if (control >= 0) System.out.println("control on TCP port " + standIn.startControl(control));
        if (discovery >= 0) System.out.println("discovery on UDP port " + standIn.startDiscovery(discovery, false));
        if (discoveryLegacy >= 0) System.out.println("legacy discovery on UDP port " + standIn.startDiscovery(discoveryLegacy, true));
        if (stdin) standIn.controlLoop(System.in, new PrintWriter(System.out, true));
        standIn.acceptThread.join();
    }

    private static void usage(String problem) {
        System.err.println(problem + "\nusage: java standin.InterfaceStandIn [--port N] [--unit SPEC]... [--units FILE]"
            + " [--password TEXT] [--source UNIT] [--control PORT] [--discovery UDPPORT] [--discovery-legacy UDPPORT]"
            + " [--no-stdin] [--verbose]\n  SPEC: \"ADDRESS TYPE VERSION SERIALHEX [pci] [apps=38,FF] [groups=1,2]"
            + " [volts=36.0] [mem=30:11,42:07] [id=11:0102]\"");
        System.exit(2);
    }
}
