/*
 * Before a read, fills the network name parameter from the owner's name; no write hook is defined.
 */
package unnamed;

final class LabelBinding
extends ParameterHook {
    private Network2 owner;

    LabelBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.networkNameParam.value = this.owner.name;
    }
}
