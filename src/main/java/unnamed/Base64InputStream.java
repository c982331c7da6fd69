package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream and returns it Base64-encoded or decoded, one converted group at a time.
 */
public final class Base64InputStream extends FilterInputStream
{
    private boolean encode;     // Encoding or decoding
    private int position;       // Current position in the buffer
    private byte[] buffer;      // Small buffer holding converted data
    private int bufferLength;   // Length of buffer (3 or 4)
    private int numSigBytes;    // Number of meaningful bytes in the buffer
    private int lineLength;
    private boolean breakLines; // Break lines at less than 80 characters

    /**
     * Constructs a Base64InputStream in DECODE mode.
     *
     * @param in the InputStream from which to read data.
     */
    private Base64InputStream(final InputStream in) { this( in, 0 ); }

    /**
     * Constructs a {@link Base64InputStream} in
     * either ENCODE or DECODE mode.
     * <p>
     * Valid options:
     * <pre>
     *   1: Encode as data is read (otherwise decode).
     *   8: don't break lines (otherwise lines break at 76 characters,
     *     only meaningful when encoding)
     * </pre>
     * <p>
     * Example: <code>new Base64InputStream( in, 0 )</code>
     *
     * @param in the InputStream from which to read data.
     * @param options Specified options
     */
    public Base64InputStream( final InputStream in, final int options ) {
        super( in );
        this.breakLines   = (options & 8  ) != 8;
        this.encode       = (options & 1  ) == 1;
        bufferLength = encode ? 4 : 3;
        buffer       = new byte[ bufferLength ];
        // -1 marks the buffer as empty, so the first read fetches a group.
        position     = -1;
        lineLength   = 0;
    }   // end constructor

    /**
     * Reads enough of the input stream to convert
     * to/from Base64 and returns the next byte.
     *
     * @return next byte
     */
    @Override
	public final int read() throws IOException
    {

        // Do we need to get data?
        if ( position < 0 ) {
            if ( encode ) {
                final byte[] b3 = new byte[3];
                int numBinaryBytes = 0;
                // Up to three input bytes make one four-character group; a short final group is
                // encoded with its true byte count.
                for ( int i = 0; i < 3; i++ ) {
                    try {
                        final int b = in.read();

                        // If end of stream, b is -1.
                        if ( b >= 0 ) {
                            b3[i] = (byte)b;
                            numBinaryBytes++;
                        }   // end if: not end of stream

                    }   // end try: read
                    catch( IOException e ) {
                        // Only a problem if we got no data at all.
                        if( i == 0 )
                            throw e;

                    }   // end catch
                }   // end for: each needed input byte

                if( numBinaryBytes > 0 ) {
                    Base64.encode3to4( b3, 0, numBinaryBytes, buffer, 0 );
                    position = 0;
                    // All four characters are returned even for a short group.
                    numSigBytes = 4;
                }   // end if: got data
                else {
                    return -1;    // Must be end of stream
                }   // end else
            }   // end if: encoding

            // Else decoding
            else {
                final byte[] b4 = new byte[4];
                int i = 0;
                for( i = 0; i < 4; i++ ) {
                    // Read four "meaningful" bytes, skipping white space (-5 and below):
                    int b = 0;
                    // Skips whitespace so line breaks don't count toward the four; the mask keeps
                    // the table index within 0 to 127.
                    do{ b = in.read(); }
                    while( b >= 0 && Base64.DECODABET[ b & 0x007f ] <= -5 );

                    if( b < 0 )
                        break; // Reads a -1 if end of stream

                    b4[i] = (byte)b;
                }   // end for: each needed input byte

                // Only a full group of four decodes; one to three characters before end of stream
                // throw.
                if( i == 4 ) {
                    // A padded group yields fewer than three bytes; position then never reaches
                    // bufferLength, so every later read returns -1.
                    numSigBytes = Base64.decode4to3( b4, 0, buffer, 0 );
                    position = 0;
                }   // end if: got four characters
                else if( i == 0 ){
                    return -1;
                }   // end else if: also padded correctly
                else {
                    // Must have broken out from above.
                    throw new IOException( "Improperly padded Base64 input." );
                }   // end

            }   // end else: decode
        }   // end else: get data

        // Got data?
        if( position >= 0 ) {
            // End of relevant data?
            if( position >= numSigBytes )
                return -1;

            // Returns a newline once 76 characters have gone out, that is after 19 groups; the
            // next character is not consumed by it.
            if( encode && breakLines && lineLength >= 76 ) {
                lineLength = 0;
                return '\n';
            }   // end if
            else {
                lineLength++;   // This isn't important when decoding
                    // but throwing an extra "if" seems
                    // just as wasteful.
                final int b = buffer[ position++ ];

                // Buffer used up: the next read fetches a new group.
                if( position >= bufferLength )
                    position = -1;

                return b & 0xFF; // This is how you "cast" a byte that's
                                 // intended to be unsigned.
            }   // end else
        }   // end if: position >= 0

        throw new IOException( "Error in Base64 code reading stream." );

    }   // end read

    /**
     * Calls {@link #read()} repeatedly until the end of stream
     * is reached or <var>len</var> bytes are read.
     * Returns number of bytes read into array or -1 if
     * end of stream is encountered.
     *
     * @param dest array to hold values
     * @param off offset for array
     * @param len max number of bytes to read into array
     * @return bytes read into array or -1 if end of stream is encountered.
     */
    @Override
	public final int read( final byte[] dest, int off, final int len)
    throws IOException {
        int i;
        int b;
        // Returns -1 only if nothing was read; otherwise the count so far, which may be below len.
        for( i = 0; i < len; i++ ) {
            if( ( b = read() ) >= 0 )
                dest[off + i] = (byte)b;
            else if( i == 0 )
                return -1;
            else
                break; // Out of 'for' loop
        }   // end for: each byte read
        return i;
    }   // end read

}
