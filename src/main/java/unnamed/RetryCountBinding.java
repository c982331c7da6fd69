/*
 * Keeps the retry count parameter and the owner's retryCount field in step, copying the value out
 * before reads and back after writes.
 */
package unnamed;

final class RetryCountBinding
extends ParameterHook {
    private Network2 owner;

    RetryCountBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.retryCountParam.value = this.owner.retryCount;
    }

    @Override
    public final void afterWrite() {
        this.owner.retryCount = this.owner.retryCountParam.value;
    }
}
