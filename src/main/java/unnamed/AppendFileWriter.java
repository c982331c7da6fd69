/*
 * Opens a named file for appending, keeping its existing content, and passes string writes
 * unchanged to FileWriter.
 */
package unnamed;

public final class AppendFileWriter
    extends java.io.FileWriter
{
    private int lineCount;
    private int charCount;

    private AppendFileWriter(final String fileName, final int Seek)
        throws java.io.IOException
    {
        super(fileName, true);
    }

    public void write(final String str)
        throws java.io.IOException
    {
        super.write(str);
    }
}
