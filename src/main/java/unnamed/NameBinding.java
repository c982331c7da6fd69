/*
 * Keeps the name parameter and the unit's nameBacking in step: reads copy nameBacking out, and
 * writes copy the new value back.
 */
package unnamed;

final class NameBinding
extends ParameterHook {
    private CBusUnit2 owner;

    NameBinding(CBusUnit2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.nameProperty.value = this.owner.nameBacking;
    }

    @Override
    public final void afterWrite() {
        this.owner.nameBacking = this.owner.nameProperty.value;
    }
}
