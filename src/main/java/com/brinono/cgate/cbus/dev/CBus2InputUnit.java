/*
 * Models a CBus2 input unit that changes how status and load are read. Status comes from
 * diagnostics alone. Load values come from a unit status query and are copied into the slots and
 * their groups.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.UnitStatusRequest;

public class CBus2InputUnit extends CBus2IOUnit
{
	public CBus2InputUnit( final CBusNetwork net, final int addr, final String name, final String label, final int s, final int g, final int a )
	{
		super( net, addr, name, label, s, g, a );
		
	}

	public CBus2InputUnit( final int addr, final CBusNetwork net )
	{
		super( addr, net );

	}
	
	@Override
	public boolean checkAll( final Address address, final int option )
	{
		boolean ok = true;		
		ok &= checkNetworkAddress( address );
		ok &= checkAddressRange( address, option );
		ok &= readGroupAddresses( address );
        ok &= checkSupplied( address, option );
        ok &= checkExtended( address, option );
		return ok;
	}
	
	@Override
	protected final boolean readStatus( final Address address )
	{
		// The parent readStatus is not called, so only readDiagnostics decides ok. A unit that is
		// not responding yields unitReplaced instead.
		boolean ok = true;
		ok&= readDiagnostics( address );	
		
		if (  notResponding )
		{
			return unitReplaced;			
		}
		
		return ok;
	}	
	
	@Override
	public final boolean checkCurrent( final Address address )
	{
		boolean ok = true;
		ok &= checkNetworkAddress( address );
		// Unlike the parent checkCurrent, the network address is checked before the group
		// addresses are read.
		ok &= readGroupAddresses( address );
		
		return ok;
	}
	
	@Override
	public boolean checkLoad( final Address address )
	{
		final UnitStatusRequest request = new UnitStatusRequest();
		int[] data = request.queryArray( address, network, this.address, 8 );
		if ( data == null )
		{
			return false;
		}
		
		// Extra values are ignored, but fewer than groupSlotCount fails before any slot changes.
		if ( data.length < groupSlotCount )  
		{
			return false;
		}
		
		for ( int i=0; i<groupSlotCount; ++i )
		{
			slots[ i ].setValue( data[ i ] );
			if ( groupTargets[ i ] != null ) 
			{
				// Each bound group receives the slot's level as well.
				groupTargets[ i ].setLevel( data[ i ] );			
			}
		}	
		return true;
	}
}
