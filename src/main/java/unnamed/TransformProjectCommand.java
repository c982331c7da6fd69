/*
 * Command that runs an XSLT script over a project database file located by ProjectManager. It
 * writes either to a named output or back over the project file itself. Tokens are read in order:
 * an optional --test flag, the project name, then optional XSLT and output names. Before
 * transforming, an existing output file is copied to a sibling with ".0" appended, replacing any
 * older copy. Failures after parsing queue a 408 response and return false.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.transform.TransformException;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Transform a C-Gate project file using a transform (xslt) script.
 */
public final class TransformProjectCommand extends Command
{

	public TransformProjectCommand()
    {
        accessController = new AccessLevel(4);
        description = "Transform a Project database using a transform (XSLT script)";

        String syntax = "Syntax:  TRANSFORM PROJECT [--test] <project-name> [<xslt-file-name> [<output-project-name>]]";

        setHelpLines( new String[]{
            syntax,
            "Transform a project database",
            " <project-name> is the xml file to be transformed (relative to C-Gate tag directory)",
            " <xslt-file-name> is the xslt transform script (relative to C-Gate's transform directory)",
            " <output-project-name> is the name of the resulting project (relative to C-Gate tag directory)"
        } );
    }

	@Override
	protected final boolean execute(ClientSession context,
    		StringTokenizer toks,
    		final CommandOutput output)
    {
		String projectShortname = null;
		String outputShortname = null;
		String xsltName = null;
        File outputFile = null;
        File xsltFile = null;
        boolean testMode = false;

        // With no tokens at all, it reports an error message through reportErrorMessage rather
        // than a 408 response.
        if (!toks.hasMoreTokens()) {
            reportErrorMessage(output, "missing project name");
            return false;
        }

        if (toks.hasMoreTokens()) {
            projectShortname = toks.nextToken();
            // --test is only recognised as the first token; it sets testMode and moves the project
            // name to the next token, so "--test site" gives project "site".
            if (projectShortname.equalsIgnoreCase("--test")) {
                testMode = true;
                if (!toks.hasMoreTokens()) {
                    reportErrorMessage(output, "missing project name");
                    return false;
                }
                projectShortname = toks.nextToken();
            }
        }

        if (toks.hasMoreTokens()) {
            xsltName = toks.nextToken();
        }

        if (toks.hasMoreTokens()) {
            outputShortname = toks.nextToken();
        }

        // see if we can identify the xslt file and output file.
        try {
            xsltFile = null;
            outputFile = null;
            // A missing XSLT name leaves xsltFile null, and it is passed on unchanged to
            // transformProjectFile.
            if (xsltName != null && xsltName != "") {
                xsltFile = new File(xsltName);
            }
            if (outputShortname != null && outputShortname != "") {
                outputFile = new File(outputShortname);
            }
        } catch (Exception e) {
            output.queueResponse(408,
                    "Invalid transform inputs: "+ e.getMessage());
            return false;
        }

        // Identify the project database file.
        File projectFile = null;
        try {
            // A null result is treated separately below, with its own message, apart from the
            // IOException path.
            projectFile = ProjectManager.getProjectFile(projectShortname);
        } catch (IOException e) {
            output.queueResponse(408,
                    "Invalid project name: "+ e.getMessage());
            return false;
        }

        if (projectFile == null) {
            output.queueResponse(408,
                    "Invalid project name.");
            return false;
        }

        // transform: INPUT file is the project file.
        //  output defaults to the project file if not specified.
        if (outputFile == null) {
            // With no output name the transform overwrites the project file itself, which the
            // backup step below copies first.
            outputFile = projectFile;
        }

        // setup backup file.
        File outputBackupFile = null;
        try {
            // The backup name is the canonical output path plus ".0", so site.xml gets the copy
            // site.xml.0.
            outputBackupFile = new File(outputFile.getCanonicalPath() + ".0");
        } catch (IOException e) {
            output.queueResponse(408,
                    "Failed to identify zero file: "+ e.getMessage());
            return false;
        }

        // remove any previous backup. then copy destination to backup (prior to transform)
        //  check copy of output file: report server-side error if failed.
        if (outputBackupFile.exists()) {
            outputBackupFile.delete();
        }
        // Requests a garbage collection before copying; the JVM is free to ignore the request.
        System.gc();

        // A backup is made only when the output already exists; a new output file gets none.
        if (outputFile.exists()) {
            try {
                ProjectManager.copyFileUtf8(outputFile, outputBackupFile);
            } catch (IOException e) {
                output.queueResponse(408,
                        "Failed to create backup before transform: "+ e.getMessage());
                return false;
            }
        }

        try {
            // testMode is forwarded unchanged; this method does nothing else with it.
            ProjectManager.transformProjectFile(testMode, projectFile, xsltFile, outputFile, output);
            reportSuccess(output);
        } catch (TransformException e) {
            output.queueResponse(408, "Transform failed: " + e.getMessage());
        }
        // Returns false on every path, success included; the client learns the result only from
        // output.
        return false;
	}
}
