/*
 * Before a read, fills port parameter 4 with the owner's getPort(4) value; no write hook is
 * defined.
 */
package unnamed;

final class PortBinding4
extends ParameterHook {
    private Network2 owner;

    PortBinding4(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.port4Param.value = this.owner.getPort(4);
    }
}
