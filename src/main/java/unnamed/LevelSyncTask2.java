package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class LevelSyncTask2 extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public LevelSyncTask2(CBusUnit unit)
    {
    	this.unit = unit;
    }
    
    @Override
    public final void beforeRead()
    {
        // The label is copied only while cached data exists, though the value copied is the label,
        // not the cache.
        if (this.unit.dataCache != null)
        {
            unit.catalogNumberSetting.value = this.unit.label;
        }
    }
    
    @Override
    public final void afterWrite()
    {
    	// Writes go back into the unit label, the reverse of beforeRead.
    	unit.label = unit.catalogNumberSetting.value;
    }
}
