package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 * Miscellaneous string utilities
 */
public final class StringUtil {

	// Substring whose end index is clamped to the length of the string
	public static String substringClamped(String str, int start, int end) {
		// Only the end is clamped: ("abc", 1, 10) gives "bc", but a start beyond the length still
		// throws.
		return str.substring(start, Math.min(end, str.length()));
	}

	// Converts byte array to hexadecimal digits in string, encoded as ASCII
	private static byte hexDigits[] =
		{ (byte)'0', (byte)'1', (byte)'2', (byte)'3',
		  (byte)'4', (byte)'5', (byte)'6', (byte)'7',
	  	  (byte)'8', (byte)'9', (byte)'a', (byte)'b',
	   	  (byte)'c', (byte)'d', (byte)'e', (byte)'f'
	};

	public static String toHex(byte bytes[], int maxBytes) throws UnsupportedEncodingException {
		int numBytes = bytes.length > maxBytes ? maxBytes : bytes.length;
		byte chars[] = new byte[2 * numBytes];
		int currChar = 0;

		for (int i = 0; i < numBytes; i++) {
			// The mask maps negative bytes into 0..255, so (byte)0xAB gives "ab" and -1 gives
			// "ff".
			int byteValue = ((int)bytes[i]) & 0xff;
			chars[currChar++] = hexDigits[byteValue >>> 4];
			chars[currChar++] = hexDigits[byteValue & 0xf];
		}

		// Two lowercase hex characters per byte; at most maxBytes bytes are converted.
		return new String(chars, "ASCII");
	}

	// Joins the remaining tokens with the given separator
	public static String joinTokens(StringTokenizer tokens, String separator) {
		String output = "";

		while (tokens.hasMoreTokens()) {
			// The separator goes only between tokens. StringTokenizer never returns empty tokens,
			// so this check is safe. No tokens gives "", and the tokenizer is left exhausted.
			if (!output.isEmpty())
				output += separator;

			output += tokens.nextToken();
		}

		return output;
	}
}
