package com.brinono.cgate.cbus.dev;

import unnamed.ParameterHook;

class CBusIOUnit$AreaHook
		extends ParameterHook
{
	private CBusIOUnit unit;
	
	CBusIOUnit$AreaHook(CBusIOUnit unit)
	{
		this.unit = unit;
	}
	
	@Override
	public final void beforeRead()
	{
		if (this.unit.areaRef != null) {
			this.unit.area2.value = this.unit.areaRef.getAddress();
		} else {
			// 255 is reported when no area is attached.
			this.unit.area2.value = 255;
		}
	}
}
