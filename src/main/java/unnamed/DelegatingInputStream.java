/*
 * Wraps an input stream so that callers can close the wrapper while the underlying stream stays
 * open for its owner. Every other override passes straight to FilterInputStream, which forwards
 * reads, skips, mark and reset to the wrapped stream. Only close is changed, and it does nothing.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Version of FilterInputStream whose close() leaves the wrapped stream open
 */
public final class DelegatingInputStream extends FilterInputStream {
	public DelegatingInputStream(InputStream is) {
		super(is);
	}

	public final int read() throws IOException {
		return super.read();
	}

	/**
	 * Closing does nothing
	 */
	public final void close() {
		// don't actually do anything
	}

	public final int available() throws IOException {
		return super.available();
	}

	public final synchronized void mark(int readlimit) {
		super.mark(readlimit);
	}

	public final boolean markSupported() {
		return super.markSupported();
	}

	public final int read(byte[] b, int off, int len) throws IOException {
		return super.read(b, off, len);
	}

	public final int read(byte[] b) throws IOException {
		return super.read(b);
	}

	public final synchronized void reset() throws IOException {
		super.reset();
	}

	public final long skip(long n) throws IOException {
		return super.skip(n);
	}
}
