/*
 * Bridges the config parameter to the owner: a read fetches the value from readConfig, and a write
 * passes the new value to writeConfig.
 */
package unnamed;

final class ConfigBinding
extends ParameterHook {
    private Network2 owner;

    ConfigBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.configParam.value = this.owner.readConfig();
    }

    @Override
    public final void afterWrite() {
        this.owner.writeConfig(this.owner.configParam.value);
    }
}
