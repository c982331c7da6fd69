/*
 * Presents an occupancy sensor unit's two pot times, two sensor inputs, two relay failsafe flags
 * and two load frequencies as readable parameters. readStatus polls the unit twice, and
 * readPotLevels and readInputStatus decode the replies into plain fields. When a parameter is
 * read, its beforeRead hook copies the matching field into the parameter's value, so a read shows
 * whatever the last successful poll stored. Both constructors register the same eight parameters.
 * Only the public constructor then removes the LearnActive and LocalToggleActive properties.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.BooleanParameter;
import unnamed.IntParameter;
import unnamed.ParameterHook;
import unnamed.UnitStatusRequest;

public class CBusOccupancySensorUnit extends CBusDinProRelayUnit
{

    /**
     * Shared limits for the parameters below: every parameter range starts at MIN_VALUE (0), with
     * 0xff as the top for times and frequencies. DEFAULT_FREQUENCY is used as the maximum of the
     * frequency parameters, not as their default.
     */
    private static int MIN_VALUE = 0x00;
    private static int DEFAULT_TIME = 0xff;
    private static int UNSET_LEVEL = 0xff;
    private static int MIN_FREQUENCY = 0x00;
    private static int DEFAULT_FREQUENCY = 0xff;

    /**
     * Last values decoded from the unit and copied into the parameters on read. The pot times
     * start at UNSET_LEVEL (0xff), the top of their range, and keep it until readPotLevels
     * succeeds; the other fields start at false or 0.
     */
    int pot1Time = UNSET_LEVEL;
    int pot2Time = UNSET_LEVEL;
    boolean sensor1Status = false;
    boolean sensor2Status = false;
    boolean relay1Failsafe = false;
    boolean relay2Failsafe = false;
    int load1Frequency = MIN_FREQUENCY;
    int load2Frequency = MIN_FREQUENCY;

    public CBusOccupancySensorUnit(
            CBusNetwork network,
            int address,
            String name,
            String label,
            int type,
            int appAddress,
            int appServiceMap)
    {
        super(
                network,
                address,
                name,
                label,
                type,
                appAddress,
                appServiceMap);

        // pot1TimeParameter is built by its field initializer, which runs after super() returns
        // and before this body, so it is already non-null here; the other seven parameters are
        // created in the constructor body itself.
        this.properties.add(pot1TimeParameter);
        this.pot2TimeParameter = new IntParameter(
                "Pot2Time", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    // Each hook runs just before its parameter is read and copies the current
                    // field into value. A read therefore never queries the unit; it reflects the
                    // last successful readStatus.
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.pot2TimeParameter.value = CBusOccupancySensorUnit.this.pot2Time;
                    }
                }, // handler
                MIN_VALUE, // minimum
                MIN_VALUE, // default
                DEFAULT_TIME); // maximum
        this.properties.add(pot2TimeParameter);

        this.load1FrequencyParameter = new IntParameter(
                "Load1Frequency", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.load1FrequencyParameter.value = CBusOccupancySensorUnit.this.load1Frequency;
                    }
                }, // handler
                MIN_VALUE, // minimum
                MIN_VALUE, // default
                DEFAULT_FREQUENCY); // maximum
        this.properties.add(load1FrequencyParameter);

        this.load2FrequencyParameter = new IntParameter(
                "Load2Frequency", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.load2FrequencyParameter.value = CBusOccupancySensorUnit.this.load2Frequency;
                    }
                }, // handler
                MIN_VALUE, // minimum
                MIN_VALUE, // default
                DEFAULT_FREQUENCY); // maximum
        this.properties.add(load2FrequencyParameter);

        this.sensor1StatusParameter = new BooleanParameter(
                "Sensor1Status", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.sensor1StatusParameter.value = CBusOccupancySensorUnit.this.sensor1Status;
                    }
                }, // handler
                false // default value
        );
        this.properties.add(sensor1StatusParameter);

        this.sensor2StatusParameter = new BooleanParameter(
                "Sensor2Status", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.sensor2StatusParameter.value = CBusOccupancySensorUnit.this.sensor2Status;
                    }
                }, // handler
                false // default value
        );
        this.properties.add(sensor2StatusParameter);

        this.relay1FailsafeParameter = new BooleanParameter(
                "Relay1Failsafe", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.relay1FailsafeParameter.value = CBusOccupancySensorUnit.this.relay1Failsafe;
                    }
                }, // handler
                false // default value
        );
        this.properties.add(relay1FailsafeParameter);

        this.relay2FailsafeParameter = new BooleanParameter(
                "Relay2Failsafe", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.relay2FailsafeParameter.value = CBusOccupancySensorUnit.this.relay2Failsafe;
                    }
                }, // handler
                false // default value
        );
        this.properties.add(relay2FailsafeParameter);

        // Drops two properties by name that this unit does not offer. Only this constructor does
        // it, so a unit built through the private constructor keeps them.
        this.properties.remove("LearnActive");
        this.properties.remove("LocalToggleActive");
    }

    /**
     * Builds the same parameter set through the superclass's mode-based constructor but, unlike
     * the public one, does not remove LearnActive or LocalToggleActive.
     */
    private CBusOccupancySensorUnit(
            int address,
            CBusNetwork network,
            int appAddress,
            String mode)
    {
        super(
                address,
                network,
                appAddress,
                mode);
 
        this.properties.add(pot1TimeParameter);
        this.pot2TimeParameter = new IntParameter(
                "Pot2Time", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.pot2TimeParameter.value = CBusOccupancySensorUnit.this.pot2Time;
                    }
                }, // handler
                MIN_VALUE, // minimum
                MIN_VALUE, // default
                DEFAULT_TIME); // maximum
        this.properties.add(pot2TimeParameter);

        this.load1FrequencyParameter = new IntParameter(
                "Load1Frequency", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.load1FrequencyParameter.value = CBusOccupancySensorUnit.this.load1Frequency;
                    }
                }, // handler
                MIN_VALUE, // minimum
                MIN_VALUE, // default
                DEFAULT_FREQUENCY); // maximum
        this.properties.add(load1FrequencyParameter);

        this.load2FrequencyParameter = new IntParameter(
                "Load2Frequency", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.load2FrequencyParameter.value = CBusOccupancySensorUnit.this.load2Frequency;
                    }
                }, // handler
                MIN_VALUE, // minimum
                MIN_VALUE, // default
                DEFAULT_FREQUENCY); // maximum
        this.properties.add(load2FrequencyParameter);

        this.sensor1StatusParameter = new BooleanParameter(
                "Sensor1Status", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.sensor1StatusParameter.value = CBusOccupancySensorUnit.this.sensor1Status;
                    }
                }, // handler
                false // default value
        );
        this.properties.add(sensor1StatusParameter);

        this.sensor2StatusParameter = new BooleanParameter(
                "Sensor2Status", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.sensor2StatusParameter.value = CBusOccupancySensorUnit.this.sensor2Status;
                    }
                }, // handler
                false // default value
        );
        this.properties.add(sensor2StatusParameter);

        this.relay1FailsafeParameter = new BooleanParameter(
                "Relay1Failsafe", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.relay1FailsafeParameter.value = CBusOccupancySensorUnit.this.relay1Failsafe;
                    }
                }, // handler
                false // default value
        );
        this.properties.add(relay1FailsafeParameter);

        this.relay2FailsafeParameter = new BooleanParameter(
                "Relay2Failsafe", // name
                "TODO", // help
                2, // read access level
                8, // write access level
                new ParameterHook() {
                    @Override
                    public final void beforeRead() {
                        CBusOccupancySensorUnit.this.relay2FailsafeParameter.value = CBusOccupancySensorUnit.this.relay2Failsafe;
                    }
                }, // handler
                false // default value
        );
        this.properties.add(relay2FailsafeParameter);
    }

    /**
     * Decodes one status reply: bits 0 and 1 of buffer[0] give the two sensor states, bits 0 and 1
     * of buffer[1] give the two failsafe flags, and buffer[2] and buffer[3] are stored as the raw
     * load frequencies. For example buffer[0] = 0x02 sets sensor1Status false and sensor2Status
     * true. On a null reply it returns false and leaves every field as it was.
     */
    private boolean readInputStatus(Address addr)
    {
        int[] buffer =
            new UnitStatusRequest().queryArray(addr, network, address, 24);
        if (buffer == null) {
            return false;
        }
        sensor1Status = ((buffer[0] & 0x01) == 0x01);
        sensor2Status = (((buffer[0] & 0x02) >>> 1) == 0x01);
        relay1Failsafe = ((buffer[1] & 0x01) == 0x01);
        relay2Failsafe = (((buffer[1] & 0x02) >>> 1) == 0x01);
        load1Frequency = buffer[2];
        load2Frequency = buffer[3];
        return true;
    }

    /**
     * Takes the pot times from buffer[2] and buffer[3] of a separate status reply. Integer
     * division by 16 keeps only the upper four bits, so 0x50 gives 5 and 0xff gives 15. A null
     * reply returns false and leaves both times unchanged.
     */
    private boolean readPotLevels(Address addr)
    {
        int[] buffer =
            new UnitStatusRequest().queryArray(addr, network, address, 64);
        if (buffer == null) {
            return false;
        }
        pot1Time = buffer[2] / 16;
        pot2Time = buffer[3] / 16;
        return true;
    }

    /**
     * Accepts every address without checking it.
     */
    @Override
    protected final boolean isValid(Address addr)
    {
        return true;
    }

    /**
     * Uses &= rather than &&, so readInputStatus still runs when readPotLevels fails. The result
     * is true only if both reads succeed.
     */
    @Override
    protected final boolean readStatus(Address addr)
    {
        boolean ret = true;
        ret &= readPotLevels(addr);
        ret &= readInputStatus(addr);
        return ret;
    }

    /**
     * Initialised at declaration, unlike the seven fields below, so it exists before either
     * constructor body adds it to properties.
     */
    IntParameter pot1TimeParameter = new IntParameter(
            "Pot1Time", // name
            "TODO", // help
            2, // read access level
            8, // write access level
            new ParameterHook() {
                @Override
                public final void beforeRead() {
                    CBusOccupancySensorUnit.this.pot1TimeParameter.value = CBusOccupancySensorUnit.this.pot1Time;
                }
            }, // handler
            MIN_VALUE, // minimum
            MIN_VALUE, // default
            DEFAULT_TIME); // maximum
    /**
     * Assigned in both constructors; each one's hook reads back through this same field.
     */
    IntParameter pot2TimeParameter;
    IntParameter load1FrequencyParameter;
    IntParameter load2FrequencyParameter;
    BooleanParameter sensor1StatusParameter;
    BooleanParameter sensor2StatusParameter;
    BooleanParameter relay1FailsafeParameter;
    BooleanParameter relay2FailsafeParameter;
}
