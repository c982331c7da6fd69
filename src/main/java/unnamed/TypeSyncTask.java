package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class TypeSyncTask extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public TypeSyncTask(CBusUnit unit)
    {
    	this.unit = unit;
    }
    
    @Override
    public final void beforeRead()
    {
        // Copies nameOverride into version2Setting before each read so the setting reflects the
        // unit's current value.
        unit.version2Setting.value = unit.nameOverride;
    }
}
