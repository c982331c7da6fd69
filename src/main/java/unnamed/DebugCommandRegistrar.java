/*
 * Registers the DEBUG command under the name "debug" in the command registry.
 */
package unnamed;

public final class DebugCommandRegistrar extends Marker {
	
	public static void register() {
		CommandRegistry.register("debug", new DebugCommand());
	}
	
}
