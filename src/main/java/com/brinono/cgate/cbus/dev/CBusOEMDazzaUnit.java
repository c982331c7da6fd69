/*
 * Drives a PCI-style OEM unit that reports its project name and accepts PCI parameter writes. It
 * also supports a BlockStore method that streams a file of address/data records into the unit's
 * memory. accept writes the flow-control and local-SAL modes chosen from network settings, and
 * reconfigure or onParameterChange re-run accept and then poll. blockStore holds the inherited
 * lock for the whole transfer, so it cannot interleave with readBlock on the same unit. It stops
 * the on-unit application, erases memory, and writes each record in 128-byte pages of 12-byte
 * commands. On any failure it restarts the application before throwing.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

import unnamed.Address;
import unnamed.ManagedObject;
import unnamed.AddressCommand;
import unnamed.ConfigurableUnit;
import unnamed.ExposedMethod;
import unnamed.Handler;
import unnamed.MethodResult;
import unnamed.ParameterHook;
import unnamed.PciLocal;
import unnamed.ResponseWriter;
import unnamed.Segment;
import unnamed.SegmentBuffer;

public class CBusOEMDazzaUnit extends CBusOEMUnit implements ConfigurableUnit, PciLocal {
    /**
     * Read once in the constructor from the "pci-flow-control" setting and later used by accept to
     * pick the mode value.
     */
    private boolean pciFlowControl = false;
    /**
     * Set by accept from "pci.local-sal" or by setLocalSalMode. isReady reports it directly, so
     * the unit is not ready until one of them has run.
     */
    private boolean localSal = false;
    private boolean pciEnabled;
    /**
     * When true, blockStore sends an extra payload before erasing; nothing in this class sets it.
     */
    boolean downloadPage = false;

    public CBusOEMDazzaUnit (CBusNetwork network, int address, String typeName, String typeID, int major, int minor, int dev) {
        super (network, address, typeName, typeID, major, minor, dev);
        // blockStoreMethod is a field initializer and is assigned before this constructor body
        // runs, so it is non-null here.
        this.methods.register(blockStoreMethod);

        network.getSetting ("allow-v3-pci", "yes");
        pciFlowControl = (network.getSetting ("pci-flow-control", "no")).equalsIgnoreCase ("yes");
    }

    /**
     * Readiness reflects only the local-SAL mode last written, not any reply from the unit.
     */
    @Override
    public final boolean isReady() {
        return localSal;
    }

    /**
     * Uses &= rather than && so all three checks run even after one fails, and the result is true
     * only if every check passed.
     */
    @Override
    public final boolean checkAll (Address address, int level) {
        boolean active = true;
        active &= checkNetworkAddress (address);
        active &= checkAddressRange (address, level);
        active &= checkExtended (address, level);
        return active;
    }

    /**
     * Refuses to read when the network's unit limit is negative or already equals this unit's
     * count. Otherwise it reads 16 bytes from 0x1010 and decodes them as the project name.
     */
    @Override
    public boolean readUnitMode (Address address) {
        if (this.network.getUnitLimit() == this.getCount()) return false;
        if (this.network.getUnitLimit() < 0) return false;
        int values[] = null;
        if ((values = readBlock (address, 0x1010, 16, true)) == null) return false;
        setProjectName (decodeName (values));
        return true;
    }

    /**
     * The mode values are chosen before anything is written. State is 17, or 85 with flow control.
     * The 0x42 value is 5, or 7 with local SAL, which matches setLocalSalMode. The three writes
     * then go out in a fixed order, and an exception from any write stops the remaining ones.
     */
    @Override
    public final void accept (Address address) throws CBusNetworkException {
        int state = 17;
        // Marks the network as configuring before any parameter write.
        network.configuring = true;
        localSal = network.getSetting ("pci.local-sal", "yes").equalsIgnoreCase ("yes");
        int value = 5;
        if (pciFlowControl) state = 85;
        if (localSal) {
            value = 7;
        }
        writePciParam (address, 0x30, state);
        writePciParam (address, 0x42, value);
        writePciParam (address, 0x21, 0xFF);
    }

    @Override
    public void onClose (Address address) {
    }

    /**
     * An exception from accept is dropped, so the poll below always runs.
     */
    @Override
    public final void reconfigure (Address address) {
        try {
            accept (address);
        } catch (CBusNetworkException e) {
        }
        poll (address, 9);
    }

    /**
     * Moves to state 2 and logs before reapplying the configuration; as with reconfigure, the poll
     * runs whether or not accept threw.
     */
    @Override
    public final void onParameterChange (Address address) {
        setState (2);
        SysEvent.logEvent (3, 853, eventSource, "PCI parameter change detected");
        try {
            accept (address);
        } catch (CBusNetworkException e) {
        }
        poll (address, 9);
    }

    /**
     * All remaining tokens are joined with single spaces, so a file name containing spaces arrives
     * intact. Each line must parse as a segment record, and an empty file is rejected before any
     * command is sent to the unit.
     */
    protected final boolean blockStore (StringTokenizer parameter, Handler handler) throws MethodException {
        LineNumberReader reader;
        String fileName;
        
        if (! parameter.hasMoreTokens()) throw new MethodParameterException ("No filename given");
        fileName = parameter.nextToken();
        while (parameter.hasMoreTokens()) fileName += " " + parameter.nextToken();
        try {
            FileReader file = new FileReader (fileName);
            reader = new LineNumberReader (file);
        } catch (IOException e) {
            throw new MethodException ("Unable to read file: " + fileName);
        }
        SegmentBuffer buffer = new SegmentBuffer();
        String line;
        while (true) {
            try {
                line = reader.readLine();
            } catch (IOException e2) {
                throw new MethodException ("Error while reading file: " + fileName);
            }
            if (line == null) break;
            if (! buffer.addSegment (line)) throw new MethodException ("Bad record in line " + reader.getLineNumber() + " of file: " + fileName);
        }
        // The total byte count is taken before padding and grows as padding is added below, so
        // progress messages report against the padded total.
        int bytes = buffer.totalLength;
        if (bytes <= 0) throw new MethodException ("No bytes to store");
        int current = 0;
        buffer.cursor = 0;
        // The lock serialises this whole store with readBlock calls on the same unit.
        synchronized (lock) {
            Address context = ManagedObject.getMethodsFor (handler);
            AddressCommand command = new AddressCommand();
            if (downloadPage) {
                if (! command.sendPayload (context, getNetwork(), address, "8A000006")) {
                   throw new MethodException ("Failed setting download page");
                }
            }
            // Setup runs in a fixed order: optional download page, erase of the database area,
            // then stopping the on-unit application. A failure in any of these three steps throws
            // without a restart.
            if (! command.sendPayload (context, getNetwork(), address, "82030006")) {
               throw new MethodException ("Failed erasing C-Bus database area");
            }
            if (! command.sendPayload (context, getNetwork(), address, "87000006")) {
                throw new MethodException ("Unable to stop C-Touch application");
            }
            // From here on, every failure restarts the stopped application before throwing, so the
            // unit is not left halted.
            if (! eraseCTouchFlash (context, command)) {
                this.restartApplication (context, command);
                throw new MethodException ("Unable to erase CTouch flash memory");
            }
            current = 0;
            while (buffer.cursor < buffer.segments.size()) {
                int address = ((Segment) buffer.segments.get (buffer.cursor)).address;
                StringBuffer data = ((Segment) buffer.segments.get (buffer.cursor)).data;
                // Records addressed below 0x10000 abort the whole store, even if earlier segments
                // were already written.
                if (address < 0x10000) {
                    this.restartApplication (context, command);
                    throw new MethodException ("Attempting to write to monitor area");
                }
                // pad the segment with zero bytes to whole 128-byte pages
                int extra = address % 128;
                // page is the address rounded down to a multiple of 128. For address 0x10005,
                // extra is 5 and page is 0x10000, so five zero bytes are prepended and writing
                // starts at the page boundary.
                int page = (address / 128) << 7;
                while (extra > 0) {
                    data.insert (0, "00");
                    extra--;
                    bytes++;
                }
                // Data is hex text, so two characters make one byte.
                int words = data.length() / 2;
                if (words != 0) {
                    // Pads the tail up to the next multiple of 128 bytes. For example, 133 bytes
                    // leave a remainder of 5, so 123 zero bytes are appended, giving 256.
                    extra = words % 128;
                    if (extra != 0) {
                        extra = 128 - extra;
                    } else extra = 0;
                    while (extra > 0) {
                        data.append ("00");
                        extra--;
                        bytes++;
                    }
                    words = data.length() / 2;
                } else {
                    // A segment with no data is skipped without sending any address-set command.
                    buffer.cursor++;
                    continue;
                }

                String memoryPage = AddressCommand.formatAddress (page);
                command = new AddressCommand();
                command.context = context;
                command.setNetwork (getNetwork());
                // Sets the unit's write address to the page start, using the first six characters
                // of the formatted address.
                command.setupPacket (this.address, 0x00, 0x04, memoryPage.substring (0, 6), 3);
                try {
                    command.execute();
                } catch (CBusCommandException e) {
                    e.report();
                    this.restartApplication (context, command);
                    throw new MethodException ("Address set failed");
                }
                if (! command.hasResponse()) {
                    this.restartApplication (context, command);
                    throw new MethodException ("No response. Address set failed");
                }
                if (command.isNegativeAck()) {
                    this.restartApplication (context, command);
                    throw new MethodException ("Negative Acknowledge response. Address set failed");
                }
                // write at most 12 bytes per command without crossing a page boundary
                extra = 0;
                while (extra < words) {
                    int chunkSize = 12;
                    // block is the end of the current 128-byte page. For extra = 120, block is 128
                    // and left is 8, so the last chunk of each page is 8 bytes after ten 12-byte
                    // chunks.
                    int block = ((extra / 128) << 7) + 0x80;
                    int left = block - extra;
                    if (left < 12) chunkSize = left;
                    command = new AddressCommand();
                    command.context = context;
                    command.setNetwork (getNetwork());
                    // Data writes run with retryOverride set to 0.
                    command.retryOverride = 0x00;
                    // Byte offsets are doubled to index the hex string.
                    command.setupPacket (this.address, 0x01, 0x02, data.substring (extra << 1, (extra + chunkSize) << 1), chunkSize);
                    try {
                        command.execute();
                    } catch (CBusCommandException e) {
                        e.report();
                        this.restartApplication (context, command);
                        throw new MethodException ("Store failed -- command failed");
                    }
                    if (! command.hasResponse()) {
                        this.restartApplication (context, command);
                        throw new MethodException ("Store failed -- no response");
                    }
                    if (command.isNegativeAck()) {
                        this.restartApplication (context, command);
                        throw new MethodException ("Store failed -- negative acknowledge response");
                    }
                    extra += chunkSize;
                    current += chunkSize;
                    // Each segment is padded to whole pages, so current lands exactly on multiples
                    // of 128 at each page end, giving one progress message per page.
                    if ((current % 128) == 0) {
                        String message = "stored ";
                        message += Integer.toString (current) + "/" + Integer.toString (bytes);
                         handler.onMessage (message);
                    }
                }
                buffer.cursor++;
            }
            // On success the application is restarted using the same handler context as the setup
            // commands.
            this.restartApplication (ManagedObject.getMethodsFor (handler), command);
            return true;
        }
    }

    /**
     * Sends the erase payload with a 90000 timeout; the command parameter is not used.
     */
    private boolean eraseCTouchFlash (Address address, AddressCommand command) {
        if (! AddressCommand.send (address, this.getNetwork(), this.address, "8005000A000A0002", 1, 90000)) {
            return false;
        }
        return true;
    }
    
    /**
     * The result of the send is ignored, so callers rethrow their own error regardless of whether
     * the restart succeeded.
     */
    private void restartApplication (Address address, AddressCommand command) {
        AddressCommand.send (address, this.getNetwork(), this.address, "87020006", 0, -1);
    }

    private ExposedMethod blockStoreMethod = new ExposedMethod ("BlockStore",
                                                                "Perform a block store to this device.  Give the filename to store in an argument.",
                                                                5,
                                                                new BlockStoreMethodExposer());

    /**
     * Adapts the exposed BlockStore method to blockStore, wrapping its boolean result in a
     * MethodResult.
     */
    class BlockStoreMethodExposer extends ParameterHook {
        @Override
        public final MethodResult parseCommand (StringTokenizer tokens, ResponseWriter handler) throws MethodException {
            return new MethodResult (blockStore (tokens, handler));
        }
    }

    /**
     * The flag is updated only after the write returns, so an exception from writePciParam leaves
     * the previous mode in place.
     */
    @Override
    public final void setLocalSalMode (Address address, boolean mode) throws CBusNetworkException {
        int value = 5;
        if (mode) value = 7;
        writePciParam (address, 0x42, value);
        this.localSal = mode;
    }
}
