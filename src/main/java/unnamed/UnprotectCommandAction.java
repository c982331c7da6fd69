/*
 * Handles the group's UnProtect command by clearing its protected flag, ignoring any arguments,
 * and always answering success.
 */
package unnamed;

import java.util.StringTokenizer;

final class UnprotectCommandAction extends ParameterHook
{
    private Group2 group;

    UnprotectCommandAction(Group2 group)
    {
        this.group = group;
    }

    public final MethodResult parseCommand(StringTokenizer tokenizer, ResponseWriter handle)
    {
        this.group.protectedFlag.value = false;
        return new MethodResult(true);
    }
}
