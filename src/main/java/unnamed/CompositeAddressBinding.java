/*
 * Before a read, sets the composite address parameter to the owner's address prefix joined to its
 * secondary id by a plus sign.
 */
package unnamed;

final class CompositeAddressBinding
extends ParameterHook {
    private Network2 owner;

    CompositeAddressBinding(Network2 network) {
        this.owner = network;
    }

    @Override
    public final void beforeRead() {
        Network2 temp;
        this.owner.compositeAddressParam.value = this.owner.getAddressPrefix() + "+" + (temp = this.owner).secondaryId;
    }
}
