/*
 * Runs a whole-project verification of the client's tag database, reports each difference found,
 * then a summary line.
 */
package unnamed;

import com.brinono.cgate.tag.TagVerifyException;

public final class DbVerifyTask
    implements DifferenceListener
{

    public DbVerifyTask(DbVerifyCommand command)
    {
        owner = command;
    }

    public final boolean run(ClientSession clientSession, CommandOutput reply)
    {
        String clientLabel = clientSession.getLabel();
        TagDatabase tagDatabase;
        // The reply is stored before verifyProject runs, because onDifference writes each
        // difference to it during that call.
        this.reply = reply;
        tagDatabase = TagDatabasePlugin.findDatabase(clientLabel, null);
        if(tagDatabase == null)
        {
            DbVerifyCommand.reportNoTagDatabase(reply);
            return false;
        }

        int differenceCount = 0;
        try {
            differenceCount = tagDatabase.verifyProject(clientSession.getLabel(), this);
        }
        catch(TagVerifyException e)
        {
            reply.queueResponse(408, e.getMessage());
            reply.flushResponse();
            return false;
        }
        // Example: three differences give 408 "(Verify failed: 3 differences)", and none gives
        // 200.
        if(differenceCount == 0) {
            reply.queueResponse(200, null);
        } else {
            reply.queueResponse(408, (new StringBuilder("(Verify failed: ")).append(Integer.toString(differenceCount)).append(" differences)").toString());
        }
        reply.flushResponse();
        return false;
    }

    @Override
    public final void onDifference(TagDifference difference)
    {
        // Called by the database for each difference while verifyProject is running.
        difference.report(reply);
    }

    private CommandOutput reply;

    private DbVerifyCommand owner;
}
