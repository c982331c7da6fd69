/*
 * Models a wireless bus unit that caches readings from the device in parameters and offers three
 * callable methods. readUnitMode stores eight status integers in lastStatus, and five integer
 * parameters copy from it on each read. sendCommand fills four text readings such as temperature
 * and supply voltage. recallOpStats decodes twelve four-byte counters into statValues, which the
 * OpStats parameter formats on read. Each parameter shows whatever the last successful query
 * stored, so values stay at -1 or "unknown" until then. MAISync and RecallOpStats route to
 * readUnitMode and recallOpStats, and ResetOpStats runs a single memory-read command.
 */
package com.brinono.cgate.cbus.dev;

import java.util.StringTokenizer;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.ExposedMethod;
import unnamed.IntParameter;
import unnamed.ManagedObject;
import unnamed.MemoryReadCommand;
import unnamed.MethodResult;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;
import unnamed.StringParameter;
import unnamed.UnitStatusRequest;

public class CBusWirelessUnit extends CBusNGUnit {

    private boolean ready;
    private StringParameter temperature;
    private StringParameter supplyVoltage;
    private StringParameter backgroundSignalPower;
    private StringParameter lastPacketPower;
    /**
     * Eight status values from the last successful readUnitMode, each -1 until then; the parameter
     * hooks read indexes 0, 1, 2, 6 and 7.
     */
    int[] lastStatus = {-1, -1, -1, -1, -1, -1, -1, -1};
    IntParameter manufacturerCode;
    IntParameter productClass;
    IntParameter mediaType;
    IntParameter processSelector;
    IntParameter featureSet;
    private static int statCount = 12;
    /**
     * Twelve counters decoded by recallOpStats, in the same order as statNames; -1 in the first
     * slot means nothing has been recalled yet.
     */
    long[] statValues;
    String[] statNames;
    private ExposedMethod maiSyncAction;
    private ExposedMethod resetOpStatsAction;
    private ExposedMethod recallOpStatsAction;
    StringParameter opStats;

