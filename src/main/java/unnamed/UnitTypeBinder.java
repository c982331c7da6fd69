package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class UnitTypeBinder extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public UnitTypeBinder(CBusUnit unit)
    {
    	// The unit is kept, so each read takes its values at that moment, not at construction.
    	this.unit = unit;
    }
    
    @Override
    public final void beforeRead()
    {
        // Copies the device type into typeSetting before each read; it is "?" until the unit is read.
        unit.typeSetting.value = unit.getUnitType();
    }
}
