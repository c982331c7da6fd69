package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.expose.MethodException;

import java.util.StringTokenizer;

import unnamed.ManagedObject;
import unnamed.MethodResult;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;

class CBusGeneralInputUnit$ReadRawValuesMethodExposer
		extends ParameterHook
{
	private CBusGeneralInputUnit unit;
	
	CBusGeneralInputUnit$ReadRawValuesMethodExposer(CBusGeneralInputUnit unit)
	{
		this.unit = unit;
	}
	
	@Override
	public final MethodResult parseCommand(StringTokenizer tok, ResponseWriter rw)
			throws MethodException
	{
		try
		{
			// Any read failure is rethrown as a MethodException carrying the original message.
			this.unit.accept(ManagedObject.getMethodsFor(rw));
		}
		catch (CBusCommandException cce)
		{
			throw new MethodException("Error retrieving channel raw values: " + cce.getMessage());
		}
		return new MethodResult(true);
	}
}
