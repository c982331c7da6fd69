/*
 * Before a read, fills the kind parameter from the owner's kind; writes have no hook here.
 */
package unnamed;

final class KindBinding
extends ParameterHook {
    private Network2 owner;

    KindBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.kindParam.value = this.owner.kind;
    }
}
