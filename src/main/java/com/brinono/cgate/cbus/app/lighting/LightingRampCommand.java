/*
 * Lighting ramp command; takes all of its behaviour from RampCommand2 and adds nothing.
 */
package com.brinono.cgate.cbus.app.lighting;

import unnamed.RampCommand2;

public class LightingRampCommand extends RampCommand2 {
}
