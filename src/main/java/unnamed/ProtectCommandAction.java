/*
 * Handles the group's Protect command by setting its protected flag, ignoring any arguments, and
 * always answering success.
 */
package unnamed;

import java.util.StringTokenizer;

final class ProtectCommandAction extends ParameterHook
{
    private Group2 group;

    ProtectCommandAction(Group2 group)
    {
        this.group = group;
    }

    public final MethodResult parseCommand(StringTokenizer tokenizer, ResponseWriter handle)
    {
        this.group.protectedFlag.value = true;
        return new MethodResult(true);
    }
}
