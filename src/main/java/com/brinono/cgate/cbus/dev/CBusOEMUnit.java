/*
 * Base class for OEM units: readStatus delegates to readUnitMode, which subclasses override to
 * fetch the project name. readBlock reads unit memory in chunks of at most 12 bytes through
 * readMemory, with sendCommand setting the read address. It holds the shared lock, which
 * subclasses also use to keep their own transfers from interleaving with reads.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.ConfigurableUnit;
import unnamed.ParameterHook;
import unnamed.ReadCommand;
import unnamed.StoreCommand;
import unnamed.StringParameter;

public class CBusOEMUnit extends CBus2Unit implements ConfigurableUnit {
    /**
     * Largest byte count requested per read command in readBlock.
     */
    private int readChunkSize = 12;
    /**
     * Shared monitor for memory access on this unit; both constructors create it, and subclasses
     * synchronise on it.
     */
    public Object lock;
    /**
     * Both constructors set this true, which makes readBlock set the start address once before the
     * loop.
     */
    private boolean needsInitialCheck;

    public CBusOEMUnit (CBusNetwork newNetwork, int newAddress, String typeName, String typeID, int major, int minor, int dev) {
        super (newNetwork, newAddress, typeName, typeID, major, minor, dev);
        needsInitialCheck = true;
        lock = new Object();
        this.properties.add(firmwareVersion2);
    }

    public CBusOEMUnit (int newAddress, CBusNetwork newNetwork) {
        super (newAddress, newNetwork);
        needsInitialCheck = true;
        lock = new Object();
        this.properties.add(firmwareVersion2);
    }

    /**
     * Exposed under the name FirmwareVersion, and its value is refreshed from getNameOverride just
     * before each read.
     */
    StringParameter firmwareVersion2 = new StringParameter ("FirmwareVersion",
                                                            "Firmware version string",
                                                            2,
                                                            8,
                                                            new ParameterHook() {
                                                                @Override
                                                                public final void beforeRead() {
                                                                    firmwareVersion2.value = getNameOverride();
                                                                }
                                                            },
                                                            "");

    /**
     * Default returns false, so readStatus fails for any subclass that does not override this.
     */
    public boolean readUnitMode (Address address) {
        return false;
    }

    @Override
    protected boolean readStatus (Address address) {
        boolean result = false;
        result = readUnitMode (address);
        return result;
    }

    /**
     * Collects characters until the first zero value or the end of the array. For {72,105,0,65}
     * the result is "Hi", and an empty array gives "".
     */
    protected static String decodeName (int values[]) {
        int value = 1;
        String name = "";
        for (int ii = 0; ii < values.length && value != 0; ii++) {
            value = values[ ii ];
            if (value != 0) name += (char) value;
        }
        return name;
    }

    /**
     * Returns false only when building the command throws CBusCommandException. The empty flag
     * selects a 2000 timeout, no retries and suppressed no-response errors.
     */
    private boolean sendCommand (Address address, int value, int sentbits, boolean empty) {
        try {
            StoreCommand command = new StoreCommand();
            command.context = address;
            command.setNetwork (getNetwork());
            if (empty) {
                command.suppressNoResponse (true);
                command.setTimeout (2000);
                command.retryOverride = 0;
            }
            command.setAddress2 (this.address, value, 3);
        } catch (CBusCommandException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns null on a command error, a missing reply, or a reply whose length differs from the
     * requested byte count. When empty is set, it uses a non-blocking command with a 2000 timeout.
     */
    private int[] readMemory (Address address, int bytes, boolean empty) {
        ReadCommand command = new ReadCommand();
        int values[];
        command.target = address;
        command.setNetwork (network);
        if (empty) {
            command.setBlocking (false);
            command.setTimeout (2000);
            command.flags = 0;
        }
        try {
            command.queueRequest (this.address, 0x01, bytes);
            command.execute();
        } catch (CBusCommandException e) {
            return null;
        }
        if ((values = command.getResponse (0x01, bytes)) == null || values.length != bytes) return null;
        return values;
    }

    /**
     * Returns null if any chunk fails, discarding bytes already read. For 16 bytes from 0x1010, it
     * reads a chunk of 12 into positions 0 to 11, then a chunk of 4 into positions 12 to 15.
     */
    public final int[] readBlock (Address address, int first, int values, boolean next) {
        synchronized (lock) {
            int stored[] = new int[ values ];
            int control = 0;
            // When the initial check is needed, a failed address set skips the loop entirely and
            // the method returns null.
            if (! needsInitialCheck || sendCommand (address, first, 3, true)) {
                int block = values;
                int offset = first;
                while (block > 0) {
                    // without the initial check the read address is set before every chunk
                    if (! needsInitialCheck && ! sendCommand (address, offset, 3, true)) return null;
                    int[] result = null;
                    int current = block;
                    if (block > readChunkSize) current = readChunkSize;
                    if ((result = readMemory (address, current, true)) == null) return null;
                    // control is the write position in the result and advances in step with offset
                    // in unit memory.
                    for (int ii = 0; ii < current; ii++) stored[ control + ii ] = result[ ii ];
                    offset += current;
                    control += current;
                    block -= current;
                }
                if (stored.length != values) return null;
                return stored;
            }
            return null;
        }
    }
}
