/*
 * Exposes mode as a flag: reads report true only for mode 0, while writing true sets mode 0 and
 * writing false sets mode 2. A mode of 1 or 3 therefore reads as false.
 */
package unnamed;

final class ToggleBinding
extends ParameterHook {
    private Network2 owner;

    ToggleBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.compositeAddressFlagParam.value = this.owner.mode == 0;
    }

    @Override
    public final void afterWrite() {
        if (this.owner.compositeAddressFlagParam.value) {
            this.owner.mode = 0;
        } else {
            this.owner.mode = 2;
        }
    }
}
