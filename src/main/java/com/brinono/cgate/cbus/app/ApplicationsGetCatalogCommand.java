/*
 * Sends the application catalog XML to a client between response 343 and response 344 markers. The
 * text is copied from CatalogLoader's reader into the command output's writer.
 */
package com.brinono.cgate.cbus.app;

import com.brinono.cgate.cmd.Command;

import java.io.Reader;
import java.io.Writer;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.CatalogLoader;
import unnamed.ClientSession;
import unnamed.CommandOutput;

public class ApplicationsGetCatalogCommand
        extends Command
{
    public ApplicationsGetCatalogCommand()
    {
        this.accessController = new AccessLevel(4);
        this.description = "Get the Application Catalog file as XML";
        setHelpLines(new String[]{"syntax: APPLICATIONS GET_CATALOG", "Get the applications catalog as XML"});
    }

    @Override
    protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output)
    {
        // The command takes no arguments, so any extra token gets response 400 and nothing is
        // sent.
        if (tokenizer.hasMoreTokens())
        {
            output.queueResponse(400, null);
            return false;
        }
        try
        {
            // Copy the catalog XML to the command output in 10000-character blocks

            new CatalogLoader();
            Reader             appCatalogSourceReader   = CatalogLoader.openCatalogReader();
            Writer             appCatalogDestWriter     = output.getWriter();

            output.queueResponse(343, "Begin XML Snippet");

            char[]             appCatalogTextBuf        = new char[10000];
            int                charsReadFromAppCatalog  = appCatalogSourceReader.read(appCatalogTextBuf, 0, 10000);

            // read returns -1 at the end of the catalog, which ends the loop; a partial last block
            // writes only the characters actually read.
            while (charsReadFromAppCatalog > 0)
            {
                appCatalogDestWriter.write(appCatalogTextBuf, 0, charsReadFromAppCatalog);
                charsReadFromAppCatalog = appCatalogSourceReader.read(appCatalogTextBuf, 0, 10000);
            }

            appCatalogSourceReader.close();
            // The copied XML is flushed before the end marker is queued.
            output.flushResponse();
            output.queueResponse(344, "End XML Snippet");
        }
        catch (Exception e)
        {
            // Any failure while opening, reading or writing is reported as 408 with the exception
            // message.
            output.queueResponse(408, e.getMessage());
        }
        // Returns false on every path, including success.
        return false;
    }
}
