/*
 * Copies one file; for a directory, creates the destination directory when it is absent and hands
 * each entry to UnitLink.copyRecursive.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCopier2
{
    /**
     * copy a file, or a directory and its contents
     * @param objectSource source file or directory
     * @param objectDestination destination file or directory
     * @throws IOException
     */
    public static void copy(final java.io.File objectSource, final java.io.File objectDestination)
        throws IOException
    {
        if (objectSource.isDirectory())
        {
            if (!objectDestination.exists())
            {
                objectDestination.mkdir();
            }
            // list returns bare names, so each name is joined to both the source and the
            // destination directory.
            String[] arrayContents = objectSource.list();
            for (int i = 0; i < arrayContents.length; i++)
            {
                UnitLink.copyRecursive(new File(objectSource, arrayContents[i]), new File(objectDestination, arrayContents[i]));
            }
        }
        else
        {
            byte[] byteBuffer = new byte[10000];
            int iBytesRead;
            FileInputStream fileInputStream = new FileInputStream(objectSource);
            FileOutputStream fileOutputStream = new FileOutputStream(objectDestination);
            // Copies in chunks of up to 10000 bytes while the input reports bytes available. An
            // empty source produces an empty destination file, and an existing destination file is
            // overwritten.
            while (fileInputStream.available() > 0)
            {
                if ((iBytesRead = fileInputStream.read(byteBuffer, 0, 10000)) > 0)
                {
                    fileOutputStream.write(byteBuffer, 0, iBytesRead);
                }
            }
            fileInputStream.close();
            fileOutputStream.close();
        }
    }
}
