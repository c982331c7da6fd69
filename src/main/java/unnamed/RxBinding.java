/*
 * Before each read, loads the network's "rx" statistic into the rx parameter.
 */
package unnamed;

final class RxBinding extends ParameterHook
{
	private Network2 context;
	
	RxBinding(Network2 this$0)
	{
		super();
		
		context = this$0;
	}
	
	@Override
	public final void beforeRead()
	{
		context.rxParam.value = context.getStatistic("rx");
	}
}
