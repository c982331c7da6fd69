package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;

/**
 * 
 *
 * Contains a complete representation of a CBus2
 * PCI
 * 
 *
 */
public class CBus2PCI extends CBus2Unit
{	
	/** Default Constructor.
	 * 
	 * @param network The owning network
	 * @param address Unit address
	 * @param name Unit name
	 * @param label Unit user label
	 * @param slots Number of slots
	 * @param groupSlots Number of Group Address slots
	 * @param applications Number of Applications
	 */
	public CBus2PCI(final CBusNetwork network, final int address, final String name, final String label, final int slots, final int groupSlots, final int applications) 
	{
		super(network, address, name, label, slots, groupSlots, applications);
		this.properties.remove("LearnActive");
		// Runs with a null address while still inside the constructor, so learnActive2 is set from
		// whatever getVersion yields without a target.
		readUnitMode(null);
	}
	
	/** Secondary Constructor
	 * Constructs this object using minimal information.
	 * 
	 * @param address Unit address
	 * @param network Related CBus network.
	 */
	public CBus2PCI(final int address, final CBusNetwork network)
	{
		super(address, network);
		readUnitMode(null);
	}
	
	/**
	 * Reads the firmware version and records whether it is version 3 or later.
	 */
	protected final boolean readUnitMode(final Address address)
	{
		getVersion(address);
		if (firmwareVersion == null)
		{
			return false;
		}
		// Any version starting with a character of '3' or above sets learnActive2. Ordering is by
		// single character, so "10.0" counts as '1' and is below '3'.
		if (firmwareVersion.charAt( 0 ) >= '3')
		{
			learnActive2 = true;
			return true;
		}
		learnActive2 = false;
		
		return false;
	}
	
	public final boolean sendCommand( final Address address )
	{
		getVersion( address );
		if ( firmwareVersion == null )
		{
			return false;
		}
		// Accepts only versions starting exactly with '3', unlike readUnitMode.
		if (firmwareVersion.charAt( 0 ) == '3')
		{
			return true;
		}
		
		return false;
	}
	
	boolean learnActive2 = false;
	private String label2;
}
