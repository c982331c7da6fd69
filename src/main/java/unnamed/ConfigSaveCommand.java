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

		String  nickname;

		String  file;

		if ( tokenizer.hasMoreTokens() ) 
		{
			nickname = tokenizer.nextToken();
		}
		else		
		{ 		
			this.reportFailure( output );

			return false; 
		}

		if ( 
			(      
			( nickname.equalsIgnoreCase( "global" ) == false ) &&
			( nickname.equalsIgnoreCase( "project" ) == false ) &&
			( nickname.equalsIgnoreCase( "all" ) == false )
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

		if ( ( nickname.equalsIgnoreCase( "global" ) == true ) || ( nickname.equalsIgnoreCase( "all" ) == true ) )
		{
			try
			{
				ConfigRegistry.instance.saveFile( file );
			}
			catch ( ConfigException tt )
			{
				String msg = file;
				if ( msg == null ) 
				{
						msg = "<default>"; 
				}
				output.queueResponse( 408, "Global config save to " + 
										msg + " failed:" + tt.getMessage() );
      
				replyOk = false;
			}

		} 
    
		if ( ( nickname.equalsIgnoreCase( "project" ) == true ) || ( nickname.equalsIgnoreCase( "all" ) == true ) )
		{
			try
			{
				if ( projectObject != null ) 
				{
					projectObject.saveConfig();
				}
				else 
				{
					output.queueResponse( 408, "No project in use" );
					replyOk = false;
				}
			}
			catch ( ProjectException ti )
			{
				output.queueResponse( 408, "Config save to project failed: " + 
										ti.getMessage() );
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
