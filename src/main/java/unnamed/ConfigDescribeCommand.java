/*
 * Describes one configuration parameter, or every registered parameter when the argument is "*",
 * by queuing lines for name, current value, description, default, scope and apply mode. execute
 * looks up the session's project once and passes it to describeParameter for each name. When a
 * project is found, the value comes from the project's own parameter, with UnitSlot.getConfigValue
 * as the fallback; without a project, only UnitSlot is read. Unknown or obsolete names produce a
 * 408 "config parameter not found" response instead of a description.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

import java.util.Iterator;
import java.util.StringTokenizer;

public final class ConfigDescribeCommand extends Command
{

	public ConfigDescribeCommand()
	{
		super();

    	this.accessController = new AccessLevel( 3 );

		return;

	}

	@Override
	protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output)
	{
		if ( tokenizer.hasMoreTokens())
		{
			String  nickname = tokenizer.nextToken();

			String  projectName = context.getLabel();

			Project projectObject;
      
			try
			{
				// A failed project lookup is not an error here: projectObject becomes null, and
				// describeParameter then reads values only from UnitSlot.
				projectObject = ProjectManager.getProject( projectName );
			}
			catch ( ProjectException e)
			{
				projectObject = null;
			}

			Iterator  i;
      
			String    parameter;

			if ( nickname.equals("*") )
			{ 
				// With "*", each name the registry returns is described in iteration order, so one
				// command can queue many 304 and 408 lines.
				i = ConfigRegistry.instance.getParameterNames();
      
				while (  i.hasNext() )
				{
          
					parameter = (String) i.next();
					describeParameter( parameter, projectObject, output );
				}
			}	
			else
			{
				describeParameter( nickname, projectObject, output );
			}
		}
		else 
		{
			// With no argument, only reportFailure is queued and nothing is looked up.
			this.reportFailure(  output );
		}

		return false;

	}

	private static void describeParameter( String parameter, Project projectObject, CommandOutput output)
	{
    
		String parameterValue;

		if ( projectObject != null )
		{
			if ( ConfigRegistry.instance.hasValue( parameter ) ) 
			{
				ConfigParameter parameterObj = projectObject.getParameter( parameter );
        
				// The project's entry wins; when the project has no entry for the name,
				// UnitSlot.getConfigValue supplies the value. A null result becomes the empty
				// string so that "value=" is still printed.
				parameterValue = ( parameterObj == null ) ? UnitSlot.getConfigValue( parameter, null ) : parameterObj.value;
        
				if ( parameterValue == null ) 
				{
					parameterValue = "";
				}   
			}
			else
			{
				output.queueResponse( 408, 
								"config parameter not found" );
        
				return;
			}
		}
		else 
		{
			if ( ConfigRegistry.instance.hasValue( parameter ) ) 
			{
				parameterValue = UnitSlot.getConfigValue( parameter, null );
				if ( parameterValue == null ) 
				{
					parameterValue = "";
				}
			}
			else
			{
				output.queueResponse( 408, "config parameter not found" );
        
				return;
    
			}
		}
    
		// The registry descriptor supplies the metadata, while the value chosen above is kept
		// separately, so value= and defaultValue= can differ.
		ConfigParameter parameterDescriptor = null;
    
		try
		{
			parameterDescriptor = ConfigRegistry.instance.findParameter( parameter );
		}
		catch ( ConfigException ty) 
		{
			output.queueResponse( 408, "config parameter not found" );
		}

		if (  ( parameterDescriptor == null ) || ( parameterDescriptor.isObsolete() ) )
		{
			output.queueResponse( 408, "config parameter not found" );
		}
		else
		{
			output.queueResponse( 304, "parameter=" + parameterDescriptor.name );
			output.queueResponse( 304, "value=" + parameterValue );
			output.queueResponse( 304, "description=" + parameterDescriptor.description );
			String default_value = parameterDescriptor.defaultValue;
			if ( default_value == null ) 
			{
				default_value = "";
			}
			output.queueResponse( 304,"defaultValue=" + default_value);
			output.queueResponse( 304,"scope=" + parameterDescriptor.getScopeName() );
			output.queueResponse( 304,"effective=" + parameterDescriptor.getApplyModeName() );
		} 
	}
}
