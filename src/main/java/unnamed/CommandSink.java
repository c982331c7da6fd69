/*
 * Lets an object hand back lines of debugging text for inspection.
 */
package unnamed;

import com.brinono.cgate.debug.DebugStrings;

public interface CommandSink {
	
	DebugStrings getDebugStrings();
	
}
