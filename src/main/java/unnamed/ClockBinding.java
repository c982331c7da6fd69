/*
 * Each time the hook's beforeRead runs, the manager's version parameter is refreshed with the
 * current build version string.
 */
package unnamed;

import com.brinono.cgate.CGateManager;

public final class ClockBinding
extends ParameterHook {
    private CGateManager manager;

    public ClockBinding(CGateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void beforeRead() {
        this.manager.version.value = BuildInfo.getVersionString();
    }
}
