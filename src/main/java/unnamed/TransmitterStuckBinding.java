/*
 * Before a read, reports true when the owner has a transmitter whose isTxEnabled is false, and
 * false when transmission is enabled or there is no transmitter.
 */
package unnamed;

final class TransmitterStuckBinding
extends ParameterHook {
    private Network2 owner;

    TransmitterStuckBinding(Network2 network) {
        this.owner = network;
    }

    @Override
    public final void beforeRead() {
        if (this.owner.transmitter != null) {
            CBusTransmitter temp;
            this.owner.transmitterStuckParam.value = !(temp = this.owner.transmitter).isTxEnabled();
            return;
        }
        this.owner.transmitterStuckParam.value = false;
    }
}
