/*
 * Models a four-channel temperature sensor whose readings are cached in per-channel low, high and
 * status fields and published as eight string parameters. isValid, readAllChannels and the
 * loadChannel methods fill the cache by reading three values per channel from addresses 128, 144,
 * 160 and 176, in the order low byte, high byte, status. Each parameter's beforeRead hook converts
 * the cached values at read time, with temperatures going through decodeTemperature. A parameter
 * read therefore shows the latest cache contents and does not itself read the bus. readUnitMode
 * independently sets the project name from a version block.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.UnitModeReader;
import unnamed.StringParameter;
import unnamed.ParameterHook;

public class CBusDigitalTemperatureSensor extends CBusOEMUnit implements UnitModeReader 
{
    /**
     * Class constructor: sets up the class indicator/parameter members. The low/high/status byte variables are set in {@link #isValid(Address)} .
     */
    public CBusDigitalTemperatureSensor(CBusNetwork network, int unitAddress, String description, String projectName, int firmware, int category,
            int flags) 
    {
        // channel1Temperature comes from its field initializer, which runs before this body, so it
        // can be added before the other seven parameters are built below.
        super(network, unitAddress, description, projectName, firmware, category, flags);
        
        // Unit Temperature indicators -------------------------------------------------------
        this.properties.add(channel1Temperature);
        
        // Hooks only format the cached fields; the status text is -1 until the channel's block has
        // been read successfully.
        channel1StatusIndicator = new StringParameter("Channel1_Status", "The status of the sensor on channel 1", 2, 8, new ParameterHook() 
        {
            @Override
            public final void beforeRead() {
                channel1StatusIndicator.value = Integer.toString(channel1Status);
            }
        }, "");
        
        this.properties.add(channel1StatusIndicator);
        // Before the first successful read, high and low are both 0, so this reports 0.0.
        channel2Temperature = new StringParameter("Channel2_Temperature", "The temperature given by the sensor on channel 2 (degrees C)", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead()
            {
                channel2Temperature.value = Double.toString(decodeTemperature(channel2High, channel2Low));
            }

        }, "");
        this.properties.add(channel2Temperature);
        channel2StatusIndicator = new StringParameter("Channel2_Status", "The status of the sensor on channel 2", 2, 8, new ParameterHook() 
        {
            @Override
            public final void beforeRead()
            {
                channel2StatusIndicator.value = Integer.toString(channel2Status);
            }

        }, "");
        this.properties.add(channel2StatusIndicator);
        channel3Temperature = new StringParameter("Channel3_Temperature", "The temperature given by the sensor on channel 3 (degrees C)", 2, 8, new ParameterHook() 
        {
            @Override
            public final void beforeRead() 
            {
                channel3Temperature.value = Double.toString(decodeTemperature(channel3High, channel3Low));
            }

        }, "");
        this.properties.add(channel3Temperature);
        channel3StatusIndicator = new StringParameter("Channel3_Status", "The status of the sensor on channel 3", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                channel3StatusIndicator.value = Integer.toString(channel3Status);
            }

        }, "");
        this.properties.add(channel3StatusIndicator);
        channel4Temperature = new StringParameter("Channel4_Temperature", "The temperature given by the sensor on channel 4 (degrees C)", 2, 8, new ParameterHook() 
        {
            @Override
            public final void beforeRead() 
            {
                channel4Temperature.value = Double.toString(decodeTemperature(channel4High, channel4Low));
            }

        }, "");
        this.properties.add(channel4Temperature);
        channel4StatusIndicator = new StringParameter("Channel4_Status", "The status of the sensor on channel 4", 2, 8, new ParameterHook() 
        {
            @Override
            public final void beforeRead()
            {
                channel4StatusIndicator.value = Integer.toString(channel4Status);
            }
        }, "");
        this.properties.add(channel4StatusIndicator);
    }

    @Override
    protected final boolean isValid(Address address)
    {
        // Starts from the base class result; every channel block is attempted even after an
        // earlier one fails, so channels that do answer still update.
        boolean ok = super.isValid(address);
        int[] tempInfo;

        // Read and decode channel 1 temperature status information
        if((tempInfo = readBlock(address, 128, 3, true)) == null)
        {
            // On read failure, no chance this device is ready
            ok = false;
        }
        else
        {
            // A failed read skips this branch and leaves the channel's previous values in place.
            this.channel1Low = tempInfo[0];
            this.channel1High = tempInfo[1];
            this.channel1Status = tempInfo[2];
        }

        // Read and decode channel 2 temperature status information
        if((tempInfo = readBlock(address, 144, 3, true)) == null)
        {
            // On read failure, no chance this device is ready
            ok = false;
        }
        else
        {
            this.channel2Low = tempInfo[0];
            this.channel2High = tempInfo[1];
            this.channel2Status = tempInfo[2];
        }

        // Read and decode channel 3 temperature status information
        if((tempInfo = readBlock(address, 160, 3, true)) == null)
        {
            // On read failure, no chance this device is ready
            ok = false;
        }
        else
        {
            this.channel3Low = tempInfo[0];
            this.channel3High = tempInfo[1];
            this.channel3Status = tempInfo[2];
        }

        // Read and decode channel 4 temperature status information
        if((tempInfo = readBlock(address, 176, 3, true)) == null)
        {
            // On read failure, no chance this device is ready
            ok = false;
        }
        else
        {
            this.channel4Low = tempInfo[0];
            this.channel4High = tempInfo[1];
            this.channel4Status = tempInfo[2];
        }
        
        // Return logical ANDing of read operations
        return ok;
    }
    
    /**
     * Read the version information and set this objects project name appropriately.
     * 
     * @return - True if the version is read successfully and project name updated, false otherwise.
     */
    @Override
    public final boolean readUnitMode(Address address)
    {
        int[] firmwareVersion;
        // Four values are requested but only the first three are used; for example [2, 5, 1, 9]
        // gives "2.5.1".
        if((firmwareVersion = readBlock(address, 112, 4, true)) == null)
        {
            return false;
        }
        
        // Set the project name to the three octet version information string
        setProjectName(Integer.toString(firmwareVersion[0]) + '.' + Integer.toString(firmwareVersion[1]) + '.' + Integer.toString(firmwareVersion[2]));
        
        // Success
        return true;
    }

    /**
     * For each channel, store the encoded temperature and status information.
     * 
     * @param address - The CBus Address of this unit
     * @return - True if status information is read successfully for each channel, false otherwise.
     */
    private boolean readAllChannels(Address address) 
    {
        // Same reads as isValid without the base class check; starts true and any failed channel
        // turns it false.
        boolean ok = true;
        int[] tempInfo;
        
        if((tempInfo = readBlock(address, 128, 3, true)) == null) {
            ok = false;
        } else {
            this.channel1Low = tempInfo[0];
            this.channel1High = tempInfo[1];
            this.channel1Status = tempInfo[2];
        }
            
        if((tempInfo = readBlock(address, 144, 3, true)) == null) {
            ok = false;
        } else {
            this.channel2Low = tempInfo[0];
            this.channel2High = tempInfo[1];
            this.channel2Status = tempInfo[2];
        }
                
        if((tempInfo = readBlock(address, 160, 3, true)) == null) {
            ok = false;
        } else {
            this.channel3Low = tempInfo[0];
            this.channel3High = tempInfo[1];
            this.channel3Status = tempInfo[2];
        }
                    
        if((tempInfo = readBlock(address, 176, 3, true)) == null) {
            ok = false;
        } else {
            this.channel4Low = tempInfo[0];
            this.channel4High = tempInfo[1];
            this.channel4Status = tempInfo[2];
        }
        
        return ok;
    }
    
    /**
     * Refreshes channel 1 alone; on failure its cached values are left unchanged.
     */
    private boolean loadChannel1(Address address) 
    {
        int[] tempInfo;
        
        if((tempInfo = readBlock(address, 128, 3, true)) == null) {
            return false;
        } else {
            this.channel1Low = tempInfo[0];
            this.channel1High = tempInfo[1];
            this.channel1Status = tempInfo[2];
            
            return true;
        }
    }
    
    private boolean loadChannel2(Address address) 
    {
        int[] tempInfo;
        
        // Channel 2 block sits 16 addresses above channel 1's.
        if((tempInfo = readBlock(address, 144, 3, true)) == null) {
            return false;
        } else {
            this.channel2Low = tempInfo[0];
            this.channel2High = tempInfo[1];
            this.channel2Status = tempInfo[2];
            
            return true;
        }
    }    
    
    private boolean loadChannel3(Address address)
    {
        int[] tempInfo;
        
        if((tempInfo = readBlock(address, 160, 3, true)) == null) {
            return false;
        } else {
            this.channel3Low = tempInfo[0];
            this.channel3High = tempInfo[1];
            this.channel3Status = tempInfo[2];
            
            return true;
        }
    }    
    
    private boolean loadChannel4(Address address) 
    {
        int[] tempInfo;
        
        // Channel 4 block at 176, the last of the four spaced 16 apart.
        if((tempInfo = readBlock(address, 176, 3, true)) == null) {
            return false;
        } else {
            this.channel4Low = tempInfo[0];
            this.channel4High = tempInfo[1];
            this.channel4Status = tempInfo[2];
            return true;
        }
    }
    
    // Converts a signed 16-bit reading in 1/16 degree steps to degrees
    public static double decodeTemperature(int high, int low)
    {
        // A high byte of 128 or more marks a negative two's complement reading, so the magnitude
        // is rebuilt from the byte complements: high 0xFE, low 0x70 gives (1 << 8) + 144 = 400, so
        // -25.0. Subtraction binds tighter than the shift, so 255 - high is computed first.
        if(high >= 128)
        {
            // Edge case: high 0xFF, low 0x00 gives 0 + 256 = 256, so -16.0, matching the 16-bit
            // value 0xFF00.
            return 0.0D - ((255 - high << 8) + (256 - low)) / 16.0D;
        }
        else
        {
            // Example: high 0x01, low 0x90 gives 256 + 144 = 400, so 25.0.
            return ((high << 8) + low) / 16.0D;
        }
    }
    
    private double channel1Degrees() 
    {
        // Decodes from the cached fields only; no bus read happens here.
        double degrees = decodeTemperature(this.channel1High, this.channel1Low);
        return degrees;
    }
    
	private double channel2Degrees() 
	{
        double degrees = decodeTemperature(this.channel2High, this.channel2Low);
        return degrees;
    }
    
	private double channel3Degrees() 
	{
        double degrees = decodeTemperature(this.channel3High, this.channel3Low);
        return degrees;
    }
	
    private double channel4Degrees()
    {
        double degrees = decodeTemperature(this.channel4High, this.channel4Low);
        return degrees;
    }
    
	/**
	 * @return Channel 1 temperature as text
	 */
	final String channel1TemperatureText()
	{
		// Produces the same text as the Channel1_Temperature hook.
		return Double.toString(decodeTemperature(channel1High, channel1Low));
	}

	/**
	 * @return Channel 2 temperature as text
	 */
	final String channel2TemperatureText()
	{
		return Double.toString(decodeTemperature(channel2High, channel2Low));
	}

	/**
	 * @return Channel 3 temperature as text
	 */
	final String channel3TemperatureText()
	{
		return Double.toString(decodeTemperature(channel3High, channel3Low));
	}

    /**
     * @return Channel 4 temperature as text
     */
    final String channel4TemperatureText()
    {
        return Double.toString(decodeTemperature(channel4High, channel4Low));
    }

    /**
     * @return Channel 1 status as text
     */
    final String channel1StatusText()
    {
        // Shows -1 until channel 1's block has been read.
        return Integer.toString(channel1Status);
    }
    
    /**
     * @return Channel 2 status as text
     */
    final String channel2StatusText()
    {
        return Integer.toString(channel2Status);
    }
    
    /**
     * @return Channel 3 status as text
     */
    final String channel3StatusText()
    {
        return Integer.toString(channel3Status);
    }

    /**
     * @return Channel 4 status as text
     */
    final String channel4StatusText()
    {
    	// Shows -1 until channel 4's block has been read.
    	return  Integer.toString(channel4Status);
    }

    /**
     * Declared with an initializer so it exists before the constructor body runs; the other seven
     * parameters stay null until the constructor assigns them.
     */
    StringParameter channel1Temperature = new StringParameter("Channel1_Temperature", "The temperature given by the sensor on channel 1 (degrees C)", 2, 8, new ParameterHook() {
        @Override
        public final void beforeRead()
        {
            channel1Temperature.value = Double.toString(decodeTemperature(channel1High, channel1Low));
        }
    }, "");
    StringParameter channel1StatusIndicator;
    StringParameter channel2Temperature;
    StringParameter channel2StatusIndicator;
    StringParameter channel3Temperature;
    StringParameter channel3StatusIndicator;
    StringParameter channel4Temperature;
    StringParameter channel4StatusIndicator;
    
    /**
     * Raw bytes from the last successful read of each channel; the zero defaults decode to 0.0.
     */
    int channel1Low = 0x00;
    int channel1High = 0x00;
    /**
     * Stays -1 until a status value has been read for the channel.
     */
    int channel1Status = -1;
    int channel2Low = 0x00;
    int channel2High = 0x00;
    int channel2Status = -1;
    int channel3Low = 0x00;
    int channel3High = 0x00;
    int channel3Status = -1;
    int channel4Low = 0x00;
    int channel4High = 0x00;
    int channel4Status = -1;
    
}
