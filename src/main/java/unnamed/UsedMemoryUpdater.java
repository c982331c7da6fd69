package unnamed;

import com.brinono.cgate.CGateManager;

/**
 * This class is used to get the currently used memory.
 * */
public final class UsedMemoryUpdater extends ParameterHook {
    private CGateManager manager;

    public UsedMemoryUpdater(CGateManager manager) {
        this.manager = manager;
    }

    /**
     * The memory used updater callback.
     *
     */

    @Override
    public final void beforeRead() {
        // Heap in use is the allocated total minus the free part of it; for example 256 MB total
        // and 100 MB free gives 156 MB, stored in bytes as a string.
        manager.memoryUsed.value =
                String.valueOf(manager.runtime.totalMemory() - manager.runtime.freeMemory());
    }
}
