package unnamed;

import com.brinono.cgate.CGateManager;

/**
 * This class updates the computer name.
 */
public final class ComputerNameUpdater extends ParameterHook {
    private CGateManager manager;

    public ComputerNameUpdater(CGateManager manager) {
        this.manager = manager;
    }

    /**
     * The Computer name updater callback.
     *
     */
    @Override
    public final void beforeRead() {
        // This can be null when the variable is not set, which is common outside Windows; the
        // value is stored as-is.
        String name = System.getenv().get("COMPUTERNAME");
        manager.computerName.value = name;
    }
}
