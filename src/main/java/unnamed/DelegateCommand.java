/*
 * Hands the remaining command tokens and the writer to the owning Network2's processTokens, and
 * wraps whatever it returns in a MethodResult.
 */
package unnamed;

import java.util.StringTokenizer;

final class DelegateCommand extends ParameterHook
{
    private Network2 owner;

    DelegateCommand(Network2 parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final MethodResult parseCommand(StringTokenizer parameterFilter, ResponseWriter parameterWriter)
    {
        return new MethodResult(owner.processTokens(parameterFilter, parameterWriter));
    }
}
