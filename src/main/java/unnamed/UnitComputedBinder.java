package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

/** Task to perform parameter synchronisation with unit. */
public final class UnitComputedBinder extends ParameterHook
{
    /** Reference to the related unit. */
    private CBusUnit unit;

    /**
     * Creates a new action for the specified unit.
     * 
     * @param unit		Reference to the unit to perform actions on.
     */
    public UnitComputedBinder(CBusUnit unit)
    {
    	this.unit = unit;
    }
    
    /**
     * The setting gets a freshly built list on every read, so a value written to it earlier is not
     * kept.
     */
    @Override
    public final void beforeRead()
    {
        // Rebuilt on each read from the group numbers of the unit's slots.
        unit.slotGroupsSetting.value = unit.getSlotList();
    }
}
