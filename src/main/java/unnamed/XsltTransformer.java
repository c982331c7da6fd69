/*
 * Runs an XSLT stylesheet over one XML file into another through the JAXP TransformerFactory. The
 * string overload wraps the names in File objects and passes through a private overload that adds
 * a null encoding. The static method opens the input and output streams first, then scans the
 * stylesheet text line by line. It refuses the stylesheet if it is missing or if any line contains
 * DOCTYPE in any case. Otherwise it transforms and then rejects an empty result. Each failure
 * surfaces as a TransformException.
 */
package unnamed;

import com.brinono.cgate.transform.TransformException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Scanner;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Class to provide a generic XML file to XML file transformation mechanism
 * using XSLT.
 */
public final class XsltTransformer
{
    /**
     * Transform an XML file using XSLT.
     * @param inputXmlName Pathname of the input file
     * @param xsltName Pathname of the XSLT transformation sheet
     * @param outputXmlName Pathname of the resulting file
     * @throws com.brinono.cgate.transform.TransformException
     */
    public void transform(String inputXmlName,
                          String xsltName,
                          String outputXmlName)
        throws TransformException
    {
    	File inputXml = new File(inputXmlName);
        File xsltFile = new File(xsltName);
        File outputXml = new File(outputXmlName);
        transform(inputXml, xsltFile, outputXml);
    }

    private void transform(File inputXml, File xsltFile, File outputXml)
                             throws TransformException
    {
        transform(inputXml, xsltFile, outputXml, null);
    }

    /** The output encoding is only set if encodingName is not null */
    public static void transform(File inputXml, File xsltFile, File outputXml, String encodingName)
                             throws TransformException
    {
        FileInputStream xmlSource = null;
        FileOutputStream outputStream = null;
        try
        {
            xmlSource = new FileInputStream(inputXml);
            // Opening the output stream creates or truncates the output file before the stylesheet
            // is checked, so a rejected stylesheet still leaves that file empty.
            outputStream = new FileOutputStream(outputXml);
        }
        catch (Exception e)
        {
            throw new TransformException(e);
        }

        // reject xslt files containing a DOCTYPE, or missing ones
        boolean errorFound = false;
        String errorMessage = null;
        try
        {
            String line = null;
            Scanner xsltScanner = new Scanner(xsltFile);
            while (xsltScanner.hasNextLine())
            {
                line = xsltScanner.nextLine();
                // This is a plain case-insensitive text match, so doctype anywhere on a line, even
                // inside a comment, rejects the file.
                if (line.toUpperCase().contains("DOCTYPE"))
                {
                    errorFound = true;
                    errorMessage = "invalid xslt file";
                    break;
                }
            }
            xsltScanner.close();
        } catch (FileNotFoundException e)
        {
            errorFound = true;
            errorMessage = "xslt file not found";
        }

        if (errorFound)
        {
            try
            {
               // Both streams are closed before the rejection is thrown; if a close fails, its
               // exception is thrown instead of the rejection message.
               xmlSource.close();
               outputStream.close();
            }
            catch (Exception e)
            {
                throw new TransformException(e);
            }
            throw new TransformException(errorMessage);
        }

        TransformerFactory transFactory = TransformerFactory.newInstance();
        try
        {
            Transformer transform = transFactory.newTransformer(new StreamSource(xsltFile));
            if (encodingName != null)
            {
                // A given encoding is set both as the output property and as a stylesheet
                // parameter named encoding; with null, the stylesheet's own output settings stand.
                transform.setOutputProperty(OutputKeys.ENCODING, encodingName);
                transform.setParameter("encoding", encodingName);
            }
            transform.transform(new StreamSource(xmlSource), new StreamResult(outputStream));
            xmlSource.close();
            outputStream.close();
        }
        catch (Exception e)
        {
            // Only the message is kept; the original exception is not attached as a cause.
            throw new TransformException(e.getMessage());
        }
        // The size is checked after the streams are closed, so a zero-byte result counts as
        // failure even when the transform itself raised nothing.
        if (outputXml.length() == 0)
        {
            throw new TransformException("transform produced an empty file.");
        }
    }
}
