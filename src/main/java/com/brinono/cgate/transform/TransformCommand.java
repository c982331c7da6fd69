package com.brinono.cgate.transform;

import unnamed.AccessLevel;
import unnamed.CommandGroup;
import unnamed.TransformFileCommand;
import unnamed.TransformProjectCommand;

/**
 * Command group for the TRANSFORM verb: "file" transforms an XML file with an XSLT script and
 * "project" transforms a project database.
 */
public class TransformCommand extends CommandGroup
{
    /**
     * The subcommand names are the words after TRANSFORM, e.g. "TRANSFORM file".
     */
    public TransformCommand()
    {
        super();

        // Set after super() so these values replace any the base constructor assigns.
        this.accessController = new AccessLevel(4);
        this.name = "TRANSFORM";

        addCommand("file", new TransformFileCommand());
        addCommand("project", new TransformProjectCommand());
    }
}
