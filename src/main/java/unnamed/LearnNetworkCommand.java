/*
 * Handles NET LEARN. It parses a network address and three values (application, grade and group)
 * and builds a RampPacket for the first matching network, which it then sends. Each value is first
 * limited to 0..255 by requireIntegerRange. The grade is then narrowed to the accepted learn
 * operations before any packet is made. The packet is given its context and network, then the
 * three values, and only then sent. A send failure is answered with 408, otherwise success is
 * reported, and the method always returns false.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cmd.Command;

import java.util.List;
import java.util.StringTokenizer;

/**
 * The "net learn" command.
 */
public final class LearnNetworkCommand extends Command
{

    /**
     * Creates a new "net learn" command.
     */
    public LearnNetworkCommand()
    {
        description = "Enable or disable learn command for given network and application";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET LEARN <net-address> <app-number> <grade> <group>",
        "Return a list of networks defined in the current project.",
        " <net-address> is the address of the network",
        " <app-number> is the application to send the command for",
        " <grade> is the learn operation to perform given as an integer:",
        "   init relay $1",
        "   init dim   $2",
        "   cancel     $80",
        "   exit relay $81",
        "   exit dim   $82",
        "   exit area  $83",
        " <group> is the group number to learn."
    }
);
    }


    /**
     * Execute the command.
     * @param session The session in which the command is running.
     * @param as      An argument list containing <b><i>net-address app-number grade group</i></b>.
     * @param out     The response output handler.
     *
     * @return false.
     */
    @Override
    protected final boolean execute(ClientSession session, StringTokenizer as, CommandOutput out)
    {
        List c = null;
        RampPacket packet;
        int application;
        int operation;
        int group;

        try
        {
            c = requireObjectList(nextToken(as), out, "<network>", session);
            application = requireIntegerRange(nextToken(as), out, "<application-number>", 0, 255);

            operation = requireIntegerRange(nextToken(as), out, "<grade>", 0, 255);
            // valid grades are 1..2 and 128..131
            if (operation <= 0 || operation > 2 && operation < 128 || operation > 131)
            {
                // A rejected grade gets the generic failure response, and the command returns
                // before the group is parsed.
                reportFailure(out);
                return false;
            }

            group = requireIntegerRange(nextToken(as), out, "<group-number>", 0, 255);
            checkNoExtraArgs(as, out);
        }
        catch(ArgException x)
        {
            return false;
        }

        // If the address matches nothing, the reply is 401 and no packet is built.
        if(c.size() == 0)
        {
            out.queueResponse(401, null);
            return false;
        }

        Network2 network = (Network2)c.get(0);
	packet = new RampPacket(out.getInfo());
	// The context comes from the same info object the packet was created with.
	packet.context = ManagedObject.getMethodsFor(out.getInfo());
	packet.setNetwork(network);
	packet.setRampArgs(application, operation, group);

	try
	{
	    packet.send();
	    reportSuccess(out);
	}
        catch(CBusCommandException nex)
        {
            // Only a CBusCommandException from send is caught, and its message is prefixed so the
            // reply names the learn command.
            out.queueResponse(408, "Learn command failed: " + nex.getMessage());
        }

        return false;
    }
}
