/*
 * Command that reads three tokens (source XML, XSLT script, result file) and runs an
 * XsltTransformer over them. It reports success, or queues a 408 response carrying the transform's
 * message.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.transform.TransformException;

import java.util.StringTokenizer;

/**
 * Command to transform an xml file.
 */
public final class TransformFileCommand extends Command
{
    public TransformFileCommand()
    {
        // Level 4 is the "Admin" entry in AccessLevel's name table.
        accessController = new AccessLevel(4);
        description = "Transform an XML file using an XSLT script";

        setHelpLines( new String[]{
            "Syntax:  TRANSFORM FILE <source-file-name> <xslt-file-name> <result-file-name>",
            description,
            " <source-file-name> is the xml file to be transformed (relative to C-Gate base directory)",
            " <xslt-file-name> is the xslt transform script",
            " <result-file-name> is the name of the resulting file (relative to C-Gate base directory)"
        } );
    }

    @Override
    protected final boolean execute(ClientSession context,
        StringTokenizer toks,
        final CommandOutput output)
    {
        int nbrTokens = toks.countTokens();
        // With fewer than three tokens it fails before consuming any; tokens after the third are
        // ignored.
        if (nbrTokens < 3)
        {
            reportFailure(output);
            return false;
        }

        String sourceName = toks.nextToken();
        String xsltName = toks.nextToken();
        String destName = toks.nextToken();

        XsltTransformer trans = new XsltTransformer();
        try
        {
            // The string overload wraps each name in a File, so relative names resolve against the
            // process working directory.
            trans.transform(sourceName, xsltName, destName);
            reportSuccess(output);
        }
        catch (TransformException e)
        {
            output.queueResponse(408,
                    "Transform failed: "+ e.getMessage());
        }

        // Returns false on every path, success included; the outcome reaches the client only
        // through the output queue.
        return false;
    }
}
