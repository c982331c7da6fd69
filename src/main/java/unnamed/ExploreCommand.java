/*
 * Implements a topology explore command. The constructor sets the help text, the description and
 * an access level of 5. execute passes each whitespace-separated argument, as one interface
 * specification, to a new TopologyExplorer. Any TopologyException it raises is reported as a 408
 * response.
 */
package unnamed;

import com.brinono.cgate.cbus.topology.TopologyException;
import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

public final class ExploreCommand extends Command {

    public ExploreCommand()
    {
        String s = "Explore the topology of a set of network connections";

        String help[] = {
        		"syntax: TOPOLOGY EXPLORE <addresses>",
        		s,
                "<addresses> is a list of space-separated addresses in the form",
                "<type>@address;option=value;option=value",
                "  some examples are: serial@COM1 cni@192.168.1.40:10001",
                "  modem@COM2;number=55501234;username=222;password=2345"
        };
        
        accessController = new AccessLevel(5);
        description = s;
        setHelpLines(help);
    }

    @Override
    protected final boolean execute(ClientSession commandcontext, StringTokenizer t, CommandOutput co)
    {
        // The array is sized by countTokens, so the loop takes exactly the remaining tokens. With
        // no arguments the array is empty, explore throws, and the user gets a 408.
        String[] interfaces = new String[t.countTokens()];
        
        for (int y = 0; y < interfaces.length; y++)
            interfaces[y] = t.nextToken();

        TopologyExplorer te = new TopologyExplorer();
        
        try {
        	// false requests full exploration rather than the info-only report.
        	te.explore(interfaces, co, false);
        } catch (TopologyException ex) {
            co.queueResponse(408, ex.getMessage());
        }
        
        return false;
    }
}
