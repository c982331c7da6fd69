/*
 * Keeps the user flag parameter and the owner's userFlag field in step, copying the value out
 * before reads and back after writes.
 */
package unnamed;

final class UserFlagBinding
extends ParameterHook {
    private Network2 owner;

    UserFlagBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.userFlagParam.value = this.owner.userFlag;
    }

    @Override
    public final void afterWrite() {
        this.owner.userFlag = this.owner.userFlagParam.value;
    }
}
