package unnamed;

import com.brinono.cgate.CGateManager;

/**
 * This Class is used to get the total memory.
 */
public final class TotalMemoryUpdater extends ParameterHook {
    private CGateManager manager;

    public TotalMemoryUpdater(CGateManager manager) {
        this.manager = manager;
    }

    /**
     * The total memory updater callback.
     *
     */
    @Override
    public final void beforeRead() {
        // This is the heap currently allocated, which may grow up to maxMemory.
        manager.memoryTotal.value = String.valueOf(manager.runtime.totalMemory());
    }
}
