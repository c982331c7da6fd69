/*
 * Runs the owning Network2's execute with the response writer, and a true MethodResult follows
 * only if that returns normally. A CBusNetworkException is caught and turned into a MethodResult
 * holding its message.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;

import java.util.StringTokenizer;

final class ExecuteCommand extends ParameterHook
{
    private Network2 owner;

    ExecuteCommand(Network2 parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final MethodResult parseCommand(StringTokenizer parameterFilter, ResponseWriter parameterWriter)
    {
        try
        {
            owner.execute(parameterWriter);
        }
        catch (CBusNetworkException exception)
        {
            return new MethodResult(exception.getMessage());
        }

        return new MethodResult(true);
    }
}
