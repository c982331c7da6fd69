/*
 * Answers a shutdown request with a 600 prompt to confirm, preceded by a 602 warning while the
 * manager is enabled.
 */
package unnamed;

import com.brinono.cgate.CGate;
import com.brinono.cgate.CGateManager;
import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

final class ShutdownCommand
	extends Command 
    {
    ShutdownCommand ()
	    {
	    accessController = new AccessLevel (4);
	    }
    @Override
    protected final boolean execute (ClientSession request, StringTokenizer
	    tokens, CommandOutput output)
	    {
	    CGateManager manager = CGate.manager;
	    if (manager.enabled)
	    	{
		output.queueResponse (602,
			"WARNING - C-Gate is running in server mode." 
			+ "  Shutdown is not recommended.");
		}
	    // With null text, the fixed prompt text is written followed by a full stop.
	    output.queueResponse (600, null);
	    return false;
	    }
    }
