/*
 * Holds the input and output stream pair that openPort returns, as public fields that callers can
 * reassign.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public final class PortStreams {
	public InputStream input;
	public OutputStream output;

	/**
	 * Constructor for PortStreams
	 */
	public PortStreams(InputStream inputStream, OutputStream outputStream) {
		super();
		this.input = inputStream;
		this.output = outputStream;
	}

}
