/*
 * Builds the PP command group. The constructor sets the group's name and access level, then
 * registers each subcommand under a lower-case word through add. add attaches a description and
 * two help lines to each command before handing it to the group. The subcommands cover programming
 * sessions, the unit catalogue, unit parameters, session memory, loading and applying programs,
 * unit locks and patches, registered in that order under the grouping comments.
 */
package com.brinono.cgate.cbus.pp;

import unnamed.AccessLevel;
import unnamed.ApplyProgramCommand;
import unnamed.ApplyProgramLocalCommand;
import unnamed.CancelLockCommand;
import unnamed.CommandGroup;
import unnamed.CreateSessionCommand;
import unnamed.CreateUnitCommand;
import unnamed.GetUnitParamCommand;
import unnamed.ListSessionsCommand;
import unnamed.MemoryDumpCommand;
import unnamed.ParamGetCommand;
import unnamed.ParamSetCommand;
import unnamed.ParametersXmlCommand;
import unnamed.PatchCommand;
import unnamed.PatchListCommand;
import unnamed.PpCopyCommand;
import unnamed.PpEndCommand;
import unnamed.PpLoadCommand;
import unnamed.RawDataCommand;
import unnamed.ReloadCatalogCommand;
import unnamed.RunSessionCommand;
import unnamed.UnitCatalogInfoCommand;
import unnamed.UnitCatalogXmlCommand;
import unnamed.UnlockCommand;
import unnamed.VersionCommand;
import unnamed.WriteMemoryCommand;
import unnamed.WriteParamCommand;

/**
 * Command group for the PP verb: unit programming through named sessions, each holding the
 * memory of one unit, plus the unit catalogue, unit locks and patches.
 */
public class PPCommand
        extends CommandGroup
{
    public PPCommand()
    {
        super();
        // Level 5 is set for the whole PP group, where the NET and PORT groups in this program use
        // level 4.
        accessController = new AccessLevel(5);
        name = "PP";
        // sessions
        add("create", new CreateSessionCommand(), "Create a programming session for a unit",
            "<session> <unit-address>");
        add("end", new PpEndCommand(), "End a programming session", "<session>");
        add("list", new ListSessionsCommand(), "List the open programming sessions", "");
        add("refresh", new RunSessionCommand(), "Set a session's memory to the specification defaults", "<session>");
        // units and the unit catalogue
        add("createunit", new CreateUnitCommand(), "Create a new unit in a programming session",
            "<session> <unit-type> <firmware-version> [<catalog-number>]");
        // The three catalogue commands take no arguments, so add builds their syntax line as the
        // bare verb, such as "syntax: PP CATALOG".
        add("catalog", new UnitCatalogInfoCommand(), "Describe the unit catalog", "");
        add("catalogxml", new UnitCatalogXmlCommand(), "Return the unit catalog in XML format", "");
        add("reloadcatalog", new ReloadCatalogCommand(), "Reload the unit catalog", "");
        // parameters
        add("get", new ParamGetCommand(), "Return the value of a unit parameter", "<session> <parameter>|*");
        add("read", new ParamSetCommand(), "Read unit parameters into a session and return them in XML format",
            "<session> [<parameter>|*]");
        // The syntax allows an indexed parameter, name[n], and more than one value after it.
        add("set", new WriteParamCommand(), "Set the value of a unit parameter in a session",
            "<session> <parameter>|<parameter>[n] <value>...");
        add("getunitparam", new GetUnitParamCommand(), "Return a unit parameter stored in the tag database",
            "<unit-address> <parameter>|*");
        add("paramsxml", new ParametersXmlCommand(), "Return the parameters of a unit specification in XML format",
            "<specification-file>");
        // memory
        add("raw", new RawDataCommand(), "Return raw memory data of a programming session",
            "<session> <start-address> <byte-count>");
        add("writemem", new WriteMemoryCommand(), "Write bytes into the memory of a programming session",
            "<session> <start-address> <hex-bytes>");
        // The syntax starts with the literal word MEM, so the help reads "syntax: PP DEBUG MEM
        // <session> <hex-offset>".
        add("debug", new MemoryDumpCommand(), "Dump 16 bytes of a programming session's memory",
            "MEM <session> <hex-offset>");
        // programs
        add("load", new PpLoadCommand(), "Load the programming of a unit into a session",
            "<session> <unit-address> [<tag>...|all]");
        add("apply", new ApplyProgramCommand(), "Save a session's programming to a unit",
            "<session> <destination-address> [<tag>...|all]");
        // Unlike apply, applylocal takes no destination address; the target is the session's own
        // unit.
        add("applylocal", new ApplyProgramLocalCommand(), "Save a session's programming back to its own unit",
            "<session> [<tag>...|all]");
        add("copy", new PpCopyCommand(), "Copy the programming of one unit to another",
            "<session> <source-address> <destination-address> [<tag>...|all]");
        // locks
        add("unlock", new UnlockCommand(), "Release the programming lock on a unit", "<unit-address>");
        add("cancellock", new CancelLockCommand(), "Cancel a programming lock and end the sessions using it",
            "<unit-address>");
        // patches
        add("patch", new PatchCommand(), "Install a patch on a unit", "<unit-address> <patch-version> [simulate]");
        add("patchlist", new PatchListCommand(), "List the patches available for a unit",
            "<unit-address> list|xml [nofilter]");
        // Registered last; its only optional argument is the word debug.
        add("version", new VersionCommand(), "Return the version of the patch set", "[debug]");
    }

    /** Registers a subcommand with its description and a help text built from its syntax. */
    private void add(String word, unnamed.BaseCommand command, String text, String syntax)
    {
        // The same text serves as both the short description and the second help line.
        command.setDescription(text);
        // The first help line upper-cases the word and appends the syntax only when it is
        // non-empty. Example: "end" with "<session>" gives "syntax: PP END <session>", while
        // "list" with "" gives "syntax: PP LIST" with no trailing space.
        command.setHelpLines(new String[] {
            "syntax: PP " + word.toUpperCase() + (syntax.length() > 0 ? " " + syntax : ""),
            text
        });
        // The command is registered under the lower-case word as given, while its help shows that
        // word upper-cased.
        addCommand(word, command);
    }
}
