/*
 * Builds the PROJECT command group by setting its access controller to AccessLevel(4), naming it,
 * and mapping sixteen lowercase subcommand names to handler objects. Each handler instance is
 * created once, when the group is constructed, and is then held for every later call of that
 * subcommand.
 */
package com.brinono.cgate.project;

import unnamed.AccessLevel;
import unnamed.CommandGroup;
import unnamed.DeleteProjectCommand;
import unnamed.ListProjectsCommand;
import unnamed.ListProjectsCommand2;
import unnamed.ListProjectsFullCommand;
import unnamed.LoadProjectCommand;
import unnamed.NewProjectCommand;
import unnamed.ProjectArchiveCommand;
import unnamed.ProjectCloseCommand;
import unnamed.ProjectCopyCommand;
import unnamed.RenameProjectCommand;
import unnamed.RepairProjectCommand;
import unnamed.RestoreProjectCommand;
import unnamed.SaveProjectCommand;
import unnamed.StartProjectCommand;
import unnamed.StopProjectCommand;
import unnamed.SetProjectCommand;

/**
 *	The group of 'project' commands.
 */
public class ProjectCommand extends CommandGroup
{

public ProjectCommand()
{
    super();

    // These are set after super() returns, so they replace any values the base constructor assigns
    // to the same fields.
    accessController = new AccessLevel(4);
    name = "PROJECT";

    // Each name gets its own handler; dir, dirfull and list map to three different listing command
    // classes.
    addCommand("dir", new ListProjectsCommand2());
    addCommand("dirfull", new ListProjectsFullCommand());
    addCommand("list", new ListProjectsCommand());
    addCommand("delete", new DeleteProjectCommand());
    addCommand("use", new SetProjectCommand());
    addCommand("load", new LoadProjectCommand());
    addCommand("save", new SaveProjectCommand());
    addCommand("close", new ProjectCloseCommand());
    addCommand("start", new StartProjectCommand());
    addCommand("stop", new StopProjectCommand());
    addCommand("rename", new RenameProjectCommand());
    addCommand("copy", new ProjectCopyCommand());
	addCommand("archive", new ProjectArchiveCommand());
	addCommand("restore", new RestoreProjectCommand());
	addCommand("repair", new RepairProjectCommand());
	addCommand("new", new NewProjectCommand());
}

}
