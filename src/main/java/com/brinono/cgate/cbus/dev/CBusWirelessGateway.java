/*
 * Recognises a wireless gateway as a CBus2Bridge that is also a configuration target and a
 * wireless device, built exactly like the bridge except that it is not flagged as a bridge.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.ConfigTarget;
import unnamed.WirelessDevice;

/**
 * CBusWirelessGateway
 * 
 * Subclass of CBus2Bridge which recognises a wireless gateway
 *
 */
public class CBusWirelessGateway extends CBus2Bridge implements ConfigTarget, WirelessDevice
{
	public CBusWirelessGateway (CBusNetwork owner, int ipNumber, String ipBridgeLabel, String identity, int unknownTypeNumber, int ignoreErrors, int ignoreLegacyUnits)
	{
		super (owner, ipNumber, ipBridgeLabel, identity, unknownTypeNumber, ignoreErrors, ignoreLegacyUnits);
		// Runs after the superclass constructor, so whatever that constructor set, this unit ends
		// with isBridge false.
		isBridge = false;
	}	
}
