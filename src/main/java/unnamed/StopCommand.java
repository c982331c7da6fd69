/*
 * Implements the STOP command, which flags a backgrounded command of the current session for
 * stopping, found by its id.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.cmd.CommandInterfaceException;

import java.util.StringTokenizer;

final class StopCommand extends Command
{
    StopCommand()
    {
        accessController = new AccessLevel(3);
        setHelpLines(new String[] {
            "Syntax:  STOP <command-id>", "Stops a backgrounded command if the command can be stopped", " <command-id> is the id of the command to be stopped."
        });
    }

    /**
     * Returns false on every path, and problems are reported through queued responses. The session
     * comes from commandoutput.context, and its commands map resolves the id to the running
     * command's output object.
     */
    @Override
    protected final boolean execute(ClientSession clientsession, StringTokenizer stringtokenizer, CommandOutput commandoutput)
    {
        // With no id at all, the generic failure report is used instead of a specific response.
        if(!stringtokenizer.hasMoreTokens())
        {
            reportFailure(commandoutput);
            return false;
        }
        String s;
        if((s = stringtokenizer.nextToken()) == null)
        {
            commandoutput.queueResponse(401, null);
            return false;
        }
        // Each failed check throws, so one catch turns it into a single response carrying the
        // message; an unknown id gives "Stop failed: Bad ID, or no command found".
        try
        {
            String s1 = s;
            CommandOutput commandoutput1 = commandoutput;
            if(commandoutput.context == null)
                throw new CommandInterfaceException("Stop not available");
            Session session = commandoutput1.context;
            String s2 = s1;
            Session session1 = session;
            if(s2 == null)
                throw new CommandInterfaceException("No command Id given");
            CommandOutput commandoutput2;
            if((commandoutput2 = (CommandOutput)session1.commands.get(s2)) == null)
                throw new CommandInterfaceException("Bad ID, or no command found");
            int i = 1;
            CommandOutput commandoutput3 = commandoutput2;
            // flag the backgrounded command so that it stops
            commandoutput2.stopRequested = true;
        }
        catch(Exception exception)
        {
            commandoutput.queueResponse(408, (new StringBuilder("Stop failed: ")).append(exception.getMessage()).toString());
        }
        return false;
    }
}
