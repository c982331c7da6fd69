/*
 * Calls the owning Network2's setFlag with true and the response writer, then answers true. The
 * tokens are ignored, and a MethodNotFoundException from setFlag propagates.
 */
package unnamed;

import com.brinono.cgate.sys.expose.MethodNotFoundException;

import java.util.StringTokenizer;

final class SetFlagTrueCommand extends ParameterHook
{
    private Network2 owner;

    SetFlagTrueCommand(Network2 parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final MethodResult parseCommand(StringTokenizer parameterFilter, ResponseWriter parameterWriter)
        throws MethodNotFoundException
    {
        owner.setFlag(true, parameterWriter);
        return new MethodResult(true);
    }
}
