/*
 * Exposes six DALI gateway indicators as string parameters, each showing a sixteen-value slice of
 * one shared status block. readStatus reads 96 values starting at statusBase into statusBytes.
 * Each parameter's beforeRead hook formats its own slice only when the parameter is read, so the
 * text reflects the last successful status read. readUnitMode separately reads two values and
 * turns them into a dotted project name.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.UnitModeReader;
import unnamed.StringParameter;
import unnamed.ParameterHook;

public class CBusDaliGateway extends CBusOEMUnit implements UnitModeReader {

	/**
	 * Absolute address of the first status value (8448); setParameterAddress subtracts it to get
	 * an offset into statusBytes.
	 */
	static int statusBase = 8192 + 256;
    /**
     * Six indicators of sixteen values each.
     */
    private static int statusLength = 24 * 4;
    
    public CBusDaliGateway(CBusNetwork network, int unitAddress, String description, String projectName, int firmware, int category,
            int flags) {
        super(network, unitAddress, description, projectName, firmware, category, flags);
        
        // unitPresent comes from a field initializer, which runs before this constructor body, so
        // it is already built here and is registered first.
        this.properties.add(unitPresent);

        // Each hook passes an absolute address 16 above the previous one, so unitStatus through
        // errorAcknowledged read offsets 16, 32, 48, 64 and 80.
        unitStatus = new StringParameter("UnitStatus", "DALI Unit Status Indicator", 2, 8, new ParameterHook()
        {

            @Override
            public final void beforeRead()
            {
                unitStatus.value = setParameterAddress(8192 + 272);
            }

        }, "");

        this.properties.add(unitStatus);
        lampStatus = new StringParameter("LampStatus", "DALI Lamp Status indicator", 2, 8, new ParameterHook()
        {

            @Override
            public final void beforeRead()
            {
                lampStatus.value = setParameterAddress(8192 + 288);
            }

        }, "");

        this.properties.add(lampStatus);
        lampPower = new StringParameter("LampPower", "DALI Lamp Power indicator", 2, 8, new ParameterHook()
        {

            @Override
            public final void beforeRead()
            {
                lampPower.value = setParameterAddress(8192 + 304);
            }

        }, "");

        this.properties.add(lampPower);
        powerFailure = new StringParameter("PowerFailure", "DALI Power Failure indicator", 2, 8, new ParameterHook()
        {

            @Override
            public final void beforeRead()
            {
                powerFailure.value = setParameterAddress(8192 + 320);
            }

        }, "");

        this.properties.add(powerFailure);
        errorAcknowledged = new StringParameter("ErrorAcknowledged", "DALI ErrorAcknowledged indicator", 2, 8, new ParameterHook()
        {

            @Override
            public final void beforeRead()
            {
                errorAcknowledged.value = setParameterAddress(8192 + 336);
            }

        }, "");

        this.properties.add(errorAcknowledged);
    }

	@Override
	protected final boolean readStatus(Address address) 
	{
        // The base class result is kept, but a failed block read forces false; statusBytes then
        // keeps its previous contents.
        boolean ready = super.readStatus(address);
        int[] status;
        if((status = readBlock(address, statusBase, statusLength, true)) == null) 
        {
            ready = false;
        } 
        else 
        {
            this.statusBytes = status;
        }
        return ready;
    }

	@Override
	public final boolean readUnitMode(Address address)
	{
        int[] modeInfo;
        // Reads two values from address 10; for example [3, 1] sets the project name to "3.1".
        if((modeInfo = readBlock(address, 10, 2, true)) == null)
        {
            return false;
        }
        
        setProjectName(Integer.toString(modeInfo[0]) + '.' + Integer.toString(modeInfo[1]));
        
        return true;
    }
	
    /**
     * Same block read as readStatus but without the base class status check.
     */
    private boolean readStatusBlock(Address address) 
    {
        int[] status;
        if((status = readBlock(address, statusBase, statusLength, true)) == null) 
        {
            return false;
        } 
        else 
        {
            this.statusBytes = status;
            return true;
        }
    }
    
    // Formats the 16 status values starting at the given parameter address
    private String setParameterAddress(int address)
    {
        // Example: unitStatus passes 8464, giving offset 16, so values 16 to 31 are joined.
        address -= statusBase;
        // Offset 80 is the highest allowed, since 80 + 15 = 95 is the last of the 96 values
        // requested; before any successful read, or for any other offset, sixteen -1 entries are
        // returned.
        if(this.statusBytes == null || address < 0 || address > 80)
        {
            return "-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1";
        }
        
        String addrStr = null;
        
        for(int m = 0 ; m < 16 ; m++) 
        {
            if(addrStr == null) 
            {
                addrStr = Integer.toString(this.statusBytes[address + m]);
            } 
            else 
            {
                addrStr = addrStr + ", " + Integer.toString(this.statusBytes[address + m]);
            }
        }
        
        return addrStr;
    }
    
    StringParameter unitPresent = new StringParameter("UnitPresent", "DALI Unit Present indicator", 2, 8, new ParameterHook() {
        @Override
        public final void beforeRead()
        {
            unitPresent.value = setParameterAddress(8192 + 256);
        }
    }, "");
    /**
     * Null until a status block read succeeds.
     */
    int[] statusBytes = null;

    StringParameter unitStatus;

    StringParameter lampStatus;

    StringParameter lampPower;

    StringParameter powerFailure;

    StringParameter errorAcknowledged;
}
