/*
 * Before each read, loads the network's "tx" statistic into the tx parameter.
 */
package unnamed;

final class TxBinding extends ParameterHook
{
	private Network2 context;
	
	TxBinding(Network2 this$0)
	{
		super();
		
		context = this$0;
	}
	
	@Override
	public final void beforeRead()
	{
		context.txParam.value = context.getStatistic("tx");
	}
}