    public CBusWirelessUnit(CBusNetwork c, int group, String name, String kind, int app, int unitType, int location) {
        super(c, group, name, kind, app, unitType, location);
        this.properties.remove("BurdenActive");
        // These four text readings start as "unknown" and have no read hook, so only sendCommand
        // changes them.
        this.temperature = new StringParameter("UnitTemperature", "The temperature of the unit", 2, 8, null, "unknown");
        this.properties.add(this.temperature);
        this.supplyVoltage = new StringParameter("UnitSupplyVoltage", "The voltage of the processor power supply", 2, 8, null, "unknown");
        this.properties.add(this.supplyVoltage);
        this.backgroundSignalPower = new StringParameter("BackgroundSignalPower", "The voltage of the processor power supply", 2, 8, null, "unknown");
        this.properties.add(this.backgroundSignalPower);
        this.lastPacketPower = new StringParameter("LastPacketReceivedPower", "The voltage of the processor power supply", 2, 8, null, "unknown");
        this.properties.add(this.lastPacketPower);
        // Each integer parameter's hook copies one lastStatus slot at read time, so a read shows
        // the last readUnitMode result without querying the unit again.
        this.manufacturerCode = new IntParameter("ManufacturerCode", "The light level from this sensor (lux)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                manufacturerCode.value = lastStatus[0];
            }

        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.manufacturerCode);
        this.productClass = new IntParameter("ProductClass", "The light level from this sensor (lux)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                productClass.value = lastStatus[1];
            }

        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.productClass);
        this.mediaType = new IntParameter("MediaType", "The light level from this sensor (lux)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                mediaType.value = lastStatus[2];
            }

        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.mediaType);
        this.processSelector = new IntParameter("ProcessSelector", "The light level from this sensor (lux)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                processSelector.value = lastStatus[6];
            }

        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.processSelector);
        this.featureSet = new IntParameter("FeatureSet", "The light level from this sensor (lux)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                featureSet.value = lastStatus[7];
            }

        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.featureSet);
        this.statValues = new long[12];
        this.statNames = new String[]
        {
            "PacketsReceived", "PacketsReceivedWithError", "PacketsNAKd", "PacketsNCAd", "CollisionsDetected", "TransmitAttempts", "TransmitCancellations", "CollisionsDetectedinTAP",
            "CollisionsNotifiedDetected", "TransmissionsDropped", "SuccessfulTransmissions", "TransmissionsNAKd"
        };
        // Marks every counter as not yet recalled; formatOpStats and the OpStats hook test the
        // first slot for this.
        for (int i = 0; i < 12; i++) {
            this.statValues[i] = -1;
        }
        // MAISync reruns readUnitMode, ResetOpStats runs readExtended and RecallOpStats runs
        // recallOpStats, each through a nested hook class that holds this unit.
        this.maiSyncAction = new ExposedMethod("MAISync", "Synchronise MAI parameter", 3, new MAISyncExposer(this));
        this.methods.register(this.maiSyncAction);
        this.resetOpStatsAction = new ExposedMethod("ResetOpStats", "Reset Gateway Operation Statistics", 3, new ResetOpStatsExposer(this));
        this.methods.register(this.resetOpStatsAction);
        this.recallOpStatsAction = new ExposedMethod("RecallOpStats", "Reset Gateway Operation Statistics", 3, new RecallOpStatsExposer(this));
        this.methods.register(this.recallOpStatsAction);
        // Formats the counters on every read, giving "{}" until a recall has stored values.
        this.opStats = new StringParameter("OpStats", "Wireless gateway operational statistucs", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                opStats.value = statValues[0] < 0 ? "{}" : formatOpStats();
            }

        }, "{}");
        this.properties.add(this.opStats);
        this.properties.remove("ClockGenActive");
        this.properties.remove("NetVoltage");
        this.properties.remove("GeneratingClock");
        this.properties.remove("ClockGenActive");
    }

    /**
     * Builds the same readings, counters and callable methods as the other constructor, for a unit
     * created from an address and a network.
     */
    public CBusWirelessUnit(int address, CBusNetwork c) {
        super(address, c);
        this.properties.remove("BurdenActive");
        this.temperature = new StringParameter("UnitTemperature", "The temperature of the unit", 2, 8, null, "unknown");
        this.properties.add(this.temperature);
        this.supplyVoltage = new StringParameter("UnitSupplyVoltage", "The voltage of the processor power supply", 2, 8, null, "unknown");
        this.properties.add(this.supplyVoltage);
        this.backgroundSignalPower = new StringParameter("BackgroundSignalPower", "The voltage of the processor power supply", 2, 8, null, "unknown");
        this.properties.add(this.backgroundSignalPower);
        this.lastPacketPower = new StringParameter("LastPacketReceivedPower", "The voltage of the processor power supply", 2, 8, null, "unknown");
        this.properties.add(this.lastPacketPower);
        this.manufacturerCode = new IntParameter("ManufacturerCode", "The light level from this sensor (lux)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                manufacturerCode.value = lastStatus[0];
            }

        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.manufacturerCode);
        this.productClass = new IntParameter("ProductClass", "The light level from this sensor (lux)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                productClass.value = lastStatus[1];
            }

        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.productClass);
        this.mediaType = new IntParameter("MediaType", "The light level from this sensor (lux)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                mediaType.value = lastStatus[2];
            }

        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.mediaType);
        this.processSelector = new IntParameter("ProcessSelector", "The light level from this sensor (lux)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                processSelector.value = lastStatus[6];
            }

        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.processSelector);
        this.featureSet = new IntParameter("FeatureSet", "The light level from this sensor (lux)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                featureSet.value = lastStatus[7];
            }

        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.featureSet);
        this.statValues = new long[12];
        this.statNames = new String[]
        {
            "PacketsReceived", "PacketsReceivedWithError", "PacketsNAKd", "PacketsNCAd", "CollisionsDetected", "TransmitAttempts", "TransmitCancellations", "CollisionsDetectedinTAP",
            "CollisionsNotifiedDetected", "TransmissionsDropped", "SuccessfulTransmissions", "TransmissionsNAKd"
        };
        for (int i = 0; i < 12; i++) {
            this.statValues[i] = -1;
        }
        this.maiSyncAction = new ExposedMethod("MAISync", "Synchronise MAI parameter", 3, new MAISyncExposer(this));
        this.methods.register(this.maiSyncAction);
        this.resetOpStatsAction = new ExposedMethod("ResetOpStats", "Reset Gateway Operation Statistics", 3, new ResetOpStatsExposer(this));
        this.methods.register(this.resetOpStatsAction);
        this.recallOpStatsAction = new ExposedMethod("RecallOpStats", "Reset Gateway Operation Statistics", 3, new RecallOpStatsExposer(this));
        this.methods.register(this.recallOpStatsAction);
        this.opStats = new StringParameter("OpStats", "Wireless gateway operational statistucs", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                opStats.value = statValues[0] < 0 ? "{}" : formatOpStats();
            }

        }, "{}");
        this.properties.add(this.opStats);
    }

    @Override
    public boolean checkAll(Address m, int running) {
        boolean ok = true;
        ok &= checkNetworkAddress(m);
        ok &= checkAddressRange(m, running);
        ok &= readUnitMode(m);
        return ok;
    }

    @Override
    protected boolean readStatus(Address m) {
        boolean ok = true;
        ok &= super.readStatus(m);
        return ok;
    }

    @Override
    protected boolean isValid(Address m) {
        boolean ok = true;
        ok &= sendCommand(m);
        return ok;
    }

    @Override
    public boolean checkCurrent(Address m) {
        boolean ok = true;
        ok &= super.checkCurrent(m);
        return ok;
    }

    /**
     * Queries eight status integers and copies them into lastStatus; a null or wrongly sized reply
     * returns false and leaves the old values in place.
     */
    protected final boolean readUnitMode(Address m) {
        UnitStatusRequest unitStatus = new UnitStatusRequest();
        int[] tempArray;
        if ((tempArray = unitStatus.queryArray(m, this.network, this.address, 254)) == null || tempArray.length != 8) {
            return false;
        }
        boolean updated = false;
        for (int i = 0; i < 8; i++) {
            // Compares before overwriting, so updated records whether any slot changed and the
            // change counter rises once per read, not once per slot; a first reply with no -1
            // values differs in all eight slots yet adds one change.
            updated |= lastStatus[i] != tempArray[i];
            this.lastStatus[i] = tempArray[i];
        }
        if (updated) {
            this.incrementChanges();
        }
        return true;
    }

    /**
     * Fetches the four text readings in turn, each with a fresh request, and carries on after a
     * failure so every reading is refreshed. A null reply sets that reading back to "unknown"
     * instead of keeping an old value, and the result is true only when failed is still 0.
     */
    protected final boolean sendCommand(Address m) {
        int failed = 0;
        UnitStatusRequest unitStatus = new UnitStatusRequest();
        String temperatureString;
        if ((temperatureString = unitStatus.queryString80(m, this.network, this.address)) == null) {
            ++failed;
            this.temperature.value = "unknown";

        } else {
            this.temperature.value = temperatureString;
        }
        unitStatus = new UnitStatusRequest();
        String voltageString;
        if ((voltageString = unitStatus.queryString81(m, this.network, this.address)) == null) {
            ++failed;
            this.supplyVoltage.value = "unknown";

        } else {
            this.supplyVoltage.value = voltageString;
        }
        unitStatus = new UnitStatusRequest();
        String powerSignal;
        if ((powerSignal = unitStatus.queryString82(m, this.network, this.address)) == null) {
            ++failed;
            this.backgroundSignalPower.value = "unknown";

        } else {
            this.backgroundSignalPower.value = powerSignal;
        }
        unitStatus = new UnitStatusRequest();
        String lastPacketPower;
        if ((lastPacketPower = unitStatus.queryString83(m, this.network, this.address)) == null) {
            ++failed;
            this.lastPacketPower.value = "unknown";

        } else {
            this.lastPacketPower.value = lastPacketPower;
        }
        if (failed == 0) {
            return true;
        }
        return false;
    }

    /**
     * Runs one memory-read command prepared for this unit's address, aimed at m on this unit's
     * network; a CBusCommandException gives false, and any other outcome gives true.
     */
    final boolean readExtended(Address m) {
        MemoryReadCommand memoryReader = new MemoryReadCommand();
        memoryReader.target = m;
        memoryReader.setNetwork(this.network);
        memoryReader.prepareMemoryRead(this.address);
        try {
            memoryReader.execute();
        } catch (CBusCommandException e) {
            return false;
        }

        return true;
    }

    /**
     * Asks readBytes for 48 values, enough for twelve four-byte counters; a null or short reply
     * returns a failure message and keeps the previous counters.
     */
    final MethodResult recallOpStats(Address m) {
        int[] tempArray;
        if ((tempArray = this.readBytes(m, 0, 48, false)) == null || tempArray.length != 48) {
            return new MethodResult("Op stats recall failed");
        }
        // each counter is four bytes, least significant first
        for (int i = 0; i < 12; i++) {
            int j = i << 2;
            // The upper bytes are widened to long before shifting so a high byte cannot turn the
            // sum negative: bytes 0x10, 0x02, 0x00, 0x00 give 16 + 512 = 528, and a last byte of
            // 0x80 adds 2147483648 rather than a negative int.
            this.statValues[i] = tempArray[j] + ((long)tempArray[j + 1] << 8) + ((long)tempArray[j + 2] << 16) + ((long)tempArray[j + 3] << 24);
        }

        return new MethodResult(true);
    }

    /**
     * Builds name=value pairs joined by "; " inside braces, for example "{PacketsReceived=528;
     * PacketsReceivedWithError=0; ...}", and gives "{}" when nothing has been recalled.
     */
    final String formatOpStats() {
        if (this.statValues[0] < 0) {
            return "{}";
        }
        String result = "{" + this.statNames[0] + "=" + Long.toString(this.statValues[0]);
        for (int i = 1; i < 12; i++) {
            result = result + "; " + this.statNames[i] + "=" + Long.toString(this.statValues[i]);
        }
        return result + "}";
    }

    /**
     * Each exposer holds its unit and ignores the tokenizer; this one passes the address from
     * ManagedObject.getMethodsFor(w) to readUnitMode and wraps its success flag.
     */
    private static class MAISyncExposer extends ParameterHook {

        private CBusWirelessUnit unit;

        MAISyncExposer(CBusWirelessUnit u) {
            this.unit = u;
        }

        @Override
        public final MethodResult parseCommand(StringTokenizer st, ResponseWriter w) {
            return new MethodResult(this.unit.readUnitMode(ManagedObject.getMethodsFor(w)));
        }

    }

    /**
     * Runs readExtended against the unit's own identity, not an address taken from the writer.
     */
    private static class ResetOpStatsExposer extends ParameterHook {

        private CBusWirelessUnit unit;

        ResetOpStatsExposer(CBusWirelessUnit u) {
            this.unit = u;
        }

        @Override
        public final MethodResult parseCommand(StringTokenizer st, ResponseWriter w) {
            return new MethodResult(this.unit.readExtended(this.unit.getIdentity()));
        }

    }

    /**
     * Passes recallOpStats' result through unchanged, so the caller receives its failure message
     * when the read fails.
     */
    private static class RecallOpStatsExposer extends ParameterHook {

        private CBusWirelessUnit unit;

        RecallOpStatsExposer(CBusWirelessUnit u) {
            this.unit = u;
        }

        @Override
        public final MethodResult parseCommand(StringTokenizer st, ResponseWriter w) {
            return this.unit.recallOpStats(ManagedObject.getMethodsFor(w));
        }

    }

}
