/*
 * Runs the owning Network2's executeChecked with the response writer and reports true on success.
 * A CBusNetworkException does not propagate; it becomes a MethodResult carrying the exception's
 * message.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;

import java.util.StringTokenizer;

final class ExecuteCheckedCommand extends ParameterHook
{
    private Network2 owner;

    ExecuteCheckedCommand(Network2 parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final MethodResult parseCommand(StringTokenizer parameterFilter, ResponseWriter parameterWriter)
    {
        try
        {
            owner.executeChecked(parameterWriter);
            return new MethodResult(true);
        }
        catch (CBusNetworkException exception)
        {
            return new MethodResult(exception.getMessage());
        }
    }
}
