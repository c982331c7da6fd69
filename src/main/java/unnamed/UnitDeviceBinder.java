package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;

/** Task to perform parameter synchronisation with unit. */
public final class UnitDeviceBinder extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public UnitDeviceBinder(CBusUnit unit)
    {
    	this.unit = unit;
    }
    
    /**
     * A read always shows unit.address, so after a refused move the setting goes back to the
     * address the unit still has.
     */
    @Override
    public final void beforeRead()
    {
        // Copies the unit address into addressSetting before each read.
        unit.addressSetting.value = unit.address;
    }
    
    @Override
    public final void afterWrite()
        throws ParameterOperationFailedException
    {
    	// Writing the parameter moves the unit to the new address on the network. A refused move
    	// throws, and the next read shows the address the unit still has.
    	unit.changeAddress(unit.getIdentity(), unit.addressSetting.value);
    }
}
