package org.selvevan.util.io;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * A PrintWriter on a file whose name holds "${n}". With a split size and count, the writer moves
 * on to the next file number once the current file holds splitSize characters, going back to
 * file 1 after file splitCount (a line is kept whole in one file, so a file outgrows the size only
 * when its first line does); without them, "${n}" is left out of the name and the file grows.
 */
public class RollingFileWriter extends PrintWriter
{
    /**
     * A splitSize or splitCount of zero or less turns splitting off, and then a single file grows
     * without limit.
     */
    public RollingFileWriter(String pattern, String header, int splitSize, int splitCount) throws IOExceptionExt
    {
        super(new Rolling(pattern, header, splitSize, splitCount));
    }

    private static class Rolling extends Writer
    {
        private final String pattern;
        private final String header;
        private final int splitSize;
        private final int splitCount;
        private int number = 1;
        private long written;
        private boolean lineStart = true;
        private Writer out;

        Rolling(String pattern, String header, int splitSize, int splitCount) throws IOExceptionExt
        {
            this.pattern = pattern;
            this.header = header;
            this.splitSize = splitSize;
            this.splitCount = splitCount;
            try
            {
                open();
            }
            catch (IOException e)
            {
                // The name in the message is that of file 1, or the name without "${n}" when
                // splitting is off.
                throw new IOExceptionExt("Cannot open " + fileName(), e);
            }
        }

        private boolean splitting()
        {
            return splitSize > 0 && splitCount > 0;
        }

        private String fileName()
        {
            // With the pattern "log${n}.txt", file 2 is "log2.txt". When splitting is off the name
            // is "log.txt".
            return pattern.replace("${n}", splitting() ? Integer.toString(number) : "");
        }

        private void open() throws IOException
        {
            // FileWriter truncates an existing file, so returning to file 1 after the last one
            // overwrites it.
            out = new FileWriter(fileName());
            written = 0;
            if (header != null)
            {
                out.write(header);
                // The header counts toward splitSize.
                written = header.length();
            }
        }

        public synchronized void write(char[] buf, int off, int len) throws IOException
        {
            // A line is never cut: the next file begins only where a line begins.
            if (splitting() && written > 0 && lineStart && written + len > splitSize)
            {
                out.close();
                // Numbering wraps around. With splitCount 3 the files go 1, 2, 3, 1, 2, and so on.
                number = number % splitCount + 1;
                open();
            }
            out.write(buf, off, len);
            // This is a long, so adding int lengths cannot overflow it for any file size an int
            // splitSize can ask for.
            written += len;
            if (len > 0)
            {
                // Only the last character of this write counts. A newline inside a buffer that
                // ends mid-line does not start a line. An empty write leaves lineStart as it was.
                lineStart = buf[off + len - 1] == '\n';
            }
        }

        public void flush() throws IOException
        {
            out.flush();
        }

        public void close() throws IOException
        {
            out.close();
        }
    }
}
