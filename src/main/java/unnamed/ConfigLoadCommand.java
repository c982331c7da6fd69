/*
 * Loads configuration for the scope named by the first token. "global" loads a file into the
 * config registry, "project" calls persistDatabase on the session's project, and "all" does both,
 * in that order. The optional second token is the file name; it stays null when absent and is
 * passed as is to loadFile. Each scope reports its own result, so "all" can queue two success or
 * failure responses.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public final class ConfigLoadCommand extends Command
{

	public ConfigLoadCommand()
	{
		super();

    	this.accessController = new AccessLevel( 4 );
		
		return;

	}

	@Override
	protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output)
	{
		String nickname = null;
		String file = null;

		if ( tokenizer.hasMoreTokens() )
		{
			nickname = tokenizer.nextToken();
		}
		else
		{
			this.reportFailure( output );

			return false;
		}		

		if ( tokenizer.hasMoreTokens() )
		{
			file = tokenizer.nextToken();
		}

		String  projectName = context.getLabel();

		Project projectObject;

		try
		{
			projectObject = ProjectManager.getProject( projectName );
		}
		catch ( ProjectException e)
		{
			projectObject = null;
		}

		// Scope names are matched case-insensitively, and any other word ends the command with
		// reportFailure before anything is loaded.
		if (  ( !( nickname.equalsIgnoreCase( "global" ) ) )
			  && ( !( nickname.equalsIgnoreCase( "project" ) ) )
			  && ( !( nickname.equalsIgnoreCase( "all" ) ) ) )
		{
			this.reportFailure( output );
    
			return false;

		}

		if (  ( nickname.equalsIgnoreCase( "global" ) ) || ( nickname.equalsIgnoreCase( "all" ) ) )
		{ 
			try
			{
				MethodResult result;

				result = ConfigRegistry.instance.loadFile(  file, false, true );

				// Each message returned by loadFile is sent as its own 408 response, and success
				// is reported only when there are no messages.
				if ( ( result.messages != null ) && ( result.messages.size() > 0 ) )
				{
					String message;

					Vector messages = result.messages;

					Iterator i;

					for ( i = messages.iterator(); i.hasNext(); )
					{  
						message = (String) i.next();

						output.queueResponse( 408, message );
					}
				}
				else
				{
					this.reportSuccess( output );
				}
			}
			catch (  ConfigException e)
			{
				output.queueResponse( 408, "Global config load from " + 
										file + " failed:" + e.getMessage() );
			}
		} 

		if (  ( nickname.equalsIgnoreCase( "project" ) ) || ( nickname.equalsIgnoreCase( "all" ) ) )
		{ 
			try
			{
				if ( projectObject != null )
				{
					projectObject.persistDatabase();
					this.reportSuccess( output );
				}
				else 
				{
					// With no project in use, only the project part fails; under "all" the global
					// part has already run by this point.
					output.queueResponse( 408, "No project in use" );
				}
			}
			catch (  ProjectException e)
			{
				output.queueResponse( 408, "Config load from project failed: " + 
										e.getMessage() );
			} 
		} 
		
		return false;

	} 
}
