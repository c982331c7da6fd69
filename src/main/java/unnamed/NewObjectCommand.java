/*
 * Handles NEW with a single unit address. The address is resolved twice, once for the unit number
 * and once for its network, and a unit the network already holds is refused. The network is then
 * asked to add the unit, and the new object's own address is returned with 200. A syntax error
 * answers 400 and a parse error 401.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;

import java.util.StringTokenizer;

/**
 * The NEW command creates the object of a unit that its network does not yet hold: the unit at
 * the address is identified and an object of its kind is created. Failures answer 406.
 */
public final class NewObjectCommand extends Command
{
	public NewObjectCommand()
	{
		super();

		this.accessController = new AccessLevel( 5 );

		this.setHelpLines( new String[] {
			"syntax: NEW <unit-address>",
			"Creates the object for the unit at <unit-address> (a network address",
			"followed by the unit number), which must not exist yet. The unit is",
			"identified to learn its type." } );
	}

	@Override
	protected final boolean execute(ClientSession context,
									StringTokenizer tokenizer,
									CommandOutput output)
	{
		String address = nextToken( tokenizer );

		// A missing address and any extra token both fail through reportFailure.
		if ( address == null || tokenizer.hasMoreTokens() )
		{
			this.reportFailure( output );

			return false;
		}

		int unitAddress;
		Network2 network;

		try
		{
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

		// A negative unit number or no network means the address does not reach a unit.
		if ( unitAddress < 0 || network == null )
		{
			output.queueResponse( 406, address + " (Not a unit address)" );

			return false;
		}

		if ( network.getUnit( unitAddress ) != null )
		{
			output.queueResponse( 406, address + " (Object already exists)" );

			return false;
		}

		network.addUnit( context.getContext(), unitAddress );

		// addUnit gives back no result, so success is judged by looking the unit up again. If it
		// is still absent, the unit is taken as not having answered.
		ManagedObject unit = network.getUnit( unitAddress );

		if ( unit == null )
		{
			output.queueResponse( 406, address + " (No response from unit)" );

			return false;
		}

		output.queueResponse( 200, unit.eventSource.getAddress() );

		// Returns false on every path, success included.
		return false;
	}
}
