/*
 * Shows or changes the event reporting mode of the calling session's port.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.cmd.EventManagerException;

import java.util.StringTokenizer;

final class EventCommand extends Command {
	EventCommand() {
		this.accessController = new AccessLevel (2);
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		Session session;
		// The event controller comes from the session attached to the output. If there is no
		// session or no controller, the command answers 408.
		EventModeController events = (session = output.context) != null ? session.output : null;
		if (events == null) {
			output.queueResponse(408, "No event manager for this port");
			return false;
		} else {
			String mode = this.nextToken(tokens);
			if (mode == null) {
				// With no argument, the current levels for "e", "s" and "c" are joined into one
				// 306 response.
				output.queueResponse(306, events.formatLevel("e") + events.formatLevel("s") + events.formatLevel("c"));
			} else {
				try {
					// setMode rejects a bad mode with an EventManagerException, and its message
					// becomes the 408 text.
					events.setMode(mode);
					this.reportSuccess(output);
				} catch (EventManagerException e) {
					output.queueResponse(408, e.getMessage());
				}
			}
			
			return false;
		}
	}
}
