package unnamed;

final class CompositeAddressBinding
extends ParameterHook {
    private NetworkBase owner;

    CompositeAddressBinding(NetworkBase network) {
        this.owner = network;
    }

    @Override
    public final void beforeRead() {
        NetworkBase temp;
        // For example, prefix "A" and secondaryId 3 give "A+3".
        this.owner.compositeAddressParam.value = this.owner.getAddressPrefix() + "+" + (temp = this.owner).secondaryId;
    }
}
