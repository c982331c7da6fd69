package unnamed;

/**
 * The owner is never stored; both hooks do nothing.
 */
final class NoOpBinding
extends ParameterHook {
    private NetworkBase owner;

    NoOpBinding(NetworkBase owner) {
    }

    @Override
    public final void beforeRead() {
    }

    @Override
    public final void afterWrite() {
    }
}
