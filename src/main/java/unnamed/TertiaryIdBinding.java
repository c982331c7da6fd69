package unnamed;

final class TertiaryIdBinding
extends ParameterHook {
    private NetworkBase owner;

    TertiaryIdBinding(NetworkBase network) {
        this.owner = network;
    }

    /**
     * Read-only view of tertiaryId.
     */
    @Override
    public final void beforeRead() {
        NetworkBase temp;
        this.owner.tertiaryIdParam.value = (temp = this.owner).tertiaryId;
    }
}
