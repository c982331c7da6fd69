/*
 * Defines the TRIGGER command group with an AccessLevel of 5. It dispatches the subcommands event,
 * label, indicatorkill, unicodelabel, max and min to their handlers, and labels are handled by the
 * LabelCommand and UnicodeLabelCommand classes.
 */
package com.brinono.cgate.cbus.app.triggercontrol;

import com.brinono.cgate.cbus.app.LabelCommand;
import com.brinono.cgate.cbus.app.UnicodeLabelCommand;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class TriggerCommand extends CommandGroup
{

	public TriggerCommand()
	{
		accessController = new AccessLevel(5);
		name = "TRIGGER";
		addCommand("event", new TriggerEventCommand());
		addCommand("label", new LabelCommand());
		addCommand("indicatorkill", new TriggerIndicatorKillCommand());
		addCommand("unicodelabel", new UnicodeLabelCommand());
		// MAX and MIN name themselves in their help as TRIGGER MAX / TRIGGER MIN.
		addCommand("max", new TriggerMaxCommand());
		addCommand("min", new TriggerMinCommand());
	}
}
