/*
 * Synchronises a network's units: it reads MMI latch states per unit address, creates a UnitTask
 * for each address, and starts address seekers from a shared seekerBundle. It then polls through
 * checkTimeout until they finish, classifies their responses, and runs a second round of
 * UniqueAddressSeeker threads for OLD or DUPLICATES answers. Progress goes through reportMessage,
 * whose lastMessageTime drives the "still in progress" notice that checkTimeout sends after 15
 * seconds of silence. reportFoundSerials records serials from completed old-firmware seekers, each
 * address once.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusUnitAddressSeekerBaseCommand;
import com.brinono.cgate.cbus.core.CBusUnitAddressSeekerBundle;
import com.brinono.cgate.cbus.core.MMIResultMap;
import com.brinono.cgate.sys.SysEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class NetworkSync2 {

    public static void checkJavaVersion() {
        String required = "1.4.2";
        String version = System.getProperty("java.version");
        boolean good = false;
        // The comparison is lexicographic on the version string: "11.0.2" passes because '1' is
        // greater than '.' at the second character, and "1.8.0" passes at the third character.
        if (version.compareTo(required) > 0) {
            good = true;
        }
        if (BuildInfo.isPreRelease()) {
            good = true;
        }
        if (!good) {
            System.err.println(
                    "Java Version " + required + " or later required for C-Gate operation.");
            System.err.println(
                    "You must install a later version of Java to operate C-Gate.");
            System.exit(3);
        }
    }

    public Network2 network;
    public ResponseWriter messageSink;
    public long lastMessageTime;
    public CBusUnitAddressSeekerBundle seekerBundle;
    public int networkIndex;
    public Address discoveryGroup;

    public NetworkSync2() {
    }

    public NetworkSync2(Network2 network, ResponseWriter messageSink) {
        // A value of -1 means nothing has been sent yet, so checkTimeout stays quiet until the
        // first reportMessage.
        this.lastMessageTime = -1;
        this.network = network;
        this.messageSink = messageSink;
        // network must be assigned first because getDiscoveryGroup builds its name from
        // network.name.
        this.seekerBundle = new CBusUnitAddressSeekerBundle(network, this.getDiscoveryGroup());
    }

    public Address getDiscoveryGroup() {
        if (discoveryGroup == null) {
            // Created once and cached, so the bundle and every command and seeker share the same
            // Address instance.
            this.discoveryGroup = new Address("Network " + this.network.name + " Discovery");
        }
        return discoveryGroup;
    }

    public synchronized void checkTimeout() {
        try {
            // Holds the monitor for 40 ms; callers use each call as one polling tick, so pause
            // ticks take at least pause × 40 ms.
            Thread.sleep(40);
        } catch (InterruptedException e) {
        }
        if (messageSink != null) {
            if (lastMessageTime >= 0) {
                long now = System.currentTimeMillis();
                // With lastMessageTime 1000, the limit is 16000; from then on a notice is sent,
                // and reportMessage resets the clock, so the next notice comes 15 seconds later.
                long limit = (lastMessageTime + (15 * 1000));
                if (now >= limit) {
                    this.reportMessage("Command still in progress, please wait.");
                }
            }
        }
    }

    public synchronized void reportMessage(String message) {
        if (messageSink != null) {
            // Only a sink resets the timer, but the event below is logged with or without a sink.
            lastMessageTime = System.currentTimeMillis();
            messageSink.onMessage(message);
            messageSink.end();
        }
        SysEvent.logEvent(7, 753, network.eventSource, message);
    }

    private synchronized void logSysEvent(String message) {
        SysEvent.logEvent(
                7,
                753,
                network.eventSource,
                message);
    }

    /**
     * vector holds Integer addresses, or null for every MMI address; interval must be non-zero
     * because pause is 50 / interval. Returns address to UnitTask.
     */
    public HashMap seekUnits(Vector vector, boolean logResult, int interval) throws CBusNetworkException {
        int localAddress = this.network.getLocalAddress();
        MMIResultMap mmiMap = this.fetchMmiResults();
        if (logResult) {
            this.reportMessage("Net Sync: MMI unit count: "
                    + String.valueOf(mmiMap.size()));
            this.reportMessage("Net Sync: MMI units at: "
                    + mmiMap.getSetList());
            this.reportMessage("Net Sync: MMI error count: "
                    + mmiMap.getChangedCount());
            this.reportMessage("Net Sync: MMI errors at: "
                    + mmiMap.getChangedList());
        }
        if (vector == null) {
            vector = new Vector();
            vector.addAll(mmiMap.keySet());
        }
        HashMap results = new HashMap();
        Iterator i;
        int address;
        UnitTask task;
        Integer unit;
        Latch latch;
        // Example: interval 5 gives 10 ticks (about 400 ms) between seeker starts; an interval
        // above 50 gives 0 and no spacing.
        int pause = 50 / interval;
        i = vector.iterator();
        while (i.hasNext()) {
            unit = (Integer) i.next();
            address = unit.intValue();
            task = new UnitTask(this, address);
            // Keys are boxed Integers, so the later lookups with an int autobox to the same key.
            results.put(address, task);
            // An address absent from MMI is marked ready with no seeker. An active local address
            // is marked started without a seeker, another active one is marked done, and an
            // inactive one is marked waiting; every present address except the active local one
            // gets a seeker.
            if (mmiMap.keySet().contains(address)) {
                boolean needSeeker = true;
                latch = (Latch) mmiMap.get(address);
                if (latch.isActive()) {
                    if (address == localAddress) {
                        task.markStarted();
                        needSeeker = false;
                    } else {
                        task.markDone();
                    }
                } else {
                    task.markWaiting();
                }
                if (needSeeker) {
                    seekerBundle.startSeeker(
                            address, this.getDiscoveryGroup());
                    for (int n = 0; n < pause; n++) {
                        this.checkTimeout();
                    }
                    if (logResult) {
                        this.reportFoundSerials();
                    }
                }
            } else {
                task.markReady();
            }
        }
        // Each pass is one checkTimeout tick, so the user still gets progress notices while
        // seekers run.
        while (seekerBundle.hasPendingSeekers()) {
            this.checkTimeout();
            if (logResult) {
                this.reportFoundSerials();
            }
        }
        Vector serial = new Vector();
        HashMap responses = seekerBundle.getResponses();
        Iterator it = responses.keySet().iterator();
        while (it.hasNext()) {
            Integer curAddress = (Integer) it.next();
            int fullAddress = curAddress.intValue();
            CBusUnitAddressSeekerBaseCommand.SeekerResponse type = (CBusUnitAddressSeekerBaseCommand.SeekerResponse) responses.get(fullAddress);
            task = (UnitTask) results.get(fullAddress);
            if (task != null) {
                // First round: NONE fails a done task and otherwise marks it pending, SINGLE marks
                // it started, and OLD and DUPLICATES queue a UniqueAddressSeeker for the second
                // round.
                switch (type) {
                    case NONE: {
                        if (task.isDone()) {
                            task.markFailed();
                        } else {
                            task.markPending();
                        }
                        break;
                    }
                    case OLD: {
                        serial.add(
                                new UniqueAddressSeeker(
                                        this.getDiscoveryGroup(),
                                        network,
                                        fullAddress));
                        break;
                    }
                    case SINGLE: {
                        task.markStarted();
                        break;
                    }
                    case DUPLICATES: {
                        serial.add(
                                new UniqueAddressSeeker(
                                        this.getDiscoveryGroup(),
                                        network,
                                        fullAddress));
                        break;
                    }
                }
            }
        }
        // This must run before the clear below, because reportFoundSerials only scans the seekers
        // still in the bundle.
        if (logResult) {
            this.reportFoundSerials();
        }
        seekerBundle.removeCompleted();
        // After this, the bundle holds only the second-round seekers added below.
        seekerBundle.seekers.clear();
        if (serial.size() > 0) {
            UniqueAddressSeeker seeker;
            Thread seekerThread;
            it = serial.iterator();
            // start all pending
            while (it.hasNext()) {
                seeker = (UniqueAddressSeeker) it.next();
                seekerBundle.seekers.add(seeker);
                // Each unique seeker runs on its own thread, with starts spaced by pause ticks as
                // in the first round.
                seekerThread = new Thread(seeker);
                seekerThread.start();
                for (int n = 0; n < pause; n++) {
                    this.checkTimeout();
                }
            }
            while (seekerBundle.hasPendingSeekers()) {
                this.checkTimeout();
            }
            responses = seekerBundle.getResponses();
            it = responses.keySet().iterator();
            while (it.hasNext()) {
                Integer curAddress = (Integer) it.next();
                int fullAddress = curAddress.intValue();
                CBusUnitAddressSeekerBaseCommand.SeekerResponse type = (CBusUnitAddressSeekerBaseCommand.SeekerResponse) responses.get(fullAddress);
                task = (UnitTask) results.get(fullAddress);
                if (task != null) {
                    // Second round: NONE fails a done task and makes a not-started one pending,
                    // leaving started tasks alone; OLD changes nothing; SINGLE marks started;
                    // DUPLICATES marks ready.
                    switch (type) {
                        case NONE: {
                            if (task.isDone()) {
                                task.markFailed();
                            } else if (!task.isStarted()) {
                                task.markPending();
                            }
                            break;
                        }
                        case OLD: {
                            break;
                        }
                        case SINGLE: {
                            task.markStarted();
                            break;
                        }
                        case DUPLICATES: {
                            task.markReady();
                        }
                    }
                }
            }
        }
        if (logResult) {
            this.reportFoundSerials();
        }
        return results;
    }

    /**
     * Records the serials found by finished serial seekers that have not been
     * recorded yet, and reports them.
     */
    public void reportFoundSerials() {
        CBusUnitAddressSeekerBundle bundle = this.seekerBundle;
        ArrayList messages = new ArrayList();
        for (CBusUnitAddressSeekerBaseCommand command : (ArrayList<CBusUnitAddressSeekerBaseCommand>) bundle.seekers) {
            // The serialsCollection check makes each address reported at most once across the
            // repeated calls during polling.
            if (command.completed && command instanceof OldFirmwareAddressSeeker
                    && bundle.serialsCollection.getByAddress(command.address) == null) {
                // The group is added before serials are collected, so an address with no serials
                // is still marked as handled but produces no message.
                PathSegmentReplacer group = new PathSegmentReplacer(bundle);
                group.count = command.address;
                bundle.serialsCollection.add(group);
                OldFirmwareAddressSeeker seeker = (OldFirmwareAddressSeeker) command;
                String found = "";
                int count = 0;
                for (SerialNumber unitSerial : (ArrayList<SerialNumber>) seeker.collectSerials()) {
                    count++;
                    // found is identical to the literal only before the first append, because
                    // later values come from concatenation; serials A then B yield "A, B".
                    if (found != "") {
                        found = found + ", ";
                    }
                    found = found + unitSerial.getValue();
                    group.items.add(unitSerial);
                }
                if (count > 0) {
                    messages.add("Net Sync: Serials found at address " + command.address + ": "
                            + found);
                }
            }
        }
        // Messages are sent only when a sink exists, so without one these serials are not logged
        // through reportMessage either.
        if (messageSink != null) {
            for (String message : (ArrayList<String>) messages) {
                this.reportMessage(message);
            }
        }
    }

    @SuppressWarnings({"unchecked"})
    public MMIResultMap fetchMmiResults() throws CBusNetworkException {
        MmiCommand cmd = new MmiCommand(network);
        MmiResponse response = cmd.read(this.getDiscoveryGroup());
        if (response == null) {
            // A null MMI reply aborts the sync; seekUnits propagates this before any task or
            // seeker is created.
            throw new CBusNetworkException("MMI command failed");
        }
        MMIResultMap results = new MMIResultMap();
        int index;
        Latch latch;
        // Only addresses whose bit is set in the reply get a Latch, leveled from values at the
        // same index; unset addresses have no key, and seekUnits marks them ready.
        for (int n = 0; n < CBusNetwork.UNIT_COUNT; n++) {
            if (response.isSet(n)) {
                latch = new Latch();
                index = n;
                latch.setLevel(response.values[index]);
                results.put(n, latch);
            }
        }
        return results;
    }

}
