/*
 * Implements a DEBUG command that resolves an object identifier. When the first match can report
 * debug lines, it sends each line back as a 300 response.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.debug.DebugStrings;

import java.util.Iterator;
import java.util.StringTokenizer;

public final class DebugCommand extends Command {
	
	public DebugCommand() {
		if (BuildInfo.isPreRelease()) {
			// Both build kinds require access level 5.
			this.accessController = new AccessLevel (5);
		} else {
			this.accessController = new AccessLevel (5);
		}
		
		this.setHelpLines(new String[]{"syntax: DEBUG <object-id>",
				"Gather debugging information about an object.",
				"<object-id> must resolve to an object."});
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		AddressMatches objects;
		
		try {
			// A malformed argument makes findObject throw, and this method then returns false
			// without queuing a response itself.
			objects = this.findObject(nextToken(tokens), output, "<object>", context, false, (String) null);
		} catch (Command.ArgException e) {
			return false;
		}
		
		if (objects.objects.size() > 0) {
			ManagedObject first;
			// Only the first match is examined; any further matches are ignored.
			if ((first = objects.get(0)) instanceof CommandSink) {
				CommandSink sink = (CommandSink) first;
				DebugStrings strings = sink.getDebugStrings();
				Iterator lines = strings.iterator();
				
				while (lines.hasNext()) {
					output.queueResponse(300, (String) lines.next());
				}
			} else {
				output.queueResponse(408, "Object is not debuggable.");
			}
		} else {
			output.queueResponse(408, "Object does not exist.");
		}
		
		return false;
	}
	
}
