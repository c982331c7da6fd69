/*
 * Models a CBus2 bridge with the same tunnel path cache and network binding as the CBus1 bridge.
 * checkAll reads a status value and seven path values, and the getters derive the path length,
 * enabled flag and label from them. setFlag and reset bind and release this unit as a Network2's
 * access unit. The FarSide and TunnelPath properties are refreshed from that state on every read.
 * The class also offers a firmware check against version 5.4.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusUnitSpecification;

import unnamed.Address;
import unnamed.SeekerReply;
import unnamed.ConfigTarget;
import unnamed.Network2;
import unnamed.ParameterHook;
import unnamed.StringParameter;
import unnamed.UnitTask;

/**
 * 
 *         Contains a complete representation of a CBus2 Bridge
 * 
 * 
 */
public class CBus2Bridge extends CBus2Unit implements ConfigTarget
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
	public CBus2Bridge(final CBusNetwork network, final int address, final String name, final String label, final int slots, final int groupSlots, final int applications)
	{
		super(network, address, name, label, slots, groupSlots, applications);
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
		// Unlike the CBus1 bridge, any name ending in an upper-case F counts; that suffix test is
		// case-sensitive.
		isBridge = (name.equalsIgnoreCase( "BRIDGE1N" ) || name.endsWith( "F" ));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean setFlag(final Network2 conn, final boolean overwrite)
	{
		// Binds when the unit is in state 3 or when overwrite is false. Only overwrite true
		// outside state 3 returns false, and then the binding is left unchanged.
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
	public final void reset()
	{
		if (connection != null)
		{
			// Releases the access unit on the bound network, then unbinds.
			connection.clearAccessUnit();
		}
		connection = null;
	}

	private static boolean defaultFlag()
	{
		return false;
	}

	/**
	 * Reads the tunnel status byte and path values from the unit.
	 */
	private final boolean sendCommand( final Address address )
	{
		// Expects at least eight values: the status value at index 0 and seven path values at
		// indices 1 to 7. A null read fails and leaves the cache unchanged.
		final int[] data = readParameters(address, 48, 8);
		if ( data == null ) return false;
		if ( statusByte != data[0] )
		{
			statusByte = data[0];
			// Each changed value bumps the change count once.
			incrementChanges();
		}
		for (int i = 0; i < 7; i++)
		{
			if (pathValues[i] != data[i + 1])
			{
				incrementChanges();
				pathValues[i] = data[i + 1];
			}	
		}
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean checkAll(Address address, int option)
	{
		// Every check runs because &= does not short-circuit. Unlike the CBus1 bridge, there is no
		// application or area check here.
		boolean ok = true;
		
		ok &= checkNetworkAddress(address);
		ok &= checkAddressRange(address, option);
		ok &= sendCommand( address );
		
		ok &= checkExtended(address, option);
		
		return ok;		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getLabel2()
	{
		String str = "";
		for (int i = 0; i<6; i++)
		{
			str += Integer.toString( pathValues[i] ) + ",";
		}
		str += Integer.toString(pathValues[6]);
		return str; 
	}
	
	@Override
	public final int[] getValues()
	{
		// Returns the live cache array, not a copy.
		return pathValues;
	}

	@Override
	public final int getIndex()
	{
		// Takes bits 1 to 3 of the status value, giving 0 to 7. For example, status 6 (binary 110)
		// gives 3, so getBytes returns the first three path values and isActive is true.
		return (( statusByte >> 1) & 7);	
	}
	
	@Override
	public final int[] getBytes()
	{
		int size = getIndex();
		if (size == 0)
		{
			// A path length of zero gives null, not an empty array.
			return null;
		}
	
		int bytes[] = new int[size];
		for (int i = 0; i < size; i++)
		{
			bytes[i] = pathValues[i];
		}
		return bytes;
	}
	
	@Override
	public final boolean isEnabled()
	{
		if ((statusByte & 1) != 0) 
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
		// Sets the inherited network field; connection and FarSide are unaffected.
		network = net;
	}
	
	@Override
	public final void apply( final int from, final SeekerReply payload, final int value)
	{
		// The value argument is not used.
		UnitTask.sendCommand( this, from, payload );
	}
	Network2 connection = null;
	boolean isBridge = false;
	private boolean flag = false;
	private int	statusByte = 0;
	private int[] pathValues = { 255, 255, 255, 255, 255, 255, 255 };
	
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
	
	/**
	 * Returns true when the unit firmware is version 5.4 or later.
	 */
	public final boolean readUnitMode(final Address address)
	{
		getVersion(address);
		if (firmwareVersion == null)
		{
			return false;
		}
		// A compareVersions result of 0 or more is taken as version 5.4 or later. A null version
		// returns false before this comparison.
		if (CBusUnitSpecification.compareVersions(firmwareVersion, "5.4") >= 0)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean accept(final Address address)
	{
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
}
