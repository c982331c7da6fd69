package unnamed;

final class PortBinding2
extends ParameterHook {
    private NetworkBase owner;

    PortBinding2(NetworkBase owner) {
        this.owner = owner;
    }

    /**
     * Read-only; shows getPort(2).
     */
    @Override
    public final void beforeRead() {
        this.owner.port2Param.value = this.owner.getPort(2);
    }
}
