/*
 * Models a bridge unit that links its own network to another one and keeps the tunnel path read
 * back from the unit. checkAll runs the unit checks and readTunnelStatus, which caches a status
 * value and seven path values. getIndex, getBytes, isEnabled, isActive and getLabel2 are all
 * derived from that cache. setFlag binds the bridge to a Network2 as its access unit and reset
 * undoes that binding. The FarSide and TunnelPath properties recompute their values from the
 * binding and the path each time they are read.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.SeekerReply;
import unnamed.ConfigTarget;
import unnamed.Network2;
import unnamed.ParameterHook;
import unnamed.StringParameter;
import unnamed.UnitTask;

/**
 * 
 *         Contains a representation of a CBus1 Bridge.
 * 
 * 
 */
public class CBus1Bridge extends CBusBaseUnit implements ConfigTarget
{
	/**
	 * Default Constructor
	 * 
	 * @param network
	 *            The owning network
	 * @param address
	 *            Unit address
	 * @param name
	 *            Unit name
	 * @param label
	 *            Unit user label
	 * @param slots
	 *            Number of slots
	 * @param groupSlots
	 *            Number of Group Address slots
	 * @param applications
	 *            Number of Applications
	 */
	public CBus1Bridge(final CBusNetwork network, final int address, final String name, final String label, final int slots, final int groupSlots, final int applications)
	{
		super(network, address, name, label, slots, groupSlots, applications);
		// tunnelPathProperty is a field initializer, so it already exists at this point;
		// farSideProperty is created next and added after it.
		this.properties.add(tunnelPathProperty);
		farSideProperty = new StringParameter ("FarSide", "The name of the network the far side of this bridge", 2, 8, 
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					if (	connection != null )
					{
						farSideProperty.value = connection.name;
					}
					else
						farSideProperty.value = "(unknown)";
				}
			}, "(unknown)" );
		this.properties.add(farSideProperty);	
		// Matching ignores case; any other name leaves isReady false.
		isBridge = (name.equalsIgnoreCase( "BRIDGE1N" ) || name.equalsIgnoreCase( "BRIDGE2F" ));
	}

	/**
	 * Secondary Constructor Constructs this object using minimal information.
	 * 
	 * @param address
	 *            Unit address
	 * @param network
	 *            Related CBus network.
	 */
	public CBus1Bridge(final int address, final CBusNetwork network)
	{
		// The network argument is passed to the superclass as the owning network.
		super(address, network);
		// Unlike the full constructor, this one leaves isBridge false, so isReady reports false
		// for a bridge built this way.
		this.properties.add(tunnelPathProperty);
		farSideProperty = new StringParameter ("FarSide", "The name of the network the far side of this bridge", 2, 8, 
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						if (	connection != null )
						{
							farSideProperty.value = connection.name;										
						}
						else
							farSideProperty.value = "(unknown)";
					}
				}, "(unknown)" );
		this.properties.add(farSideProperty);	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean accept(final Address address)
	{
		// Only firmware whose version text starts with '3' is accepted; a null version after
		// getVersion is rejected.
		getVersion(address);
		if (firmwareVersion == null)
		{
			return false;
		}
		
		if (firmwareVersion.charAt( 0 ) == '3')
		{
			return true;	
		}
		
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean setFlag(final Network2 conn, final boolean overwrite)
	{
		// Binds when the unit is in state 3 or when overwrite is false. Only overwrite true
		// outside state 3 returns false, and then connection is left as it was.
		if ( isState( 3 ) )
		{
			connection = conn;
			conn.setAccessUnit( address );
			return true;
		}
		else if (!overwrite)
		{
			connection = conn;
			conn.setAccessUnit( address );
			return true;
		}
		
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void reset()
	{
		if (connection != null)
		{
			// Releases the access unit on the bound network before dropping the reference.
			connection.clearAccessUnit();
		}
		connection = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isReady()
	{
		return isBridge;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Network2 getOwner()
	{
		return connection;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean checkAll(final Address address, final int option)
	{
		// Uses &= rather than &&, so every check runs even after an earlier one fails, and the
		// result is true only if all of them passed.
		boolean ok = true;
		
		ok &= checkApplications(address);
		ok &= checkNetworkAddress(address);
		ok &= checkAddressRange(address, option);
		ok &= checkArea(address, option);
		ok &= readTunnelStatus( address );
		
		ok &= checkExtended(address, option);
		
		return ok;
	}
	
	/**
	 * Reads the tunnel status byte and path values from the unit.
	 */
	private boolean readTunnelStatus( final Address address )
	{
		// The result must hold at least eight entries: a status value at index 0 and seven path
		// values after it. A null read fails without touching the cache.
		final int[] data = readParameters( address, 48, 8 );
		if ( data == null ) 
			return false;
		if ( statusByte!=data[0] )
		{
			statusByte = data[0];
			// Each changed value, whether status or path, bumps the change count once.
			incrementChanges();
		}
		for ( int i=0; i<7; i++ )
		{
			if ( pathValues[ i ] != data[ i+ 1 ] )
			{	
				incrementChanges();
				pathValues[ i ] = data[ i + 1 ];
			}	
		}
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getLabel2()
	{
		// Joins the seven cached path values with commas; for example, the initial cache gives
		// "255,255,255,255,255,255,255".
		String str = "";
		for (int i=0; i<6; i++)
		{
			str += Integer.toString( pathValues[ i ] ) + ",";
		}
		str += Integer.toString( pathValues[ 6 ] );
		return str; 
	}
	
	@Override
	public final int[] getValues()
	{
		// Returns the cached array itself, so a caller's writes change this bridge's path.
		return pathValues;
	}

	@Override
	public final int getIndex()
	{
		// Takes bits 1 to 3 of the status value, giving a range of 0 to 7. For example, status 11
		// (binary 1011) gives 5.
		return (( statusByte >> 1) & 7 );
		
	}
	
	@Override
	public final int[] getBytes()
	{
		// Copies the first getIndex path values, so an index of 7 copies the whole cache. An index
		// of 0 returns null rather than an empty array.
		int size = getIndex();
		if (size == 0)
		{
			return null;
		}
	
		int bytes[] = new int[ size ];
		for (int i=0; i<size; i++)
		{
			bytes[ i ] = pathValues[i];
		}
		return bytes;
	}
	
	@Override
	public final boolean isEnabled()
	{
		// Tests bit 0 of the status value; for example, status 11 is enabled and status 10 is not.
		if ( (statusByte & 1) != 0 )
		{
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean isActive()
	{
		if ( getIndex() > 0 )
		{
			return true;
		}
		return false;
	}
	
	@Override
	public final void setTarget( final Network2 net )
	{
		// Sets the inherited network field, not connection, so the FarSide property is unaffected.
		network = net;
	}
	
	@Override
	public final void apply( final int from, final SeekerReply payload, final int option)
	{
		// The option argument is not used.
		UnitTask.sendCommand( this, from, payload );
	}
	/**
	 * The network this bridge is bound to by setFlag. It is null when unbound, which makes FarSide
	 * read "(unknown)".
	 */
	Network2 connection = null;
	private boolean isBridge = false;
	private boolean flag;
	private int	statusByte = 0;
	/**
	 * Seven path slots, each starting at 255 until the first readTunnelStatus fills them.
	 */
	private int pathValues[] = { 255, 255, 255, 255, 255, 255, 255 };
	
	StringParameter farSideProperty;
	StringParameter tunnelPathProperty = new StringParameter ("TunnelPath", "The tunneling path for this bridge", 2, 8, 
		new ParameterHook()
		{
			@Override
			public final void beforeRead()
			{
				tunnelPathProperty.value = getLabel2();
			}
		}, "(unknown)" );		
}
