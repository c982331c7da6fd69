package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;

import java.util.StringTokenizer;

/**
 * The ID command identifies the unit at an address: it reads the unit's type and firmware
 * version from the unit itself and makes sure the unit's object is of that kind, as a network
 * scan does for each unit it finds.
 */
public final class IdentifyCommand extends Command
{
	public IdentifyCommand()
	{
		super();

		this.accessController = new AccessLevel( 5 );

		this.setHelpLines( new String[] {
			"syntax: ID <unit-address>",
			"Identifies the unit at <unit-address> (a network address followed by",
			"the unit number): reads its type and firmware version from the unit",
			"and creates or replaces its object to match." } );
	}

	@Override
	protected final boolean execute(ClientSession context,
									StringTokenizer tokenizer,
									CommandOutput output)
	{
		String address = nextToken( tokenizer );

		// Exactly one argument is allowed. A missing argument or an extra token gets only the
		// generic failure.
		if ( address == null || tokenizer.hasMoreTokens() )
		{
			this.reportFailure( output );

			return false;
		}

		int unitAddress;
		Network2 network;

		try
		{
			// The same text is resolved twice: once for the unit number and once for the network
			// that holds the unit.
			unitAddress = new AddressResolver().resolveIndex( context.getLabel(), address );
			network = AddressResolver.resolveTyped( context.getLabel(), address );
		}
		catch ( AddressSyntaxException e )
		{
			output.queueResponse( 400, e.getMessage() );

			return false;
		}
		catch ( AddressParseException e )
		{
			output.queueResponse( 401, address + " (" + e.getMessage() + ")" );

			return false;
		}

		// Only a unit on a network can be identified.
		if ( unitAddress < 0 || network == null )
		{
			output.queueResponse( 401, address );

			return false;
		}

		// Asks the unit itself. False means it gave no type or version, or no unit object could be
		// made for them; the 408 covers both.
		if ( !network.identifyUnit( context.getContext(), unitAddress ) )
		{
			output.queueResponse( 408, address + " (No response from unit)" );

			return false;
		}

		ManagedObject unit = network.getUnit( unitAddress );

		// Answers with the unit object's full address when one now exists, else with the address
		// as typed.
		output.queueResponse( 200, unit != null ? unit.eventSource.getAddress() : address );

		return false;
	}
}
