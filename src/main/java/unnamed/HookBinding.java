/*
 * Reading leaves the hook parameter unchanged; after a write, a true value triggers the owner's
 * applyHook and false does nothing.
 */
package unnamed;

final class HookBinding
extends ParameterHook {
    private Network2 owner;

    HookBinding(Network2 network) {
        this.owner = network;
    }

    @Override
    public final void beforeRead() {
    }

    @Override
    public final void afterWrite() {
        if (this.owner.hookParam.value) {
            this.owner.applyHook();
        }
    }
}
