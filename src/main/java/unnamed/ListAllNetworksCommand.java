package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The "net list_all" command.
 */
public final class ListAllNetworksCommand extends Command
{

    /**
     * Creates a new ListAllNetworksCommand.
     */
    public ListAllNetworksCommand()
    {
        description = "Return a list of all networks defined in ALL projects";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET LIST_ALL",
        "Return a list of all networks defined in ALL projects."
    }
);
    }


    /**
     * Implements the command.  This results in one status line of
     * responsecode 135 for each network found, or a line of responsecode
     * 132 if no networks were found.
     *
     * @param  session  The command session.
     * @param  tokens   Command arguments.
     * @param  out      The command output for the response.
     *
     * @return false.
     */
    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokens, CommandOutput out)
    {
        // Any argument at all is refused with 400; a null tokenizer counts as no arguments.
        if (tokens != null && tokens.hasMoreTokens())
        {
            out.queueResponse(400, null);
            return false;
        }

        // The items are cast to Network2 below, so every item must be a network.
        List items = ProjectManager.getAllItems();

        int responseCode;
        String msg;

        if (items.size() > 0)
        {
            Iterator i = items.iterator();
            while (i.hasNext())
            {
                Network2 network = (Network2)i.next();

                // Each network gets its own 135 line, so a client reads lines until the command
                // completes.
                responseCode = 135;
                msg = network.describe(true);

                out.queueResponse(responseCode, msg);
            }
        }
        else
        {
            // 132 is sent only when the list is empty, never together with 135 lines.
            responseCode = 132;
            msg = "no networks found";

            out.queueResponse(responseCode, msg);
        }
        return false;
    }
}
