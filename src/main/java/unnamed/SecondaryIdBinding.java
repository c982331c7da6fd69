package unnamed;

final class SecondaryIdBinding
extends ParameterHook {
    private NetworkBase owner;

    SecondaryIdBinding(NetworkBase network) {
        this.owner = network;
    }

    /**
     * Read-only view of secondaryId.
     */
    @Override
    public final void beforeRead() {
        NetworkBase temp;
        this.owner.secondaryIdParam.value = (temp = this.owner).secondaryId;
    }
}
