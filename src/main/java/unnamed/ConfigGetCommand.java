/*
 * Prints configuration values of one target object as name=value lines. execute reads two tokens,
 * an object nickname and a parameter name, and then picks the target: the session's project for
 * "project", the global registry for "global", and otherwise the single object the address
 * resolver returns for the nickname. With "*", it walks every registered name and prints only
 * those the target reports as modified and not obsolete; otherwise it prints the one named
 * parameter. printObjectParameter checks the name against the registry again before reading the
 * value from the target.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.ProjectException;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class ConfigGetCommand extends Command
{

	public ConfigGetCommand()
	{
		super();

		this.accessController = new AccessLevel( 4 );
	
		return;

	} 

	@Override
	protected final boolean execute(ClientSession context, 
									StringTokenizer tokenizer, 
									CommandOutput output)
	{
		
		String nickname;

		String  attr;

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
			this.reportMissingParameter( output, "<config-parameter>" );
      
			return false;
		}

		ConfigSource configObject = null;
    
		// If "project" is given but no project can be found, configObject stays null, and
		// "project" then falls through to address resolution below.
		if ( nickname.equals( "project" ) )
		{
			String projectName = context.getLabel();
			try
			{
				configObject = ProjectManager.getProject( projectName );
			}
			catch ( ProjectException e ) 
			{ }				// configObject remains null
		}

		if ( nickname.equals( "global" ) ) 
		{
			configObject = ConfigRegistry.instance;
		}

		// Resolution must yield exactly one object, and that object must be a ConfigSource. Zero
		// matches, several matches or a non-config object each end the command with a 440
		// response.
		if ( configObject == null )
		{
			Object    tmp;
	
			AddressResolver resolver = new AddressResolver();
	
			AddressMatches matches;
			
			try
			{
				matches = resolver.resolve( context.getLabel(), nickname, false, null );
			}
			catch ( AddressSyntaxException e)
			{
				output.queueResponse( 400, e.getMessage() );
  
				return false;
			}
			catch ( DoesNotExistException e1)
			{
				output.queueResponse( 401, nickname + 
										" (" + e1.getMessage() + ")" );
  
				return false;
			}
			catch ( AddressParseException e2)
			{
				output.queueResponse( 401, nickname + 
										" (" + e2.getMessage() + ")" );
  
				return false;
			}
	
			if ( matches.objects.size() == 0 )
			{
				output.queueResponse( 440,"No object specified." );

				return false;
			}

			if ( matches.objects.size() > 1 ) 
			{
				output.queueResponse( 440, "Too many objects specified.");

				return false;
			}

			Enumeration e;

			e = matches.objects.elements();

			tmp = e.nextElement();

			if ( ( tmp instanceof ConfigSource ) == false )
			{
				output.queueResponse( 440, "Not an object with config parameters." );

				return false;
			}
  
			configObject = (ConfigSource) tmp;

		} 
    
		if ( attr.equals("*") )
		{
			String attrname;
			Iterator attributes;
      
			attributes = ConfigRegistry.instance.getParameterNames();
			while (  attributes.hasNext() )
			{
				attrname = (String) attributes.next();
				ConfigParameter param = configObject.getParameter( attrname );
				// A null param means the target has no entry for this name, so the name is skipped
				// silently rather than reported.
				if (  ( param != null ) && ( param.isModified() ) )
				{
					UnitSlot.getConfigValue( attrname, null );
					if (  !( param.isObsolete() ) )
					{
						printObjectParameter( attrname, configObject, output );
					}
				}
			}
		}
		else
		{
			// On the single-name path, a missing parameter and an obsolete one give the same 408
			// message, so the client cannot tell them apart.
			ConfigParameter param = configObject.getParameter( attr );
			if ( param != null )
			{
				if (  !( param.isObsolete() ) )
				{
					printObjectParameter( attr, configObject, output );
				}
				else
				{
					output.queueResponse( 408, "config parameter not found" );
        
				} 
			}
			else
			{
				output.queueResponse( 408, "config parameter not found" );
			}
		} 
		
		return false;

	}

	private static void printObjectParameter( String p, 
											  ConfigSource configObject, 
											  CommandOutput output)
	{
    
		String s;

		if ( !( ConfigRegistry.instance.hasValue( p ) ) )
		{
			output.queueResponse( 408, "config parameter not found" );
      
			return;
		}

		if ( configObject != null )
		{
			ConfigParameter param = configObject.getParameter( p );
			if ( param == null )
			{
				output.queueResponse( 408, "config parameter not found" );
      
				return;
			}
			// A null stored value prints as "name=" with nothing after the equals sign.
			s = param.value;
			if ( s == null ) 
			{ 
				s = ""; 
			}
			output.queueResponse( 303, p + "=" + s );

		}
		else
		{
			s = UnitSlot.getConfigValue( p, null );
			if ( s == null ) 
			{
				s = ""; 
			}
			output.queueResponse( 303, p + "=" + s );	
		} 
	}
}
