/*
 * Before a read, fills port parameter 1 with the owner's getPort(1) value; no write hook is
 * defined.
 */
package unnamed;

final class PortBinding1
extends ParameterHook {
    private Network2 owner;

    PortBinding1(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.port1Param.value = this.owner.getPort(1);
    }
}
