/*
 * Passes the remaining tokens and the writer to the owning Network2's processTokens, ignores what
 * it returns and answers true. A MethodException from that call propagates to the caller.
 */
package unnamed;

import com.brinono.cgate.sys.expose.MethodException;

import java.util.StringTokenizer;

final class HandleTokensCommand extends ParameterHook
{
    private Network2 owner;

    HandleTokensCommand(Network2 parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final MethodResult parseCommand(StringTokenizer parameterFilter, ResponseWriter parameterWriter)
        throws MethodException
    {
        owner.processTokens(parameterFilter, parameterWriter);
        return new MethodResult(true);
    }
}
