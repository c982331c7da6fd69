package unnamed;

/**
 * The owner is never stored, and no hooks are overridden.
 */
final class PlaceholderBinding
extends ParameterHook {
    private NetworkBase owner;

    PlaceholderBinding(NetworkBase owner) {
    }
}
