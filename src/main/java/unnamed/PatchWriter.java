/*
 * Installs a parsed patch onto one unit through a fixed sequence of bus writes. install, or
 * resolveUnit on its own, looks up the address and caches the unit with its type, version and
 * label. setPatchEnabled, setPatchVersion and writeBlocks all act on that cached unit, so one of
 * those two must run first. install then disables the patch, sets the version byte to 0xFF, writes
 * every block, reads them all back, stores the requested version and enables the patch. Each step
 * throws PatchException on failure, which ends the sequence there.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.pp.PPException;
import com.brinono.cgate.cbus.pp.patch.PatchException;

import java.util.Iterator;

/**
 * A handler that installs a specific version of software on the given type of unit
 *
 */
public final class PatchWriter {

    /**
     * Unit's type (NAME3 field).
     */
    public String unitType = null;

    /**
     * Unit's version.
     */
    public String unitVersion = null;

    /**
     * Unit's label, or description.
     */
    public String unitDescription = null;

    private String unitAddress;

    /**
     * Result of the last address lookup; only a CBusUnit is accepted.
     */
    private Object resolvedUnit = null;

    /** loader containing all of the patches; see PatchSet */
    public PatchSet loader = null;

    /**
     * Set by install or resolveUnit; every bus operation below reads it.
     */
    private CBusUnit unit = null;

    /** if true, don't actually perform the installation */
    public boolean simulate = true;

    /**
     * The field's default of true is always overwritten here.
     */
    public PatchWriter(boolean simulate) {
        this.simulate = simulate;
    }

    /** Installs firmware of the given type and version onto the given unit. */
    public final void install(String networkAddress, String unitAddress, int versionToCopy, ResponseWriter out)
            throws PatchException
    {

        // Only the unit address is checked for null; the network address is passed to the lookup
        // as given.
        if (unitAddress == null) {
            throw new PatchException("bad address");
        }

        // The version must fit in one byte; 0xFF is also the marker written while blocks are being
        // installed.
        if (versionToCopy < 0 || versionToCopy > 0xFF) {
            throw new PatchException("bad patch version");
        }
        // Lookup errors are rewrapped with the lookup's message.
        try {
            resolvedUnit = UnitMemory.resolveAddress(networkAddress, unitAddress);
        } catch (PPException e) {
            throw new PatchException("Bad address: " + e.getMessage());
        }

        if (resolvedUnit instanceof CBusUnit) {
            CBusUnit unit = (CBusUnit) resolvedUnit;
            // (mended: getName3 gives the firmware version, as PatchCommand and UnitMemory read it)
            this.unitType = unit.getUnitType();
            this.unitVersion = unit.getVersion(null);
            unit.getHexStatus();
            this.unitDescription = unit.getLabel();
            this.unit = unit;
        } else {
            throw new PatchException("Unable to resolve unit");
        }

        // Type and version are needed because findPatch selects the file by them.
        if (this.unitVersion == null || this.unitType == null) {
            throw new PatchException("Bad type or version");
        }

        // select file based on type and version
        if (loader == null) {
            // The shared PatchSet instance is used only when no loader was assigned.
            loader = PatchSet.getInstance();
        }
        // Each following step throws on failure, so a run that stops midway leaves the patch
        // disabled and the version byte at 0xFF. The requested version is written only after every
        // block has been written and read back.
        PatchFile pf = loader.findPatch(unitVersion, unitType, unitDescription, versionToCopy);

        // disable patch
        setPatchEnabled(false, out);
        // write 0xff into version number location
        setPatchVersion(0xFF, out, simulate);
        // write blocks
        writeBlocks(pf, out, false);
        // verify patch
        writeBlocks(pf, out, true);
        // write correct version number from file
        setPatchVersion(versionToCopy, out, simulate);
        // enable patch
        setPatchEnabled(true, out);
    }

