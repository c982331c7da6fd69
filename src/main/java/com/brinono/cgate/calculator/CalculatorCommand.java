/*
 * Registers the calculator test subcommand under the CALCULATOR command name, with the group at
 * access level 4.
 */
package com.brinono.cgate.calculator;

import unnamed.AccessLevel;
import unnamed.CalculatorTestCommand;
import unnamed.CommandGroup;

public class CalculatorCommand
        extends CommandGroup
{
    public CalculatorCommand()
    {
        this.accessController = new AccessLevel(4);
        this.name = "CALCULATOR";
        addCommand("test", new CalculatorTestCommand());
    }
}
