package com.brinono.cgate.cbus.dev;

import unnamed.ParameterHook;

class CBusIOUnit$GroupsHook
		extends ParameterHook
{
	private CBusIOUnit unit;
	
	CBusIOUnit$GroupsHook(CBusIOUnit unit)
	{
		this.unit = unit;
	}
	
	@Override
	public final void beforeRead()
	{
		// Recomputed on each read from the current group bindings.
		this.unit.groupsAttribute.value = this.unit.getUnitDescription();
	}
}
