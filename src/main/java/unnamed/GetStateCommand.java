/*
 * Asks the networks named by an address to report their state. execute resolves the single
 * argument against the session label and calls reportState on each resolved object that is a
 * CBusNetwork, passing over every other kind of object. Success is queued after the loop even when
 * no match was a network.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class GetStateCommand extends Command
{
	public GetStateCommand()
	{
		super();

		this.accessController = new AccessLevel( 2 );

		String[] helpLines = new String[ 3 ];
	
		helpLines[ 0 ] = "syntax: GETSTATE <network-name>";
		helpLines[ 1 ] = "Returns the status (as a series of events) for all devices";
		helpLines[ 2 ] = "on network <network-name>.";
	
		this.setHelpLines( helpLines );
	
		return;

	} 

	@Override
	protected final boolean execute(ClientSession context,
									StringTokenizer tokenizer,
									CommandOutput output)
	{
		
		AddressResolver resolver = new AddressResolver();
		
		String objectIdentifier = nextToken( tokenizer );

		if ( objectIdentifier == null ) 
		{
			this.reportFailure( output ); 

			return false; 
		}

		AddressMatches matches;

		try
		{
			matches = resolver.resolve( context.getLabel(), 
										objectIdentifier, 
										false,
										null );
		}
		catch ( AddressSyntaxException e)
		{
			output.queueResponse( 400, e.getMessage() );

			return false;
		}
		catch ( DoesNotExistException e)
		{
			output.queueResponse( 401, objectIdentifier + 
								" (" + e.getMessage() + ")" );

			return false;
		}
		catch ( AddressParseException ex)
		{
			output.queueResponse( 401, objectIdentifier + 
								" (" + ex.getMessage() + ")" );

			return false;
		}

		// An empty match set is answered with 401 and no message text.
		if ( matches.objects.size() <= 0 )
		{
			output.queueResponse( 401, null );

			return false;

		}

		Enumeration       e;

		ManagedObject     obj;

		CBusNetwork       pn;

		e = matches.objects.elements();

		while ( e.hasMoreElements() )
		{
      
			// Each match is cast to ManagedObject first, and only networks are then acted on;
			// other objects get no response of their own.
			obj = ( ManagedObject ) e.nextElement();
      
			if ( obj instanceof CBusNetwork )
			{
				pn = (CBusNetwork) obj;

				// reportState is called for its side effects. No reply text comes from it here,
				// only the success line after the loop.
				pn.reportState(); 
			}

		}
        
		this.reportSuccess( output );

		return false;
	} 
}
