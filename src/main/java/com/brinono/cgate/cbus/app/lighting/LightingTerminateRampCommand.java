/*
 * Lighting terminate-ramp command; takes all of its behaviour from TerminateRampCommand and adds
 * nothing.
 */
package com.brinono.cgate.cbus.app.lighting;

import unnamed.TerminateRampCommand;

public class LightingTerminateRampCommand extends TerminateRampCommand {
}