    /**
     * Does install's lookup steps alone, filling the unit fields without writing anything.
     */
    public void resolveUnit(String networkAddress, String unitAddress, boolean strict) throws PatchException {
        try {
            resolvedUnit = UnitMemory.resolveAddress(networkAddress, unitAddress);
        } catch (PPException e) {
            throw new PatchException("Bad address: " + e.getMessage());
        }

        if (resolvedUnit instanceof CBusUnit) {
            CBusUnit unit = (CBusUnit) resolvedUnit;
            // (mended: getName3 gives the firmware version, as PatchCommand and UnitMemory read it)
            this.unitType = unit.getUnitType();
            this.unitVersion = unit.getVersion(null);
            unit.getHexStatus();
            this.unitDescription = unit.getLabel();
            this.unit = unit;
        } else {
            throw new PatchException("Unable to resolve unit");
        }

        if (this.unitVersion == null || this.unitType == null) {
            throw new PatchException("Bad type or version");
        }
    }

    /**
     * Assigns the shared PatchSet instance only when no loader was set.
     */
    private void ensureLoader() throws PatchException {
        if (loader == null) {
            loader = PatchSet.getInstance();
        }
    }

    /**
     * Writes two bytes at $70: 0x9D, 0x40 to enable and 0xFF, 0xFF to disable. An address query at
     * $70 must be answered first, and the write must get a reply that is not a negative
     * acknowledgement. Simulation is read from this.simulate, not passed in.
     */
    public void setPatchEnabled(boolean enabled, ResponseWriter out) throws PatchException {
        int[] valueToWrite;
        String action;
        if (enabled) {
            valueToWrite = new int[] {
                0x9D, 0x40
            };
            action = "enable";
        } else {
            valueToWrite = new int[] {
                0xFF, 0xFF
            };
            action = "disable";
        }
        // out is used directly here, so it must not be null.
        out.onMessage("PatchWrite: patch " + action);

        // Simulation logs the two bytes at $70 and sends nothing.
        if (simulate) {
            logWrite(out, 0x70, valueToWrite);
            return;
        }

        UnitAddressQuery uaqCmd = new UnitAddressQuery();
        uaqCmd.setContext(ManagedObject.getMethodsFor(out));
        uaqCmd.setNetwork(unit.getNetwork());
        uaqCmd.setQuery(unit.address, 0x70);
        try {
            uaqCmd.send();
        } catch (CBusCommandException e) {
            throw new PatchException("Patch " + action + " unlock failed: " + e.getMessage());
        }

        if (!uaqCmd.hasResponse()) {
            throw new PatchException("Patch " + action + " unlock failed: no response");
        }

        // write the enable/disable value
        UnitCommand uc = new UnitCommand();
        uc.setSource(ManagedObject.getMethodsFor(out));
        uc.setNetwork(unit.getNetwork());
        // Write code 0x85 with a count of two bytes.
        uc.sendMultiCommand(unit.address, 0x70, 0x85, valueToWrite, 2);
        try {
            uc.send();
        } catch (CBusCommandException e) {
            throw new PatchException("Patch " + action + " failed: " + e.getMessage());
        }

        if (!uc.hasResponse()) {
            throw new PatchException("Patch " + action + " failed: No response to command");
        }

        if (uc.isNack()) {
            throw new PatchException("Patch " + action + " failed: Negative Acknowledge response to command");
        }
    }

    /**
     * Stores one byte at the address the unit reports through getParameterAddress, after an
     * answered address query there. Unlike setPatchEnabled it takes simulate as a parameter. The
     * unit is read even in simulation, so one must already be resolved.
     */
    public void setPatchVersion(int version, ResponseWriter out, boolean simulate) throws PatchException {
        int paramAddress = unit.getParameterAddress();
        if (simulate) {
            out.onMessage("setting patch version to $" + Integer.toHexString(version));
            return;
        }

        UnitAddressQuery uaqCmd = new UnitAddressQuery();
        uaqCmd.setContext(ManagedObject.getMethodsFor(out));
        uaqCmd.setNetwork(unit.getNetwork());
        uaqCmd.setQuery(unit.address, paramAddress);
        try {
            uaqCmd.send();
        } catch (CBusCommandException e) {
            throw new PatchException("Set patch version unlock failed: " + e.getMessage());
        }

        if (!uaqCmd.hasResponse()) {
            throw new PatchException("Set patch version unlock failed: no response");
        }

        // write the version number
        UnitCommand uc = new UnitCommand();
        uc.setSource(ManagedObject.getMethodsFor(out));
        uc.setNetwork(unit.getNetwork());
        // Only the low byte is sent, e.g. 0x1FF becomes 0xFF, with write code 0x86.
        uc.sendUnitCommand(unit.address, paramAddress, 0x86, version & 0xFF);
        try {
            uc.send();
        } catch (CBusCommandException e) {
            throw new PatchException("setting patch version failed: " + e.getMessage());
        }
    }

