package unnamed;

final class PortBinding3
extends ParameterHook {
    private NetworkBase owner;

    PortBinding3(NetworkBase owner) {
        this.owner = owner;
    }

    /**
     * Read-only; shows getPort(3).
     */
    @Override
    public final void beforeRead() {
        this.owner.port3Param.value = this.owner.getPort(3);
    }
}
