/*
 * Both hooks are empty; the constructor discards its argument, leaving owner null.
 */
package unnamed;

final class NoOpBinding
extends ParameterHook {
    private Network2 owner;

    NoOpBinding(Network2 owner) {
    }

    @Override
    public final void beforeRead() {
    }

    @Override
    public final void afterWrite() {
    }
}
