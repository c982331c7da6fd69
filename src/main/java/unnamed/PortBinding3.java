/*
 * Before a read, fills port parameter 3 with the owner's getPort(3) value; no write hook is
 * defined.
 */
package unnamed;

final class PortBinding3
extends ParameterHook {
    private Network2 owner;

    PortBinding3(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.port3Param.value = this.owner.getPort(3);
    }
}
