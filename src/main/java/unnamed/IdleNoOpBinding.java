package unnamed;

/**
 * The owner is never stored; both hooks do nothing.
 */
final class IdleNoOpBinding
extends ParameterHook {
    private NetworkBase owner;

    IdleNoOpBinding(NetworkBase owner) {
    }

    @Override
    public final void beforeRead() {
    }

    @Override
    public final void afterWrite() {
    }
}
