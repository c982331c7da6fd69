/*
 * Groups the lighting subcommands under the name LIGHTING with access level 3, mapping each word
 * (on, off, ramp, terminateramp, label, unicodelabel) to the handler object that serves it.
 */
package com.brinono.cgate.cbus.app.lighting;

import com.brinono.cgate.cbus.app.LabelCommand;
import com.brinono.cgate.cbus.app.UnicodeLabelCommand;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class LightingCommand extends CommandGroup {

  public LightingCommand()
  {
    accessController = new AccessLevel(3);
    name = "LIGHTING";
    addCommand("on", new LightingOnCommand());
    addCommand("off", new LightingOffCommand());
    addCommand("ramp", new LightingRampCommand());
    addCommand("terminateramp", new LightingTerminateRampCommand());
    addCommand("label", new LabelCommand());
    addCommand("unicodelabel", new UnicodeLabelCommand());
  }
}
