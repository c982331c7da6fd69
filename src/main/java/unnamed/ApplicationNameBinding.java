/*
 * Keeps an application object's name field and its Name parameter in step: reads refresh the
 * parameter from the field, and writes copy it back.
 */
package unnamed;

final class ApplicationNameBinding extends ParameterHook
{
	private ApplicationObject owner;
	
	ApplicationNameBinding(ApplicationObject owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void beforeRead()
	{
		owner.nameProperty.value = owner.name;
	}
	
	@Override
	public final void afterWrite()
	{
		owner.name = owner.nameProperty.value;
	}
}
