package unnamed;

import com.brinono.cgate.CGateManager;

/**
 * Updates the Threads parameter of the cgate object before it is read.
 */
public final class ThreadCountAccessor extends ParameterHook {
    private CGateManager manager;

    public ThreadCountAccessor(CGateManager manager) {
        this.manager = manager;
    }

    /**
     * The thread count updater callback.
     */
    @Override
    public final void beforeRead() {
        manager.threads.value = CGateManager.getThreadCount(manager);
    }
}
