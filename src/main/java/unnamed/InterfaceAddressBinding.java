/*
 * Exposes the network's interfaceAddress as a read-write parameter: reads copy the field in, and
 * writes go through setInterfaceAddress.
 */
package unnamed;

import com.brinono.cgate.sys.expose.ParameterOperationFailedException;

final class InterfaceAddressBinding extends ParameterHook
{

    private Network2 context;
    
    InterfaceAddressBinding(Network2 this$0)
    {
        super();
        
        context = this$0;
    }

    @Override
    public final void beforeRead()
    {
        context.interfaceAddressParam.value = context.interfaceAddress;
    }

    @Override
    public final void afterWrite() throws ParameterOperationFailedException
    {
        // A false result is raised as ParameterOperationFailedException, so the write is reported
        // as failed rather than silently ignored.
        if (!context.setInterfaceAddress(context.interfaceAddressParam.value))
        {
            throw new ParameterOperationFailedException("can't change InterfaceAddress while network is open");
        }
    }
}
