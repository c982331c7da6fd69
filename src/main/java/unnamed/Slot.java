package unnamed;

/**
 * The level of one group slot of a unit, as last set by the unit or by a level event for the
 * slot's group, together with the ramp time that came with it.
 */
public final class Slot
{
    /** Target level of the slot, 0..255. */
    public int value;

    /** Ramp time that came with the last level, 0 for an immediate change. */
    public int rampTime;

    public Slot()
    {
    }

    public final void set(int level, int rampTime)
    {
        this.value = level;
        this.rampTime = rampTime;
    }

    /**
     * Records a level event for the slot's group: the level it goes to and the ramp time to get
     * there.
     */
    public final void update(int level, int rampTime)
    {
        this.set(level, rampTime);
    }

    /**
     * Sets the level as read from the unit; a level read back has no ramp.
     */
    public final void setValue(int level)
    {
        this.set(level, 0);
    }

    public final int getLevel()
    {
        return this.value;
    }
}
