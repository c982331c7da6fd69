package unnamed;

import com.brinono.cgate.CGateManager;

/**
 * Refreshes the free memory value of a CGateManager instance.
 */
public final class StatusTask extends ParameterHook
{
	private CGateManager manager;
	
	public StatusTask(CGateManager cm) {
		super();
		manager = cm;
	}
	
	/**
	 * Runs before each read of the parameter, so the reported value is current when read.
	 */
	@Override
	public final void beforeRead() {
		// Free heap in bytes of this JVM, stored as decimal text.
		manager.memoryFree.value = String.valueOf(manager.runtime.freeMemory());
	}
}
