/*
 * Declares an owner field that the constructor never assigns, and overrides no hooks.
 */
package unnamed;

final class PlaceholderBinding
extends ParameterHook {
    private Network2 owner;

    PlaceholderBinding(Network2 owner) {
    }
}
