/*
 * Lighting off command; takes all of its behaviour from OffCommand and adds nothing.
 */
package com.brinono.cgate.cbus.app.lighting;

import unnamed.OffCommand;

public class LightingOffCommand extends OffCommand {
}
