/*
 * A named object at an index inside a network application, exposing its name as one editable
 * string property that a binding hook keeps in step with the name field.
 */
package unnamed;

public class ApplicationObject extends CBusObject
{
    public int index;
    
    /**
     * Registers no Name property and leaves index, application and nameProperty unset.
     */
    ApplicationObject() {}
    
    public NetworkApplication application;
    
    /**
     * Object name
     * 
     * Syntax:      string
     * Function:    Name to apply to object
     */

    protected String name;

    private String label;
    
    StringParameter nameProperty;
    
    ApplicationObject(int index, NetworkApplication parent)
	{
    	super();
    	
    	name = "";
    	nameProperty = new StringParameter("Name", "The name of this object", 2, 3, new ApplicationNameBinding(this), "unknown");
    	
    	properties.add(nameProperty);
    	
		this.index = index;
		this.application = parent;
	}
    
    public final NetworkApplication getApplication()
    {
        return application;
    }
    
    public final int getIndex()
    {
        return index;
    }
}
