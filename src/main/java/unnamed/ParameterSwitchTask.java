package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;

/** Task to perform parameter synchronisation with unit. */
public final class ParameterSwitchTask extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public ParameterSwitchTask(CBusUnit unit)
    {
    	this.unit = unit;
    }

    @Override
    public final void beforeRead()
        throws ParameterOperationFailedException
    {
    	int[] flags;
	    
	    // query the parameter from the unit before reading it back
        ExtendedReplyParser reader = new ExtendedReplyParser();
        reader.context = unit.getIdentity();
        reader.setNetwork(unit.getNetwork());
        // Requests one byte from parameter address 0x3E of this unit.
        reader.setupReply(unit.address, 0x3E, 0x01);

        // read value from unit
        try
        {
            reader.execute();
        }
        catch (CBusCommandException exception)
        {
            throw new ParameterOperationFailedException(
                    "Can not get parameter from unit");
        }
    	
        // The command must succeed before the parameters are read; either failure surfaces as the
        // same exception.
        flags = unit.readParameters(unit.getIdentity(), 0x3E, 0x01);
        
        if (flags == null)
        {
        	throw new ParameterOperationFailedException(
		            "Can not get parameter from unit");
        }
        
        // Bit 0x08 set means learning is disabled, so the setting is the inverted bit.
        unit.learnEnableSetting.value = (flags[0] & 0x08) == 0x00;
    }
    
	@Override
	public final void afterWrite()
	    throws ParameterOperationFailedException
	{
	    // Set the status on the unit
	    UnitCommand command = new UnitCommand();
	    command.target = unit.getIdentity();
	    command.setTarget(unit.getNetwork());
	
	    command.target = unit.getIdentity();
	    // Writes the inverted setting into bit 0x08 of parameter 0x3E, matching the reading in
	    // beforeRead.
	    if (!command.setStatusBit(unit.getIdentity(),
	                              unit.address,
	                              0x3E,
	                              0x08,
	                              !(unit.learnEnableSetting.value)))
	    {
	        throw new ParameterOperationFailedException(
	                "Parameter set failed");
	    }
	}
}
