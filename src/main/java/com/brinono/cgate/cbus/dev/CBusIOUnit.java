/*
 * Models an input/output unit in which each group slot maps to a group address. accept reads the
 * slot addresses from parameter 80, and setGroupValue attaches each slot to a lighting application
 * group, keeping groups, slotGroups and the group's own unit list in step. checkLoad reads current
 * levels for the slots and pushes them to the attached groups. handleCommand routes incoming level
 * commands either to those groups or to matching slots. Area and Groups properties are refreshed
 * by their hooks before each read.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.CommandSource;
import unnamed.Group2;
import unnamed.IntParameter;
import unnamed.NetworkApplication;
import unnamed.RunFlagPacket;
import unnamed.StringParameter;
import unnamed.ParameterHook;

public class CBusIOUnit extends CBusBaseUnit
{
	/**
	 * Group attached to each slot, indexed like slotGroups and slots; null when the slot has no
	 * group.
	 */
	Group2[] groups = new Group2[16];
	
	StringParameter groupsAttribute;
	
	public CBusIOUnit(CBusNetwork network, int address, String model, String description, int flags, int applications, int guide)
	{
		super(network, address, model, description, flags, applications, guide);
		
		// area2 is a field initializer, so it is built before this constructor body adds it, even
		// though it is declared below.
		this.properties.add(this.area2);
		
		this.groupsAttribute = new StringParameter("Groups", "List of groups used by this unit", 2, 8, new GroupsHook(this), "");
		
		this.properties.add(this.groupsAttribute);
	}
	
	public CBusIOUnit(int address, CBusNetwork network)
	{
		super(address, network);
		
		this.properties.add(this.area2);
		
		this.groupsAttribute = new StringParameter("Groups", "List of groups used by this unit", 2, 8, new GroupsHook(this), "");
		
		this.properties.add(this.groupsAttribute);
	}
	
	IntParameter area2 = new IntParameter("Area", "The area address for this unit", 2, 8, new AreaHook(this), 0, 0, 2147483647);
	
	boolean accept(Address address)
	{
		int[] appSettings;
		// Reads groupSlotCount group addresses starting at parameter 80; a null read fails with no
		// slot changed.
		if ((appSettings = readParameters(address, 80, this.groupSlotCount)) == null) {
			return false;
		}
		for (int i = 0; i < this.groupSlotCount; i++) {
			setGroupValue(i, appSettings[i]);
		}
		return true;
	}
	
	@Override
	public final boolean checkCurrent(Address address)
	{
		// Every check runs, because &= does not short-circuit.
		boolean ok = true;
		
		ok &= checkApplications(address);
		
		ok &= accept(address);
		
		ok &= checkNetworkAddress(address);
		
		return ok;
	}
	
	protected final void setGroupValue(int slot, int value)
	{
		// A slot is rebound when its address changes or the applications changed. changed is
		// raised only for a new address, while the change count grows in both cases.
		if ((this.slotGroups[slot] != value) || (this.applicationsChanged))
		{
			this.changed |= this.slotGroups[slot] != value;
			if (this.groups[slot] != null) {
				// The old group is detached first so it no longer lists this unit.
				this.groups[slot].onUnitRemoved(this);
				this.groups[slot] = null;
			}
			incrementChanges();
			
			this.slotGroups[slot] = value;
			NetworkApplication app = this.network.getApplication(this.applications[0], true);
			if ((app instanceof CBusLightingApplication))
			{
				CBusLightingApplication lapp = (CBusLightingApplication)app;
				// Outside the lighting application the slot has no group.
				this.groups[slot] = lapp.getOrCreateGroup(value);
			}
			if (this.groups[slot] != null) {
				this.groups[slot].onUnitAdded(this);
			}
		}
		// Reached even when nothing was rebound, so any attached group is set to state 3.
		if (this.groups[slot] != null) {
			this.groups[slot].setState(3);
		}
	}
	
	@Override
	public boolean checkLoad(Address address)
	{
		RunFlagPacket ioCmd = new RunFlagPacket();
		ioCmd.context = address;
		
		ioCmd.setNetwork(this.network);
		// Requests groupSlotCount values starting at 20 from this unit's address.
		ioCmd.setup(this.address, 20, this.groupSlotCount);
		try
		{
			ioCmd.send();
		}
		catch (CBusCommandException cce)
		{
			// Send failures are reported and fail the load without touching the slots.
			cce.report();
			return false;
		}
		int[] appSettings;
		if ((appSettings = ioCmd.readRange(20, this.groupSlotCount)) == null) {
			return false;
		}
		for (int i = 0; i < this.groupSlotCount; i++)
		{
			// Each value is kept on the slot and also pushed to the attached group.
			this.slots[i].value = appSettings[i];
			if (this.groups[i] != null) {
				this.groups[i].setLevel(appSettings[i]);
			}
		}
		return true;
	}
	
	@Override
	public void handleCommand(int appAddress, int eventAddress, int commandType, CommandSource command)
	{
		// A command on the area address goes to every attached group whose index differs from that
		// address. Any other address updates only the slots bound to it: with slotGroups of 5, 7,
		// 5, 255 and appAddress 5, slots 0 and 2 update.
		if (appAddress == this.area)
		{
			for (int i = 0; i < this.groupSlotCount; i++) {
				if ((this.groups[i] != null) && 
						(this.groups[i].getIndex() != appAddress)) {
					this.groups[i].setLevelInternal(eventAddress, this.address, commandType);
				}
			}
		}
		else
		{
			for (int i = 0; i < this.groupSlotCount; i++) {
				if (this.slotGroups[i] == appAddress) {
					this.slots[i].update(eventAddress, commandType);
				}
			}
		}
	}
	
	@Override
	public final void onReplaced()
	{
		for (int i = 0; i < this.groupSlotCount; i++) {
			// 255 marks the slot as unbound, and each group is detached so none still refers to
			// this unit.
			this.slotGroups[i] = 255;
			if (this.groups[i] != null)
			{
				this.groups[i].onUnitRemoved(this);
				
				this.groups[i] = null;
			}
		}
	}
	
	@Override
	public String getUnitDescription()
	{
		String description = "";
		// Lists attached group indices in slot order, so groups 12 and 40 give "12,40"; with none
		// attached the result is "".
		for (int i = 0; i < this.groupSlotCount; i++) {
			if (this.groups[i] != null) {
				description = description + Integer.toString(this.groups[i].getIndex()) + ",";
			}
		}
		if (description.length() > 1) {
			description = description.substring(0, description.length() - 1);
		}
		return description;
	}

	static class AreaHook
			extends ParameterHook
	{
		private CBusIOUnit unit;
	
		AreaHook(CBusIOUnit unit)
		{
			this.unit = unit;
		}
	
		@Override
		public final void beforeRead()
		{
			if (this.unit.areaRef != null) {
				// With no area reference the property reads as 255.
				this.unit.area2.value = this.unit.areaRef.getIndex();
			} else {
				this.unit.area2.value = 255;
			}
		}
	}

	static class GroupsHook
			extends ParameterHook
	{
		private CBusIOUnit unit;
	
		GroupsHook(CBusIOUnit unit)
		{
			this.unit = unit;
		}
	
		@Override
		public final void beforeRead()
		{
			// Refreshed on each read from the currently attached groups.
			this.unit.groupsAttribute.value = this.unit.getUnitDescription();
		}
	}
}
