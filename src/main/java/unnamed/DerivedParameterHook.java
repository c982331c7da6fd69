/*
 * Before the derived parameter is read, refreshes its value from the owning Network2's
 * getCBusState().
 */
package unnamed;

final class DerivedParameterHook extends ParameterHook
{
    private Network2 owner;

    DerivedParameterHook(Network2 parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final void beforeRead()
    {
        owner.derivedParameter.value = owner.getCBusState();
    }
}
