/*
 * Before each read, fills the address parameter with the text of the network's current address.
 */
package unnamed;

final class AddressBinding extends ParameterHook
{
	private Network2 context;
	
	AddressBinding(Network2 this$0)
	{
		super();
		
		context = this$0;
	}
	
	@Override
	public final void beforeRead()
	{
		context.addressParam.value = context.getAddress().getText();
	}
}
