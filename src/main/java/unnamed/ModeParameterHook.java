/*
 * Before the mode parameter is read, copies the owning Network2's current mode into it.
 */
package unnamed;

final class ModeParameterHook extends ParameterHook
{
    private Network2 owner;

    ModeParameterHook(Network2 parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final void beforeRead()
    {
        owner.modeParameter.value = owner.mode;
    }
}
