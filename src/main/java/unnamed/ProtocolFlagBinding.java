package unnamed;

final class ProtocolFlagBinding
extends ParameterHook {
    private NetworkBase owner;

    ProtocolFlagBinding(NetworkBase network) {
        this.owner = network;
    }

    @Override
    public final void beforeRead() {
        NetworkBase temp;
        this.owner.protocolFlagParam.value = (temp = this.owner).config;
    }

    /**
     * The written value replaces config directly.
     */
    @Override
    public final void afterWrite() {
        boolean flag = this.owner.protocolFlagParam.value;
        NetworkBase temp = this.owner;
        temp.config = flag;
    }
}
