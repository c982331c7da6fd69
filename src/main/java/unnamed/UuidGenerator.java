/*
 * Builds time-based identifier strings of five hyphen-separated hex groups (8-4-4-4-12 digits)
 * from the current time, a per-millisecond counter, a clock sequence and random node bits. All of
 * this state is static and shared, and generate is synchronized so that concurrent callers cannot
 * interleave their updates.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class UuidGenerator {

	private static boolean initialized = false;

	private static long epochOffset = 12219292800000L;		// milliseconds
	private static long tickStep = 10000L;					// first 8 byte chunk multiplier
	private static int clockSequence = 0;					// 2 byte chunk
	private static long nodeBits = 0L;						// last 6 byte chunk
	private static long lastTimestamp = 0L;
	private static long counter = 0L;
	private static long timestamp = 0L;

	/**
	 * Initializes the random clock sequence and node bits.
	 */
	public static void initialize() {
		if(initialized) return;
		initialized = true;

		SecureRandom prng = null;
		try {
			prng = SecureRandom.getInstance("SHA1PRNG");
		} catch (final NoSuchAlgorithmException e) {
			System.err.println("Random OID generator not available");
		}
		// The clock sequence starts anywhere in 0..65535, and the node bits are two random 24-bit
		// halves joined into 48 bits.
		clockSequence = prng.nextInt(65536);
		nodeBits = ((long) prng.nextInt(16777216) << 24) + prng.nextInt(16777216);
	}

	private static void nextTimestamp (){
		if(!initialized) initialize();
		final long currentTimestamp = System.currentTimeMillis();
		if(lastTimestamp == currentTimestamp && counter < 10000L)
			counter++;
		else{
			counter = 0L;
			lastTimestamp = currentTimestamp;
		}
		timestamp = (currentTimestamp + counter) * tickStep;
		clockSequence++;
	}

	public synchronized static  String generate (){

		if(!initialized) initialize();

		final long currentTimestamp = System.currentTimeMillis();
		if(lastTimestamp == currentTimestamp && counter < 10000L)
			counter++;
		else{
			counter = 0L;
			lastTimestamp = currentTimestamp;
		}
		// Calls within one millisecond raise the counter up to 10000 before it resets. For
		// example, millis 1000 with counter 2 gives timestamp 10020000.
		timestamp = (currentTimestamp + counter) * tickStep;
		clockSequence++;

		// The first group holds the low 32 bits of the timestamp and the next two hold its
		// following 16 and 12 bits. The third group gets a leading 1 digit, the clock-sequence
		// high byte gets its 0x80 bit and the node gets its top bit.
		final String oidValue = toHex(timestamp, 32) + "-" +
								toHex((timestamp >> 32) & 0x0000FFFFL, 16) + "-" +
								toHex((timestamp >> 48) & 0x00000FFFL | 0x00001000L, 16) + "-" +
								toHex((clockSequence >> 8) & 0x0000003FL | 0x00000080L, 8) +
								toHex(clockSequence & 0x000000FFL, 8) + "-" +
								toHex(nodeBits & 0x0000FFFFFFFFFFFFL | 0x0000800000000000L, 48);
		return oidValue;
	}

	/**
	 * aNibbles is a bit count, and the result has aNibbles/4 lowercase hex digits taken from the
	 * low end, so toHex(0x1234, 16) gives "1234" and any higher bits are dropped.
	 */
	private static String toHex (long aValue, final int aNibbles){

		final int nibbles = aNibbles/4;
		final StringBuffer buf = new StringBuffer();
		long mask = aValue;
		for (int i = 0; i < nibbles; i++){
			int v = (int)(mask & 0xF);
			if(v<10)
				v = v + 48;		// '0'
			else
				v = v + 87;		// 'a' - 10
			buf.insert(0, (char)v);
			mask = mask >> 4;
		}
		return buf.toString();
	}

}
