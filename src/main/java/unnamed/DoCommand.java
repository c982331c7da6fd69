/*
 * Runs a named method on every object an address resolves to and reports one response per object.
 * execute takes an object identifier and a method name and resolves the identifier against the
 * session label. It then passes the rest of the line to each object's invokeMethod as a fresh
 * StringTokenizer. The method name "?" lists an object's method names instead of invoking
 * anything. Failures are mapped to response codes by exception type for each object, so one
 * failing object does not stop the others.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodNotFoundException;
import com.brinono.cgate.sys.expose.MethodParameterException;
import com.brinono.cgate.sys.expose.MethodSecurityException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class DoCommand extends Command
{

	public DoCommand()
	{
		super();

		this.accessController = new AccessLevel( 3 );

		String[] helpLines = new String[ 6 ];
	
		helpLines[ 0 ] = "syntax: DO <object-id> <param-name> [<args>]";
		helpLines[ 1 ] = "Run the method given in <param-name> on the object";
		helpLines[ 2 ] = "<object-id> with argument(s) <args>";
		helpLines[ 3 ] = "<object-id> is a network, group, unit, or system entity";
		helpLines[ 4 ] = "<param-name> is a named parameter.";
		helpLines[ 5 ] = "<args> are one or more optional arguments (method dependent).";
	
		this.setHelpLines( helpLines );
	
		return;

	}

	@Override
	protected final boolean execute(ClientSession context,
									StringTokenizer tokenizer,
									CommandOutput output)
	{	
		// A single ResponseWriter wraps the command output and is shared by every method
		// invocation in the loop.
		ResponseWriter	responseWriter = new ResponseWriter( output );

		String objectIdentifier;
		String	 methodName;

		objectIdentifier = nextToken( tokenizer );

		if ( objectIdentifier == null ) 
		{
			this.reportFailure( output );

			return false;
		}
		else
		{
			methodName = nextToken( tokenizer );

			if ( methodName == null ) 
			{
				this.reportFailure( output );

				return false; 
			}
		}

		AddressMatches matches;

		try
		{
			matches = AddressResolver.resolve( context.getLabel(),
										objectIdentifier,
										false,
										null );
		}
		catch ( AddressSyntaxException e )
		{
			output.queueResponse( 400, e.getMessage() );

			return false;
		}
		catch ( DoesNotExistException e )
		{
			output.queueResponse( 401, objectIdentifier 
								+ " (" 
								+ e.getMessage() 
								+ ")" );

			return false;
		}
		catch ( AddressParseException e)
		{
			output.queueResponse( 401, objectIdentifier 
								+ " (" 
								+ e.getMessage() 
								+ ")" );

			return false;
		}

		if ( matches.objects.size() <= 0 )
		{
			output.queueResponse( 401, null );
			
			return false;

		}	

		Enumeration e;

		e = matches.objects.elements();

		MethodResult  result;

		// nextToken("") switches to an empty delimiter set, so the one token returned is the whole
		// remainder of the line, leading space included. When nothing is left, the arguments are
		// the empty string.
		String remainingArgs = tokenizer.hasMoreTokens() ? tokenizer.nextToken( "" ) : "";

		ManagedObject obj;

		while ( e.hasMoreElements() )
		{
			obj = (ManagedObject) e.nextElement();

			if ( methodName.equals( "?" ) )
			{
				output.queueResponse( 300, obj.eventSource, 
								"Methods=" + obj.methods.listNames() );

			} 
			else
			{
				try
				{
					// A new tokenizer is built for each object because invokeMethod receives it
					// and can consume it; this way every object sees the full argument string.
					result = obj.invokeMethod( methodName, 
											   context, 
											   new StringTokenizer( remainingArgs ), 
											   responseWriter );

					if  ( result.success )
					{
						output.queueResponse( 202, obj.eventSource, 
									  obj.eventSource.getOutputName() );
					}
					else
					{
						// On failure, only the first message, if there is one, is added in
						// parentheses after the object's output name.
						output.queueResponse( 408, obj.eventSource, 
										obj.eventSource.getOutputName() + " (" +
										((result.messages != null) ? 
											(( String ) result.messages.get( 0 )) : 
											("")) +
										")" );
					}
				}
				catch ( MethodSecurityException  ex)
				{
					output.queueResponse( 420, 
								  obj.eventSource.getOutputName() + " (" + ex.getMessage() + ")" );
				}
				catch ( MethodNotFoundException ex)
				{
					output.queueResponse( 402, 
								  obj.eventSource.getOutputName() + " (" + ex.getMessage() + ")" );
				}
				catch ( MethodParameterException ex)
				{
					output.queueResponse( 405, 
								  obj.eventSource.getOutputName() + " (" + ex.getMessage() + ")" );
				}	
				catch ( MethodException ex)
				{
					output.queueResponse( 408, obj.eventSource.getOutputName() + 
										" (" + ex.getMessage() + ")" );
				}
			}
		}

		return false;
	}

	}
