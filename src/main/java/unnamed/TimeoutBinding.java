package unnamed;

/**
 * Despite the class name, this binds modeParam to mode.
 */
final class TimeoutBinding
extends ParameterHook {
    private NetworkBase owner;

    TimeoutBinding(NetworkBase owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.modeParam.value = this.owner.mode;
    }

    @Override
    public final void afterWrite() {
        this.owner.mode = this.owner.modeParam.value;
    }
}
