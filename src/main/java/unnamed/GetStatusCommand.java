/*
 * Answers GETSTATUS by resolving the object identifier against the session's label and queueing a
 * 300 response of the form "state=<name>" for each matched object. When a match is a network, one
 * such response follows for each unit it holds. Resolution failures and empty matches end the
 * command with a 400 or 401 response.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * The GETSTATUS command answers with the state of an object as responses, where GETSTATE reports
 * it as events. For a network it also answers with the state of every unit on it.
 */
public final class GetStatusCommand extends Command
{
	public GetStatusCommand()
	{
		super();

		this.accessController = new AccessLevel( 2 );

		String[] helpLines = new String[ 4 ];

		helpLines[ 0 ] = "syntax: GETSTATUS <object-id>";
		helpLines[ 1 ] = "Returns the status (as a series of responses) of the object";
		helpLines[ 2 ] = "given in <object-id>; for a network, also the status of every";
		helpLines[ 3 ] = "unit on it.";

		this.setHelpLines( helpLines );
	}

	@Override
	protected final boolean execute(ClientSession context,
									StringTokenizer tokenizer,
									CommandOutput output)
	{
		String objectIdentifier = nextToken( tokenizer );

		if ( objectIdentifier == null )
		{
			this.reportFailure( output );

			return false;
		}

		AddressMatches matches;

		try
		{
			matches = AddressResolver.resolve( context.getLabel(),
										objectIdentifier,
										false,
										null );
		}
		catch ( AddressSyntaxException e)
		{
			// A malformed address gets 400 with only the exception text; unknown or unparsable
			// addresses below get 401 with the identifier and the exception text.
			output.queueResponse( 400, e.getMessage() );

			return false;
		}
		catch ( DoesNotExistException e)
		{
			output.queueResponse( 401, objectIdentifier +
								" (" + e.getMessage() + ")" );

			return false;
		}
		catch ( AddressParseException e)
		{
			output.queueResponse( 401, objectIdentifier +
								" (" + e.getMessage() + ")" );

			return false;
		}

		if ( matches.objects.size() <= 0 )
		{
			// A resolve that succeeds but matches nothing still counts as not found, reported as
			// 401 with no text.
			output.queueResponse( 401, null );

			return false;
		}

		Enumeration e = matches.objects.elements();

		while ( e.hasMoreElements() )
		{
			ManagedObject obj = ( ManagedObject ) e.nextElement();

			output.queueResponse( 300, obj.eventSource, "state=" + obj.getStateName() );

			if ( obj instanceof Network2 )
			{
				Network2 network = ( Network2 ) obj;

				// All 256 unit addresses are scanned and empty ones skipped, so a network holding
				// units 3 and 17 adds exactly two lines after its own.
				for ( int i = 0; i < Network2.UNIT_COUNT; i++ )
				{
					ManagedObject unit = network.getUnit( i );

					if ( unit != null )
					{
						output.queueResponse( 300, unit.eventSource, "state=" + unit.getStateName() );
					}
				}
			}
		}

		// Every path returns false, whether or not responses were queued.
		return false;
	}
}
