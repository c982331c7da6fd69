/*
 * Opens a new programming session from a session name and a unit address. Either token missing, or
 * a null tokenizer, gives code 400 with no message.
 */
package unnamed;

import java.util.StringTokenizer;

public final class CreateSessionCommand extends BaseCommand
{
    @Override
    protected final boolean execute
        ( ClientSession context,
          StringTokenizer tok,
          CommandOutput out )
    {
        if (tok == null)
        {
            out.queueResponse(400, null);
            return false;
        }
        if (!tok.hasMoreTokens())
        {
            out.queueResponse(400, null);
            return false;
        }
        String session_name = tok.nextToken();
        if (!tok.hasMoreTokens())
        {
            out.queueResponse(400, null);
            return false;
        }
        String unitaddr = tok.nextToken();

        String netwk_project = context.getPropertyOrDefault
            ("project", "TODO");
        // open refuses an empty name, a name already in use, or an address whose lock cannot be
        // obtained; any refusal gives 408.
        if (SessionRegistry.open(session_name, unitaddr, netwk_project))
        {
            reportSuccess(out);
        }
        else
        {
            out.queueResponse(408, "Unable to create programming session");
        }
        return false;
    }

}
