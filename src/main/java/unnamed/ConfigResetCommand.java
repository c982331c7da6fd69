/*
 * Resets configuration parameters on one target object. execute reads an object nickname and an
 * optional parameter name. It resolves the target (the session's project for "project", otherwise
 * the single ConfigSource found by the address resolver), rejects obsolete parameter names, and
 * then calls resetParameter. Without a parameter name, every name in the registry is reset on the
 * target. Success is reported only after resetParameter returns without a ConfigException.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.config.ConfigUnknownParameterException;
import com.brinono.cgate.project.ProjectException;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class ConfigResetCommand extends Command
{

	public ConfigResetCommand()
	{
		this.accessController = new AccessLevel( 4 );
	
		return;

	} 

	@Override
	protected final boolean execute(ClientSession context, 
									StringTokenizer tokenizer, 
									CommandOutput output)
	{
		
		String nickname;

		String  attr = null;

		if ( tokenizer.hasMoreTokens() )
		{
			nickname = tokenizer.nextToken();
		}
		else	
		{
			this.reportMissingParameter( output, "<object>" );

			return false;
		}	

		if ( tokenizer.hasMoreTokens() )
		{
			attr = tokenizer.nextToken();
		}
		else
		{
			attr = null;
		}

		ConfigSource configObject = null;

		// Only "project" is handled specially here. Every other nickname, and "project" when the
		// project lookup fails, goes through the address resolver.
		if ( nickname.equals( "project" ) )
		{
			String projectName = context.getLabel();

			try
			{
				configObject = ProjectManager.getProject( projectName );
			}
			catch ( ProjectException e ) 
			{ }		// configObject remains null
		}

		if ( configObject == null )
		{
			Object    tmp;
			
			AddressResolver resolver = new AddressResolver();
	
			AddressMatches matches;
		
			try
			{
				matches = resolver.resolve( context.getLabel(), 
											nickname,
											false, 
											null );
			}
			catch ( AddressSyntaxException ax)
			{
				output.queueResponse( 400, ax.getMessage() ); 
  
				return false;
			}
			catch ( DoesNotExistException ed)
			{
				output.queueResponse( 401,  nickname 
									+ " (" 
									+ ed.getMessage() 
									+ ")" );
  
				return false;
			}
			catch ( AddressParseException as)
			{
				output.queueResponse( 401,  nickname 
									+ " (" 
									+ as.getMessage() 
									+ ")" );
  
				return false;
			}
	
			// The target must be exactly one ConfigSource; zero matches, several matches or a
			// non-config match each end the command with a 440 response.
			if ( matches.objects.size() == 0 ) 
			{
				output.queueResponse( 440, "No object specified." );

				return false; 
			}

			if ( matches.objects.size() > 1 ) 
			{
				output.queueResponse( 440, "Too many objects specified." );

				return false; 
			}

			Enumeration e;

			e = matches.objects.elements();

			tmp = e.nextElement();
    
			if ( ( tmp instanceof ConfigSource ) == false )
			{
				output.queueResponse( 440,"Not an object with config parameters." );

				return false;
			}

			configObject = (ConfigSource) tmp;

		}

		try
		{
			// The obsolete check applies only to a named parameter. An unknown name makes
			// findParameter throw, which yields 408 "config parameter not found" before anything
			// is reset.
			if ( attr != null )
			{
				ConfigParameter cp = ConfigRegistry.instance.findParameter( attr );
      
				if ( cp.isObsolete() ) 
				{ 
					output.queueResponse( 408,"Can't reset an obsolete option." );

					return false;
				}
			}
		}
		catch ( ConfigException et )
		{
			output.queueResponse( 408, "config parameter not found" );
      
			return false;
		}

		try
		{
			// A ConfigException here is answered with its own message, and no success line is
			// queued.
			resetParameter( attr, configObject ); 
		}
		catch ( ConfigException ex )
		{
			output.queueResponse( 408, ex.getMessage() );
      
			return false;
 		}

		this.reportSuccess( output );
      
		return false;

	} 

	// a null parameter name resets every known parameter
	private static void resetParameter( String p, ConfigSource o ) throws ConfigUnknownParameterException
	{
  
		if ( p != null ) 
		{
			o.resetParameter( p );

		}
		else
		{
			// Names are reset one by one in registry order. If one throws, the names already reset
			// stay reset and the remaining names are skipped.
			Iterator attributes;
      
			attributes = ConfigRegistry.instance.getParameterNames();
			while ( attributes.hasNext() )
			{
				o.resetParameter( (String)(attributes.next()) );
			}
		} 
	}

}
