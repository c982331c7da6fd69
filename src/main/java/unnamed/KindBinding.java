package unnamed;

final class KindBinding
extends ParameterHook {
    private NetworkBase owner;

    KindBinding(NetworkBase owner) {
        this.owner = owner;
    }

    /**
     * Read-only view of kind.
     */
    @Override
    public final void beforeRead() {
        this.owner.kindParam.value = this.owner.kind;
    }
}
