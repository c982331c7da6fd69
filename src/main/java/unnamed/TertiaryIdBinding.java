/*
 * Before a read, fills the tertiary id parameter from the owner's tertiaryId; writes have no hook.
 */
package unnamed;

final class TertiaryIdBinding
extends ParameterHook {
    private Network2 owner;

    TertiaryIdBinding(Network2 network) {
        this.owner = network;
    }

    @Override
    public final void beforeRead() {
        Network2 temp;
        this.owner.tertiaryIdParam.value = (temp = this.owner).tertiaryId;
    }
}
