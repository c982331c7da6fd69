/*
 * Builds the LABEL command group, which requires access level 5, and registers four subcommands
 * under the keys clear, clearedlt, kfiget and kfiset, each mapped to its own command object.
 */
package com.brinono.cgate.cbus.label;

import unnamed.AccessLevel;
import unnamed.ClearDltLabelCommand;
import unnamed.CommandGroup;
import unnamed.GetKeyFunctionIndicatorsCommand;
import unnamed.ResetEdltCommand;
import unnamed.SetKeyFunctionIndicatorsCommand;

public class LabelPrimaryCommand extends CommandGroup {
    public LabelPrimaryCommand() {
        super();
        accessController = new AccessLevel(5);
        name = "LABEL";

        addCommand("clear", new ClearDltLabelCommand());
        addCommand("clearedlt", new ResetEdltCommand());
        addCommand("kfiget", new GetKeyFunctionIndicatorsCommand());
        addCommand("kfiset", new SetKeyFunctionIndicatorsCommand());
    }
}
