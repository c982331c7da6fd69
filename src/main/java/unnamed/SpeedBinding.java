/*
 * Mirrors the owner's speed field through the speed parameter, copying the value out before reads
 * and back after writes.
 */
package unnamed;

final class SpeedBinding
extends ParameterHook {
    private Network2 owner;

    SpeedBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.speedParam.value = this.owner.speed;
    }

    @Override
    public final void afterWrite() {
        this.owner.speed = this.owner.speedParam.value;
    }
}
