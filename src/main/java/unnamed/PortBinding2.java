/*
 * Before a read, fills port parameter 2 with the owner's getPort(2) value; no write hook is
 * defined.
 */
package unnamed;

final class PortBinding2
extends ParameterHook {
    private Network2 owner;

    PortBinding2(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.port2Param.value = this.owner.getPort(2);
    }
}
