/*
 * Registers the "dbupdate" command at access level 4 and hands each call to a new DbUpdateTask,
 * which does all the parsing and replying.
 */
package unnamed;

import java.util.StringTokenizer;

public final class DbUpdateCommand extends TagDbCommand
{

    public DbUpdateCommand()
    {
        accessController = new AccessLevel(4);
        CommandRegistry.register("dbupdate", this);
    }

    @Override
    public final boolean execute(ClientSession clientSession, StringTokenizer tokens, CommandOutput reply)
    {
        DbUpdateTask performOperation = new DbUpdateTask(this);
        return performOperation.run(clientSession, tokens, reply);
    }
}
