/*
 * Before a read, fills the short name parameter from getName2, which returns the public name field
 * rather than nameBacking.
 */
package unnamed;

final class ShortNameBinding
extends ParameterHook {
    private CBusUnit2 owner;

    ShortNameBinding(CBusUnit2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.shortNameProperty.value = this.owner.getName2();
    }
}
