package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to the wrapped stream Base64-encoded or decoded, buffering one group: three bytes when
 * encoding, four characters when decoding.
 */
public final class Base64OutputStream extends FilterOutputStream
{
    private boolean encode;
    private int position;
    private byte[] buffer;
    private int bufferLength;
    private int lineLength;
    private boolean breakLines;
    /**
     * Decoded bytes land here before being written; also passed to encodeBlock.
     */
    private byte[] b4; // Scratch used in a few places
    private boolean suspendEncoding;

    /**
     * Constructs a Base64OutputStream in ENCODE mode.
     *
     * @param out   the OutputStream to which data will be written.
     */
    private Base64OutputStream( final OutputStream out ) {
        this( out, 1 );
    }   // end constructor

    /**
     * Constructs a Base64OutputStream in
     * either ENCODE or DECODE mode.
     * <p>
     * Valid options:
     * <pre>
     *   1: Encode as data is written (otherwise decode).
     *   8: don't break lines (otherwise lines break at 76 characters,
     *     only meaningful when encoding)
     * </pre>
     * <p>
     * Example: <code>new Base64OutputStream( out, 1 )</code>
     *
     * @param out   the OutputStream to which data will be written.
     * @param options  Specified options.
     */
    public Base64OutputStream( final OutputStream out, final int options ) {
        super( out );
        this.breakLines   = (options & 8  ) != 8 ;
        this.encode       = (options & 1  ) == 1;
        bufferLength = encode ? 3 : 4;
        buffer       = new byte[ bufferLength ];
        position     = 0;
        lineLength   = 0;
        suspendEncoding = false;
        b4           = new byte[4];
    }   // end constructor

    /**
     * Writes the byte to the output stream after
     * converting to/from Base64 notation.
     * When encoding, bytes are buffered three
     * at a time before the output stream actually
     * gets a write() call.
     * When decoding, bytes are buffered four
     * at a time.
     *
     * @param theByte the byte to write
     */
    @Override
	public final void write(final int theByte) throws IOException
    {
        // While suspended, bytes pass straight through unconverted.
        if (suspendEncoding) {
            this.out.write(theByte);
            return;
        }   // end if: suspended
        if( encode )
        {
            buffer[ position++ ] = (byte)theByte;
            if( position >= bufferLength )
            {   // Enough to encode.

                this.out.write( Base64.encodeBlock( b4, buffer, bufferLength ) );

        		// Each group of three bytes becomes four characters.
        		lineLength += 4;

                // A newline byte after 76 characters, that is after every 19 groups.
                if( breakLines && lineLength >= 76 )
                {
                    this.out.write( 10 );
                    lineLength = 0;
                }      // end if: end of line

                position = 0;
            }   // end if: enough to output
        }   // end if: encoding

            // Else, Decoding
        else
        {
            // Meaningful Base64 character? (-5 marks white space)
                if( Base64.DECODABET[ theByte & 0x7f ] > -5 )
            {
                buffer[ position++ ] = (byte)theByte;
                if( position >= bufferLength )
                {   // Enough to output.
                    // A padded group yields fewer than three bytes, so only len are written.
                    final int len = Base64.decode4to3( buffer, 0, b4, 0 );
                    out.write( b4, 0, len );
                    position = 0;
                }   // end if: enough to output
            }   // end if: meaningful base64 character
            else if (Base64.DECODABET[ theByte & 0x7f ] != -5)
            {
                // Table index is masked to 0..127. Exactly -5 marks whitespace and is skipped
                // silently; any other value of -5 or below throws.
                throw new IOException( "Invalid character in Base64 data." );
            }   // end else: not white space either
        }   // end else: decoding
    }   // end write

    /**
     * Calls {@link #write(int)} repeatedly until <var>len</var>
     * bytes are written.
     *
     * @param theBytes array from which to read bytes
     * @param off    offset for array
     * @param len    max number of bytes to read into array
     */
    @Override
	public final void write( final byte[] theBytes, final int off, final int len )
    throws IOException {
        if (suspendEncoding) {
            this.out.write( theBytes, off, len );
            return;
        }   // end if: suspended
        // Each byte goes through write(int) so grouping and line breaks apply.
        for( int i = 0; i < len; i++ ) {
            write( theBytes[ off + i ] );
        }   // end for: each byte written
    }   // end write

    /**
     * This pads the buffer without closing the stream.
     * @throws IOException if there's an error.
     */
    private void flushBuffer() throws IOException
    {
        // Encoding: a short final group is written with its true byte count. Decoding: leftover
        // characters are an incomplete group and throw.
        if( position > 0 )
        {
            if( encode )
            {
                this.out.write( Base64.encodeBlock( b4, buffer, position ) );
				position = 0;
            }   // end if: encoding
            else
            {
                throw new IOException( "Base64 input not properly padded." );
            }   // end else: decoding
        }   // end if: buffer partially full

    }   // end flush

    /**
     * Flushes and closes the stream.
     */
    @Override
	public final void close() throws IOException

    {
        // 1. Ensure that pending characters are written
        flushBuffer();

        // 2. Actually close the stream
        // Base class both flushes and closes.
        super.close();

        // After close the stream is unusable; further writes fail on the nulled fields.
        buffer = null;
        this.out   = null;
    }   // end close

    /**
     * Suspends encoding of the stream.
     * May be helpful if you need to embed a piece of
     * base64-encoded data in a stream.
     *
     * @throws IOException if there's an error flushing
     */
    private void suspend() throws IOException
    {
        // Flushed first so pending encoded data precedes the raw bytes.
        flushBuffer();
        suspendEncoding = true;
    }   // end suspend

    /**
     * Resumes encoding of the stream.
     * May be helpful if you need to embed a piece of
     * base64-encoded data in a stream.
     */
    private void resume()
    {
        suspendEncoding = false;
    }   // end resume
}
