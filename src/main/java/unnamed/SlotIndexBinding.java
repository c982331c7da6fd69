/*
 * Before a read, reports the first index holding a null units entry, such as 2 when units 0 and 1
 * are filled; a full array leaves the old value.
 */
package unnamed;

final class SlotIndexBinding
extends ParameterHook {
    private Network2 owner;

    SlotIndexBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        int i = 0;
        while (i < Network2.UNIT_COUNT) {
            if (this.owner.units[i] == null) {
                this.owner.slotIndexParam.value = i;
                return;
            }
            ++i;
        }
    }
}
