package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class UnitSecondStateBinder extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public UnitSecondStateBinder(CBusUnit unit)
    {
    	this.unit = unit;
    }
    
    @Override
    public final void beforeRead()
    {
        // The error flags are the status byte that a parameter sync reads from the unit.
        unit.errorFlagsSetting.value = unit.mode;
    }
    
    @Override
    public final void afterWrite()
    {
    	// Writes only change the value held here; ResetErrorFlags clears them in the unit.
    	unit.mode = unit.errorFlagsSetting.value;
    }
}
