/*
 * Variant of CBusDinProRelayUnit whose public constructor removes the LearnActive and
 * LocalToggleActive properties; the private constructor keeps them.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

public class CBusMBRelay
		extends CBusDinProRelayUnit
{
	public CBusMBRelay(CBusNetwork network, int address, String model, String description, int flags, int applications, int guide)
	{
		super(network, address, model, description, flags, applications, guide);
		
		this.properties.remove("LearnActive");
		this.properties.remove("LocalToggleActive");
	}
	
	private CBusMBRelay(int address, CBusNetwork network, int groupCount, String description)
	{
		super(address, network, groupCount, description);
	}
}
