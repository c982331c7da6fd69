/*
 * Mirrors the owner's mode field through the mode parameter, copying the value out before reads
 * and back after writes.
 */
package unnamed;

final class TimeoutBinding
extends ParameterHook {
    private Network2 owner;

    TimeoutBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.modeParam.value = this.owner.mode;
    }

    @Override
    public final void afterWrite() {
        this.owner.mode = this.owner.modeParam.value;
    }
}
