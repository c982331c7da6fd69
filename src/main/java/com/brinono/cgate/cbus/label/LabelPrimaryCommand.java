package com.brinono.cgate.cbus.label;

import unnamed.AccessLevel;
import unnamed.ClearCommand;
import unnamed.ClearedLtCommand;
import unnamed.CommandGroup;
import unnamed.GetKeyFunctionIndicatorsCommand;
import unnamed.SetKeyFunctionIndicatorsCommand;

/**
 * Command group for the LABEL command; each sub-command keyword is mapped to its handler.
 */
public class LabelPrimaryCommand extends CommandGroup {
    public LabelPrimaryCommand() {
        super();
        // Access level 5 is required to run any of the sub-commands registered here.
        accessLevel = new AccessLevel(5);
        commandName = "LABEL";

        addSubCommand("clear", new ClearCommand());
        addSubCommand("clearedlt", new ClearedLtCommand());
        addSubCommand("kfiget", new GetKeyFunctionIndicatorsCommand());
        addSubCommand("kfiset", new SetKeyFunctionIndicatorsCommand());
    }
}
