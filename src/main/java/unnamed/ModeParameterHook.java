package unnamed;

final class ModeParameterHook extends ParameterHook
{
    private NetworkBase owner;

    ModeParameterHook(NetworkBase parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final void beforeRead()
    {
        // Refreshes the exposed mode from the owner just before every read.
        owner.modeParameter.value = owner.mode;
    }
}
