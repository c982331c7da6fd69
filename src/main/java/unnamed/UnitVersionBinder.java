package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class UnitVersionBinder extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public UnitVersionBinder(CBusUnit unit)
    {
    	// The unit is kept, so each read sees its version at that moment.
    	this.unit = unit;
    }
    
    @Override
    public final void beforeRead()
    {
        // Copies the firmware version into versionSetting before each read.
        unit.versionSetting.value = unit.firmwareVersion;
    }
}
