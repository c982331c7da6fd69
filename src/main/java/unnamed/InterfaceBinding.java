/*
 * Reads report the owner's interfaceId. After a write, the owner's canChangeInterface checks the
 * new value, and a refusal throws ParameterOperationFailedException while the parameter keeps the
 * written value.
 */
package unnamed;

import com.brinono.cgate.sys.expose.ParameterOperationFailedException;

final class InterfaceBinding
extends ParameterHook {
    private Network2 owner;

    InterfaceBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.interfaceParam.value = this.owner.interfaceId;
    }

    @Override
    public final void afterWrite() throws ParameterOperationFailedException {
        if (!this.owner.canChangeInterface(this.owner.interfaceParam.value)) {
            throw new ParameterOperationFailedException("can't change Interface while network is open");
        }
    }
}
