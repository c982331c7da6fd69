/*
 * Before a read, fills the zone parameter from the owner's zone; writes have no hook.
 */
package unnamed;

final class ZoneBinding
extends ParameterHook {
    private Network2 owner;

    ZoneBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.zoneParam.value = this.owner.zone;
    }
}
