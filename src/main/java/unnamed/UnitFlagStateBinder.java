package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class UnitFlagStateBinder extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public UnitFlagStateBinder(CBusUnit unit)
    {
    	this.unit = unit;
    }
    
    /**
     * Read and write both use seconds, so a written value reads back unchanged.
     */
    @Override
    public final void beforeRead()
    {
        // The parameter sync interval is kept in seconds on the unit.
        unit.psyncTimeSetting.value = unit.psyncIntervalSeconds;
    }
    
    /**
     * The value is taken as written, with no check; zero or a negative number goes straight into
     * psyncIntervalSeconds.
     */
    @Override
    public final void afterWrite()
    {
    	// Writes set the interval used by psyncIfDue from the next check on.
    	unit.psyncIntervalSeconds = unit.psyncTimeSetting.value;
    }
}
