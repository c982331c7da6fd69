/*
 * Before a read, fills port parameter 0 with the owner's getPort(0) value; no write hook is
 * defined.
 */
package unnamed;

final class PortBinding0
extends ParameterHook {
    private Network2 owner;

    PortBinding0(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.port0Param.value = this.owner.getPort(0);
    }
}
