/*
 * Before each read of the Networks parameter, sets its value to the manager's comma-joined network
 * names.
 */
package unnamed;

final class NetworkListParameter extends ParameterHook {
    private NetworkManager manager;

    NetworkListParameter(NetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void beforeRead() {
        this.manager.parameterDescriptor.value = this.manager.getNetworkNames();
    }
}
