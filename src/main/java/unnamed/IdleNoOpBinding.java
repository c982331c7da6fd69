/*
 * Both hooks do nothing, and the constructor ignores its argument, so owner stays null.
 */
package unnamed;

final class IdleNoOpBinding
extends ParameterHook {
    private Network2 owner;

    IdleNoOpBinding(Network2 owner) {
    }

    @Override
    public final void beforeRead() {
    }

    @Override
    public final void afterWrite() {
    }
}
