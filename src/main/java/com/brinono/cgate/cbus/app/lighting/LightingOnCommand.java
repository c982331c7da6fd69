/*
 * Lighting on command; takes all of its behaviour from OnCommand and adds nothing.
 */
package com.brinono.cgate.cbus.app.lighting;

import unnamed.OnCommand;

public class LightingOnCommand extends OnCommand {
}
