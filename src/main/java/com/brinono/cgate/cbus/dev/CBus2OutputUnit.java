/*
 * Models a CBus2 output unit with numbered terminals and its own load read. checkLoad reads one
 * value per group slot and copies it into the slots and their groups. applyLearnDifferences pairs
 * the addresses held now with those read back from the unit. addTerminal resolves a terminal
 * label, or "*", into objects added to a match list.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.app.LearnDifferenceMap;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.AddressResolver;
import unnamed.AddressMatches;

public class CBus2OutputUnit extends CBus2IOUnit
{
	public CBus2OutputUnit(final CBusNetwork net, final int addr, final String name, final String label, final int s, final int g, final int a)
	{
		super(net, addr, name, label, s, g, a);		
	}
	
	public CBus2OutputUnit(final int addr, final CBusNetwork net)
	{
		super(addr, net);
	}
	
	public final boolean applyLearnDifferences( final Address address, final LearnDifferenceMap map )
	{
		// Performs the same read as readGroupAddresses, but the results are only recorded, not
		// applied.
		final int[] data = readParameters( address, 80, groupSlotCount );
		if ( data == null ) 
		{
			SysEvent.logEvent( 8, 783, network.eventSource, "Group Address count does not match for unit:" + Integer.toString( this.address ) );
			return false;
		}
		if ( data.length != groupSlotCount )
		{
			SysEvent.logEvent( 8, 783, network.eventSource, "Group Address count does not match for unit:" + Integer.toString( this.address ) );
			return false;
		}		
		for ( int i = 0; i < groupSlotCount; i++ )
		{
			// Each pair is the cached address followed by the one read back; slotGroups is not
			// changed here.
			map.record( slotGroups[ i ] , data[ i ] );
		}
		return true;
    }
	
	@Override
	public boolean checkLoad(Address address)
	{
		// Unlike the input unit, the value count here must match groupSlotCount exactly.
		int[] values = readBytes( address, 0x11, groupSlotCount, false );
		if (values == null)
		{
			SysEvent.logEvent( 8, 783, network.eventSource, "Group Value count does not match for unit:" + Integer.toString( this.address ) );
			return false;
		}
		if ( values.length != groupSlotCount )
		{
			SysEvent.logEvent( 8, 783, network.eventSource, "Group Value count does not match for unit:" + Integer.toString( this.address ) );
			return false;
		}		
		for ( int i=0; i<groupSlotCount; ++i )
		{
			slots[ i ].setValue( values[ i ] );
			if ( groupTargets[ i ] != null ) 
				groupTargets[ i ].setLevel( values[ i ] );
		}
		return true;
	}
	
	@Override
	public final void addTerminal( final String label, final AddressMatches objectList ) throws AddressSyntaxException, DoesNotExistException
	{
		// "*" adds every non-null terminal up to terminalCount and never throws.
		if ( label.equals("*") ) 
		{
			/* Wildcard includes all slots */
			for ( int i = 0; i < terminalCount; i++ )
			{
				if ( terminals[ i ] != null )
				{
					objectList.add( terminals[ i ] );
				}
			}
			return;
		}
		
		int slot = 0;
		try 
		{ 
			/*
			 *  1 to SlotCount
			 */
			slot = AddressResolver.parseRange ( label, 1, terminalCount );
		}
		catch (NumberFormatException e)
		{
			// A parse failure surfaces as AddressSyntaxException; the NumberFormatException is not
			// kept as its cause.
			throw new AddressSyntaxException( "Invalid terminal address" );
		}
		// Labels are 1-based, so a result of 3 selects terminals[2]. An empty entry throws
		// DoesNotExistException.
		if (terminals[ slot - 1 ] != null)
		{
			objectList.add( terminals[ slot - 1 ] );
		}
		else
			throw new DoesNotExistException( "No such terminal" );
	}
	
	public final int getTerminalCount()
	{
		return terminalCount;
	}
	
	public final CBusTerminal setParameterAddress ( final int slot )
	{
		// Index is 0-based here, unlike the labels in addTerminal; anything outside 0 to 15
		// gives null.
		if (( slot < 0) || (slot >= 16) ) return null;
		return terminals[ slot ];
	}
	
	/**
	 * maxTerminals is declared before terminals, so it already holds 16 when the array is sized.
	 */
	private int maxTerminals = 16;
	CBusTerminal[] terminals = new CBusTerminal[ maxTerminals ];
	/**
	 * Starts at 0, which makes "*" match nothing and gives parseRange an upper bound of 0 until it
	 * is set.
	 */
	public int terminalCount;
}
