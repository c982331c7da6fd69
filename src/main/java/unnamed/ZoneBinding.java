package unnamed;

final class ZoneBinding
extends ParameterHook {
    private NetworkBase owner;

    ZoneBinding(NetworkBase owner) {
        this.owner = owner;
    }

    /**
     * Read-only; writes are not copied back.
     */
    @Override
    public final void beforeRead() {
        this.owner.zoneParam.value = this.owner.zone;
    }
}
