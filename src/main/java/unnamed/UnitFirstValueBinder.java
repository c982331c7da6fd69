package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class UnitFirstValueBinder extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public UnitFirstValueBinder(CBusUnit unit)
    {
    	this.unit = unit;
    }
    
    /**
     * A read throws if applications is null or empty.
     */
    @Override
    public final void beforeRead()
    {
        // Copies the primary application into applicationSetting before each read.
        unit.applicationSetting.value = unit.applications[0];
    }
}
