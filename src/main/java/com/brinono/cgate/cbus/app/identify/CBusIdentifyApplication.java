/*
 * Extends the lighting application so that its state simply mirrors the owning network's. Every
 * address it applies is forwarded to the lighting logic as internal with no extra value, so the
 * internal and extra arguments callers pass are ignored.
 */
package com.brinono.cgate.cbus.app.identify;

import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.CanNotCreateException;

import unnamed.AddressMatches;
import unnamed.Network2;

public class CBusIdentifyApplication extends CBusLightingApplication {

	public CBusIdentifyApplication(Network2 owner, int id, String apiName, String humanName) {
		super(owner, id, apiName, humanName);
	}

	@Override
	public final int getState() {
		// It keeps no state of its own, so callers see whatever the network currently reports.
		return network.getState();
	}

	// Identify addresses are always applied as internal, without an extra value.
	@Override
	public final void applyAddress(final String prefix, final AddressMatches address, boolean internal, final String extra) throws AddressSyntaxException, CanNotCreateException {
		super.applyAddress(prefix, address, true, null);
	}

}
