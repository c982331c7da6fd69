package unnamed;

/**
 * Hook for the power property.
 */
final class PowerUpdater extends ParameterHook
{
    private CGroup owner = null;


    /**
     * Creates a PowerUpdater object for a given CGroup.
     * @param cGroup the owning CGroup object.
     */
    PowerUpdater(CGroup cGroup)
    {
        owner = cGroup;
    }


    /**
     * Refreshes the power property from the last sampled values.
     */
    @Override
    public final void beforeRead()
    {
        // Sums the last sampled terminal readings; no device is queried during a read.
        owner.powerProperty.value = CGroup.readPower(owner, false);
    }

}
