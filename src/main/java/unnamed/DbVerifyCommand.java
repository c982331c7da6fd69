/*
 * Registers the "dbverify" command at access level 4. Each call creates a new DbVerifyTask and
 * passes it no tokens.
 */
package unnamed;

import java.util.StringTokenizer;

public final class DbVerifyCommand extends TagDbCommand
{

    public DbVerifyCommand()
    {
        accessController = new AccessLevel(4);
        CommandRegistry.register("dbverify", this);
    }

    @Override
    public final boolean execute(ClientSession clientSession, StringTokenizer tokens, CommandOutput reply)
    {
        DbVerifyTask performOperation = new DbVerifyTask(this);
        return performOperation.run(clientSession, reply);
    }

    private CommandOutput reply;
}
