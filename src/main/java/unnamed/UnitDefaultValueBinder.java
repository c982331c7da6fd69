package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class UnitDefaultValueBinder extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public UnitDefaultValueBinder(CBusUnit unit)
    {
    	this.unit = unit;
    }
    
    /**
     * A value written to this setting lasts only until the next read replaces it.
     */
    @Override
    public final void beforeRead()
    {
        // The patch version is the byte read from the unit's parameter address (255 until read).
        unit.patchVersionSetting.value = unit.statusValue;
    }
}
