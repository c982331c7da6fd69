/*
 * Prints configuration values as name=value lines. It prints either one named parameter or, with
 * "*", every registered parameter that the registry marks as modified and not obsolete. The
 * session's project is looked up once. printParameter reads the value from the project when the
 * project holds the parameter, and from UnitSlot otherwise. An obsolete or unknown single name
 * gets a 408 response.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

import java.util.Iterator;
import java.util.StringTokenizer;

public final class ConfigShowCommand extends Command
{

	public ConfigShowCommand()
	{
		super();

    	this.accessController = new AccessLevel( 4 );

		return;

	}

	@Override
	protected final boolean execute( ClientSession context, StringTokenizer tokenizer, CommandOutput output)
	{
		if ( tokenizer.hasMoreTokens())
		{
			String      nickname = tokenizer.nextToken();

			String      projectName = context.getLabel();

			Project     projectObject;

			try
			{
				projectObject = ProjectManager.getProject( projectName );
			}
			catch ( ProjectException e)
			{
				projectObject = null;
			}

			Iterator    i;
      
			String      parameter;

			if (  nickname.equals( "*" ) )
			{ 
				i = ConfigRegistry.instance.getParameterNames();
        
				while (  i.hasNext() )
				{
          
					parameter = (String) i.next();

					// An unknown name during the "*" walk is skipped silently so that the listing
					// continues.
					try
					{
						ConfigParameter parameterObj = ConfigRegistry.instance.findParameter( parameter );

						if (  parameterObj.isModified() )
						{
            
							UnitSlot.getConfigValue( parameter, null );
							if (  !( parameterObj.isObsolete() ) )
							{ 
								printParameter( parameter, projectObject, output );

							}
						}
					}
					catch (  ConfigException e)
					{}
				}
			}
			else
			{
				try
				{
					// Unlike the "*" path, a single name is printed whether or not it is modified.
					if (  ConfigRegistry.instance.findParameter( nickname ).isObsolete() )
					{ 
						output.queueResponse( 408, "config parameter not found" );

						return false;

					}
				}
				catch (  ConfigException e)
				{
					output.queueResponse( 408, "config parameter not found" );
          
					return false;
				}
        
				printParameter( nickname, projectObject, output );
			} 
		}
		else 
		{
			this.reportFailure( output ); 
		}
		
		return false;

	} 

	private static void printParameter( String parameter, Project projectObject, CommandOutput output)
	{   	
		// Names that have no value in the registry are rejected before either source is read.
		if ( !( ConfigRegistry.instance.hasValue( parameter ) ) ) 
		{
			output.queueResponse( 408, "config parameter not found" );

			return;
		}
    
		String parameterValue = "";

		// a project with its own config decides itself whether the parameter applies
		if (  ( projectObject != null ) && ((( Configurable) projectObject).configStore != null ? 
												((( Project) projectObject).configStore.hasParameter( parameter )) : 
												ConfigRegistry.instance.hasValue( parameter ) ) ) 
		{
			// When the project has no configStore, the test above repeats the hasValue check that
			// has already passed, so any such project takes this branch. A null value prints as
			// the empty string.
			ConfigParameter parameterObj = projectObject.getParameter( parameter );
      
			parameterValue = parameterObj.value;

			if ( parameterValue == null ) 
			{
				parameterValue = "";
			}
      
			output.queueResponse( 303, parameter + "=" + parameterValue );

		}
		else
		{
			// This branch runs when there is no project, or when the project's own store lacks the
			// name; the value then comes from UnitSlot.getConfigValue.
			parameterValue = UnitSlot.getConfigValue( parameter, null );
      
			if ( parameterValue == null ) 
			{
				parameterValue = "";
			}
			output.queueResponse( 303, parameter + "=" + parameterValue );
    
		}
	}
}
