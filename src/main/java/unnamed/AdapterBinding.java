/*
 * Before each read of the adapter parameter, refreshes its value from the network's current
 * adapter status.
 */
package unnamed;

final class AdapterBinding extends ParameterHook
{
	private Network2 context;
	
	AdapterBinding(Network2 this$0)
	{
		super();
		
		context = this$0;
	}
	
	@Override
	public final void beforeRead()
	{
		context.adapterParam.value = context.getAdapterStatus();
	}
}
