/*
 * Models a CBus2 input/output unit that maps each group slot to a group address and, under a
 * lighting application, to a shared group object. readGroupAddresses reads the slot addresses from
 * the unit and passes each one through setGroupAddress. setGroupAddress detaches the slot from its
 * old group and attaches it to the new one. handleCommand routes incoming commands either to those
 * groups or to the unit's own slots. The Area and Groups properties are refreshed from this state
 * when read.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.CommandSource;
import unnamed.Group2;
import unnamed.IntParameter;
import unnamed.NetworkApplication;
import unnamed.ParameterHook;
import unnamed.StringParameter;

public class CBus2IOUnit extends CBus2Unit
{

	public CBus2IOUnit( final CBusNetwork net, final int addr, final String name, final String label, final int s, final int g, final int a )
	{
		super( net, addr, name, label, s, g, a );
		// areaProperty is a field initializer, so it already exists here; groupsProperty is built
		// next, and its hook rebuilds the group list on each read.
		this.properties.add(areaProperty);
		groupsProperty = new StringParameter ("Groups", "List of groups used by this unit", 2, 8, 
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						groupsProperty.value = getUnitDescription();
					}
				}, "" );
		this.properties.add(groupsProperty);
	}

	public CBus2IOUnit( final int addr, final CBusNetwork net )
	{
		super( addr, net );
		this.properties.add(areaProperty);
		
		groupsProperty = new StringParameter ("Groups", "List of groups used by this unit", 2, 8, 
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					groupsProperty.value = getUnitDescription();
				}
			}, "" );	
		this.properties.add(groupsProperty);
	}

	boolean readGroupAddresses( final Address address )
	{
		
			// Expects exactly groupSlotCount values. A null result or a different length logs the
			// same event and fails without changing any slot.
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
			
			/* Set the Group Addresses for this unit */
			for ( int i=0; i< groupSlotCount; ++i )
			{
				// groupSlotCount must not exceed 16, the length of groupTargets.
				setGroupAddress( i, data[ i ] );
			}
			
			return true;
	}

	protected static int[] decodeName( final int[] bytes )
	{
		return bytes;
	}
	
	protected final void setGroupAddress( final int slot, final int address )
	{
		
		// Runs when the address differs or when applicationsChanged is set, so an application
		// change rebinds a slot even if its address is unchanged. The changed flag is raised only
		// by a real address difference.
		if (( slotGroups[ slot ] != address ) || applicationsChanged )
		{
		    boolean bWasChanged = ( slotGroups[ slot ] != address );
		    changed|= bWasChanged;
			if ( groupTargets[ slot ] != null ) 
				groupTargets[ slot ].onUnitRemoved( this );					
			incrementChanges();
			slotGroups[ slot ] = address;
			groupTargets[ slot ] = null;
			// Only a lighting application yields a group, so for any other application the
			// slot is left with no target.
			NetworkApplication app = network.getApplication(applications[0], true);
			if ( app instanceof CBusLightingApplication )
			{
				CBusLightingApplication lightApp = ( CBusLightingApplication)app;
				groupTargets[ slot ]  = lightApp.getOrCreateGroup( address );
			}	
			if ( groupTargets[ slot ]  != null ) 
				groupTargets[ slot ].onUnitAdded( this );	
			
		}
	}
	
	@Override
	protected boolean readStatus( final Address address )
	{
		// When the unit is not responding, the result becomes unitReplaced and ok is discarded.
		boolean ok = super.readStatus( address );
		
		if (  notResponding )
		{
			return unitReplaced;			
		}
		
		return ok;
	}

	@Override
	public boolean checkCurrent( final Address address )
	{
		boolean ok = true;		
		// Group addresses are read before the network address is checked; both run because &= does
		// not short-circuit.
		ok &= readGroupAddresses( address );
		ok &= checkNetworkAddress( address );
		
		return ok;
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
	public boolean checkLoad( final Address address )
	{
		return true;
	}
	
	@Override
	public final void handleCommand( final int area, final int group, final int from, final CommandSource source )
	{
		// A command in this unit's own area goes to each bound group whose index differs from that
		// area. Any other command updates the slots whose group address equals the area argument.
		// slots must hold at least groupSlotCount entries.
		if ( area == this.area )
		{
			for ( int i = 0; i < this.groupSlotCount; i++ )
			{		
				if ( ( groupTargets[ i ] != null ) && ( groupTargets[ i ].getIndex() != area ) )
				{	
					groupTargets[ i ].setLevelInternal( group, address, from );
				}
			}		
		}
		else
		{
			for ( int i = 0; i < this.groupSlotCount; i++ )
			{
				if ( slotGroups[ i ] == area )
				{
					slots[ i ].update( group, from );
				}
			}
		}			
	}
	
	@Override
	public final void onReplaced()
	{
		for ( int i = 0; i < groupSlotCount ; i++ )
		{
			// Each slot goes back to 255 and is detached from its group. The next setGroupAddress
			// then sees a change for any address other than 255.
			slotGroups[ i ] = 255;
			if ( groupTargets[ i ] != null )
				groupTargets[ i ].onUnitRemoved( this );
			groupTargets[ i ] = null;
		}
	}
	
	@Override
	public final String getUnitDescription()
	{
		String str = "";
		for ( int i = 0 ; i < this.groupSlotCount ; ++i )
		{
			if ( groupTargets[ i ] == null ) continue;
			// Appends the index of each bound group followed by a comma, and the last comma is
			// then dropped. For example, groups 3 and 7 give "3,7", and no groups give "".
			str += Integer.toString( groupTargets[ i ].getIndex() ) + ",";	        
		}
		if ( str.length() > 1 )
		{
			str = str.substring( 0, str.length()-1 );
		}
		return str;
	}
	
	/**
	 * Holds one group per slot, set by setGroupAddress; an entry is null where the slot has no
	 * lighting group.
	 */
	Group2[] groupTargets = new Group2[ 16 ];
	IntParameter areaProperty = new IntParameter( "Area", "The area address for this unit", 2, 8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					// 255 is shown when the unit has no area reference.
					if ( areaRef != null )
						areaProperty.value = areaRef.getIndex();
					else
						areaProperty.value = 255;
				}
			}, 0, 0, Integer.MAX_VALUE );	
	StringParameter groupsProperty;
}
