package com.brinono.cgate.project;

import unnamed.AccessLevel;
import unnamed.ArchiveProjectCommand;
import unnamed.CloseProjectCommand;
import unnamed.CommandGroup;
import unnamed.CopyProjectCommand;
import unnamed.DeleteProjectCommand;
import unnamed.DirFullProjectCommand;
import unnamed.DirProjectCommand;
import unnamed.ListProjectsCommand;
import unnamed.LoadProjectCommand;
import unnamed.NewProjectCommand;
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

/**
 * Every project subcommand is grouped under "PROJECT" and requires access level 4. Each subcommand
 * word maps to exactly one handler, so adding another entry under the same word would replace or
 * clash with the existing one.
 */
public ProjectCommand()
{
    super();

    accessLevel = new AccessLevel(4);
    name = "PROJECT";

    addCommand("dir", new DirProjectCommand());
    addCommand("dirfull", new DirFullProjectCommand());
    addCommand("list", new ListProjectsCommand());
    addCommand("delete", new DeleteProjectCommand());
    addCommand("use", new SetProjectCommand());
    addCommand("load", new LoadProjectCommand());
    addCommand("save", new SaveProjectCommand());
    addCommand("close", new CloseProjectCommand());
    addCommand("start", new StartProjectCommand());
    addCommand("stop", new StopProjectCommand());
    addCommand("rename", new RenameProjectCommand());
    addCommand("copy", new CopyProjectCommand());
	addCommand("archive", new ArchiveProjectCommand());
	addCommand("restore", new RestoreProjectCommand());
	addCommand("repair", new RepairProjectCommand());
	addCommand("new", new NewProjectCommand());
}

}
