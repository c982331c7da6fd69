/*
 * Answers a command with the owning Network2's isRunning() value wrapped in a MethodResult. The
 * tokens and the writer passed in are not read.
 */
package unnamed;

import java.util.StringTokenizer;

final class BooleanQueryCommand extends ParameterHook
{
    private Network2 owner;

    BooleanQueryCommand(Network2 parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final MethodResult parseCommand(StringTokenizer parameterFilter, ResponseWriter parameterWriter)
    {
        boolean fieldValue = owner.isRunning();
        return new MethodResult(fieldValue);
    }
}
