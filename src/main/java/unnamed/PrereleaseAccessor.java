package unnamed;

import com.brinono.cgate.CGateManager;

/**
 * Updates the IsPrerelease parameter of the cgate object before it is read.
 */
public final class PrereleaseAccessor extends ParameterHook {
    private CGateManager manager;

    public PrereleaseAccessor(CGateManager manager) {
        this.manager = manager;
    }

    /**
     * Read-only; the value always shows the pre-release flag of this build.
     */
    @Override
    public final void beforeRead() {
        // The value is set again on every read, so it always matches this build.
        manager.isPrerelease.value = BuildInfo.isPreRelease();
    }
}
