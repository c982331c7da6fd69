/*
 * Before the status parameter is read, copies the owning Network2's interfaceState into it.
 */
package unnamed;

final class StatusParameterHook extends ParameterHook
{
    private Network2 owner;

    StatusParameterHook(Network2 parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final void beforeRead()
    {
        owner.statusParameter.value = owner.interfaceState;
    }
}
