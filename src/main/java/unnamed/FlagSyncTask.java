package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class FlagSyncTask extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public FlagSyncTask(CBusUnit unit)
    {
    	this.unit = unit;
    }
    
    @Override
    public final void beforeRead()
    {
        // Copies partName into partNameSetting before each read so the setting reflects the unit's
        // current value.
        unit.partNameSetting.value = unit.getPartName();
    }
}
