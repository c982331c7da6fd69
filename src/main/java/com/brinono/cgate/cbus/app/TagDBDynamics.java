/*
 * Predicate testing a lighting application against a selector value.
 */
package com.brinono.cgate.cbus.app;

import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;

public interface TagDBDynamics {	
	public boolean matches(CBusLightingApplication lightingApp, int sel);
}
