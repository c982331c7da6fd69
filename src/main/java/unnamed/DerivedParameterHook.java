package unnamed;

final class DerivedParameterHook extends ParameterHook
{
    private NetworkBase owner;

    DerivedParameterHook(NetworkBase parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final void beforeRead()
    {
        // The derived value is recomputed through the owner on every read; nothing is cached here.
        owner.derivedParameter.value = NetworkBase.access$300(owner);
    }
}
