package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class SerialSyncTask extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public SerialSyncTask(CBusUnit unit)
    {
    	this.unit = unit;
    }
    
    @Override
    public final void beforeRead()
    {
        // The setting is left unchanged when there is no cached data, so a read then returns the
        // previous value.
        if (this.unit.dataCache != null)
        {
            unit.unitBlockSetting.value=this.unit.dataCache.toString();
        }
    }
}
