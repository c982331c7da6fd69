package unnamed;

final class LabelBinding
extends ParameterHook {
    private NetworkBase owner;

    LabelBinding(NetworkBase owner) {
        this.owner = owner;
    }

    /**
     * Read-only view of networkName.
     */
    @Override
    public final void beforeRead() {
        this.owner.networkNameParam.value = this.owner.networkName;
    }
}
