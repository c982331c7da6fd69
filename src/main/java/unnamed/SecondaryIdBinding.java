/*
 * Before a read, fills the secondary id parameter from the owner's secondaryId; writes have no
 * hook.
 */
package unnamed;

final class SecondaryIdBinding
extends ParameterHook {
    private Network2 owner;

    SecondaryIdBinding(Network2 network) {
        this.owner = network;
    }

    @Override
    public final void beforeRead() {
        Network2 temp;
        this.owner.secondaryIdParam.value = (temp = this.owner).secondaryId;
    }
}