    /**
     * Same loop as PatchFile.apply, but the unit and simulate flag come from this writer, while
     * block writes and failures go through pf. install calls it twice: once to write and once with
     * verify set to read back.
     */
    public void writeBlocks(PatchFile pf, ResponseWriter out, boolean verify) throws PatchException {
        CBusUnit unit = this.unit;
        boolean simulate = this.simulate;

        String lockControlType = "write";
        String actionName = "writing";
        if (verify) {
            lockControlType = "verify";
            actionName = "verifying";
        }

        PatchFile.log(out, "starting " + lockControlType);

        Iterator i = pf.blocks.iterator();
        int blockNumber = 0;
        int blockCount = pf.blocks.size();

        while (i.hasNext()) {
            PatchCommand2 pc = (PatchCommand2) i.next();
            blockNumber++;
            // Blocks outside both inclusive ranges are logged and skipped.
            if ((pc.startAddress >= PatchCommand2.rangeStartLow && pc.startAddress <= PatchCommand2.rangeEndLow)
                || (pc.startAddress >= PatchCommand2.rangeStartHigh && pc.startAddress <= PatchCommand2.rangeEndHigh)) {
                PatchFile.log(out, actionName + " block " + blockNumber + " of " + blockCount);
            } else {
                PatchFile.log(out, "skipping block " + blockNumber + " of " + blockCount);
                continue;
            }

            // The unlock query is sent only when writing, never when verifying.
            if (pc.type == 1) {
                if (!verify) {
                    PatchFile.log(out, "sending unlock");
                    if (!simulate) {
                        // send unlock
                        UnitAddressQuery uq = new UnitAddressQuery();
                        uq.setContext(ManagedObject.getMethodsFor(out));
                        uq.setNetwork(unit.getNetwork());
                        uq.setQuery(unit.address, pc.startAddress);
                        try {
                            uq.send();
                        } catch (CBusCommandException e) {
                            pf.fail(out, "unlock failed: " + e.getMessage());
                        }

                        if (!uq.hasResponse()) {
                            pf.fail(out, "no response to unlock");
                        }
                    }
                }

                // below is for after unlocked.
                pf.writeBlock(pc, unit, out, simulate, verify);
            } else if (pc.type == 3) {
                pf.writeBlock(pc, unit, out, simulate, verify);
            } else if (pc.type == 2) {
                pf.fail(out, "unit address not implemented");
            } else if (pc.type == 0) {
                pf.writeBlock(pc, unit, out, simulate, verify);
            } else {
                pf.fail(out, "bad block type");
            }
        } // end while for handling blocks

        PatchFile.log(out, lockControlType + " complete");
    }

    /**
     * Always prints $70 rather than startAddress, which matches its only caller, setPatchEnabled.
     */
    private static void logWrite(ResponseWriter out, int startAddress, int[] bytesToWrite) {
        out.onMessage("writing to $" + Integer.toHexString(0x70) + ":" + formatBytes(bytesToWrite));
    }

    /**
     * Lowercase hex joined by commas; an empty array gives null.
     */
    private static String formatBytes(int[] b) {
        String msg = null;
        for (int i = 0; i < b.length; i++) {
            if (msg == null) {
                msg = Integer.toHexString(b[i]);
            } else {
                msg += ", " + Integer.toHexString(b[i]);
            }
        }
        return msg;
    }
}
