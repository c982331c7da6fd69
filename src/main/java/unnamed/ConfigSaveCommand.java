/*
 * Saves configuration for the scope in the first token. "global" writes the registry through
 * saveFile, "project" calls saveConfig on the session's project, and "all" does both. An optional
 * second token names the file for the global save and is null otherwise. replyOk collects failures
 * from both parts, so a single success response is queued only when every requested part worked.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class ConfigSaveCommand extends Command
{

	public ConfigSaveCommand()
	{
		this.accessController = new AccessLevel( 4 );
	
		return;

	} 

	@Override
	protected final boolean execute(ClientSession context, 
									StringTokenizer tokenizer, 
									CommandOutput output)
	{
		
		boolean replyOk;

		String  scope;

		String  file;

		if ( tokenizer.hasMoreTokens() ) 
		{
			scope = tokenizer.nextToken();
		}
		else		
		{ 		
			this.reportFailure( output );

			return false; 
		}

		// The scope is checked case-insensitively before the file token is read, so an unknown
		// scope fails without touching either store.
		if ( 
			(      
			( scope.equalsIgnoreCase( "global" ) == false ) &&
			( scope.equalsIgnoreCase( "project" ) == false ) &&
			( scope.equalsIgnoreCase( "all" ) == false )
			)
		)	{ 
					this.reportFailure( output );
					return false; 
		}

		replyOk = true;

		file = null;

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
		catch ( ProjectException ex ) 
		{ 
			projectObject = null;
		}

		if ( ( scope.equalsIgnoreCase( "global" ) == true ) || ( scope.equalsIgnoreCase( "all" ) == true ) )
		{
			try
			{
				ConfigRegistry.instance.saveFile( file );
			}
			catch ( ConfigException e )
			{
				String msg = file;
				// A null file name appears as "<default>" in the error text.
				if ( msg == null ) 
				{
						msg = "<default>"; 
				}
				output.queueResponse( 408, "Global config save to " + 
										msg + " failed:" + e.getMessage() );
      
				replyOk = false;
			}

		} 
    
		if ( ( scope.equalsIgnoreCase( "project" ) == true ) || ( scope.equalsIgnoreCase( "all" ) == true ) )
		{
			try
			{
				if ( projectObject != null ) 
				{
					projectObject.saveConfig();
				}
				else 
				{
					// A missing project counts as a failure for both "project" and "all", which
					// suppresses the final success line.
					output.queueResponse( 408, "No project in use" );
					replyOk = false;
				}
			}
			catch ( ProjectException e )
			{
				output.queueResponse( 408, "Config save to project failed: " + 
										e.getMessage() );
				replyOk = false;
			} 
		}
    
		if ( replyOk == true ) 
		{
			this.reportSuccess(  output );
		}
		
		return false;

	}
}
