package unnamed;

import java.io.File;

/*
 * Class to hold information for a transform command/operation.
 * XML file(s) can be transformed using this object and the
 * XsltTransformer.transform method.
 */
public final class XsltTransform
{
    private String sourceName = null;
    private String targetName = null;
    public File xsltFile = null;

    /**
     * Names may be null; xsltfile must not be if toString is used.
     */
    public XsltTransform(String sourceName, String targetName, File xsltfile)
    {
        this.sourceName = sourceName;
        this.targetName = targetName;
        this.xsltFile=xsltfile;
    }

    @Override
    public final String toString()
    {
        // Only the XSLT file is shown unless both names are set.
        if ( (sourceName == null) || (targetName == null) )
        {
            return "Transform with XSLT file: "+ xsltFile.getName();
        }
        else
        {
            return "Transform from "+ sourceName +" to "+ targetName +
                    " XSLT file: "+ xsltFile.getName();
        }
    }

    public final File getXsltFile()
    {
        return xsltFile;
    }

 }
