package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

/**
 * 
 *
 * Contains a complete representation of a CBus2 input sensor unit
 * 
 *
 */
public class CBus2InputSensorUnit extends CBus2InputUnit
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
	public CBus2InputSensorUnit(final CBusNetwork network, final int address, final String name, final String label, final int slots, final int groupSlots, final int applications) 
	{
		// All behaviour comes from CBus2InputUnit; this class only gives the sensor unit its own
		// type.
		super(network, address, name, label, slots, groupSlots, applications);
	}
	
	/** Secondary Constructor
	 * Constructs this object using minimal information.
	 * 
	 * @param address Unit address
	 * @param network Related CBus network.
	 */
	public CBus2InputSensorUnit(final int address, final CBusNetwork network)
	{
		// Passes the network on.
		super(address, network);
	}
}
