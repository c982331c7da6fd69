/*
 * Before a read, sets freeSlotParam to the lowest empty units index; when all UNIT_COUNT slots are
 * filled, the old value stays.
 */
package unnamed;

final class FreeSlotBinding extends ParameterHook
{
	private Network2 context;
	
	FreeSlotBinding(Network2 this$0)
	{
		super();
		
		context = this$0;
	}
	
	@Override
	public final void beforeRead()
	{
		for (int iterator = 0; iterator < Network2.UNIT_COUNT; iterator++)
		{
			if (context.units[iterator] == null)
			{
				context.freeSlotParam.value = iterator;
				return;
			}
		}
	}
}
