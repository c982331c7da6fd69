/*
 * Mirrors the owner's boolean config field: reads copy it into the protocol flag parameter, and
 * writes copy the parameter back into config.
 */
package unnamed;

final class ProtocolFlagBinding
extends ParameterHook {
    private Network2 owner;

    ProtocolFlagBinding(Network2 network) {
        this.owner = network;
    }

    @Override
    public final void beforeRead() {
        Network2 temp;
        this.owner.protocolFlagParam.value = (temp = this.owner).config;
    }

    @Override
    public final void afterWrite() {
        boolean flag = this.owner.protocolFlagParam.value;
        Network2 temp = this.owner;
        temp.config = flag;
    }
}
