package com.brinono.cgate.cbus.dev;

import unnamed.ParameterHook;

class CBusGeneralInputUnit$ChannelsHook
		extends ParameterHook
{
	private CBusGeneralInputUnit unit;
	
	CBusGeneralInputUnit$ChannelsHook(CBusGeneralInputUnit unit)
	{
		this.unit = unit;
	}
	
	@Override
	public final void beforeRead()
	{
		// Rebuilt on each read so the attribute always reflects the current channels.
		this.unit.channelsAttribute.value = this.unit.getOwner();
	}
}
