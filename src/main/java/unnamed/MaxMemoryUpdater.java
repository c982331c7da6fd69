package unnamed;

import com.brinono.cgate.CGateManager;

/**
 * This Class is used to get the maximum memory.
 */
public final class MaxMemoryUpdater extends ParameterHook {
    private CGateManager manager;

    public MaxMemoryUpdater(CGateManager manager) {
        this.manager = manager;
    }

    /**
     * The maximum memory updater callback.
     *
     */

    @Override
    public final void beforeRead() {
        // This is the upper limit the heap may grow to, in bytes.
        manager.memoryMaximum.value = String.valueOf(manager.runtime.maxMemory());
    }
}
