package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.SysEvent;

import java.util.Arrays;

public abstract class CBusCommand {

	// Packet prefixes
	private static String PREFIX_46 = "\\46";
	private static String PREFIX_05 = "\\05";
	private static String PREFIX_03 = "\\03";

	// Packet confirmation result codes
	private static char CONFIRM_CHAR = '.';
	private static char RETRY_CHAR = '#';
	private static char FAIL_CHAR = '$';
	private static char ERROR_CHAR = '%';

	// Capacity of the frames array
	private int frameCapacity = 12;

	public CBusCommand relatedCommand;

	// Command context this command belongs to
	public Address context;

	// Packet text to send
	public String packet;

	// Packet as last sent
	protected String sentPacket;
	private String tag;

	protected Network2 session;
	private String note;
	public Network2 network; // link
	public int responseLines;
	private int spare;
	protected boolean expectsResponse;

	// Maximum number of response lines kept
	protected int maxLines = 7;
	protected Thread worker;

	// Wait timeout in milliseconds and its per-command override (-1 uses the network's)
	private int timeoutMs = 3000;
	private int timeoutOverride = -1;

	protected boolean awaitingConfirm = false;
	private boolean cancelled = false;

	public boolean fastWrite = false;
	protected boolean skipResend = false;

	// Retry limit and its per-command override (-1 uses the network's)
	private int maxRetries = 2;
	public int retryOverride = -1;
	protected int retryCount = 0;

	// Confirmation retry limit and counters
	private int confirmRetryLimit = 2;
	protected int confirmAttempts = 0;
	private int busyCount = 0;

	// Treat a '#' code as a confirmation
	protected boolean retryOnHash = false;

	private boolean reportNoResponse = true;
	private boolean resendOnResponse = true;
	protected boolean resendAllowed = true;
	protected boolean finalizeOnExit = true;
	protected boolean enabled = true;

	// Next command in a CommandQueue (the queues are linked through this field)
	public CBusCommand next;

	// Set while the sending thread waits for this command's response or confirmation
	volatile boolean waiting = false;

	// Whether a checksum byte is added to the packet when it is sent
	public boolean useChecksum = true;

	// Set once a reply in the full (header) form has been matched
	protected boolean extendedFormat = false;

	// The unit the command is addressed to, -1 for none
	public int targetAddress = -1;

	// The interface repeats this (local) command back; the repeat is not a reply
	protected boolean echo = false;

	// Set on a command that was merged into another one once that one is done
	private boolean released = false;
	public boolean useNetworkFastWrite = false;

	protected boolean hasError = false;

	protected boolean isComplete = false;

	// Command frames
	protected CommandSource[] frames = null;
	protected int frameCount = 0;

	int contextId = -1;

	// Request/sent timestamps and collected response lines
	protected long requestTime;
	protected long sentTime;
	protected String[] lines;
	protected SeekerReply[] lineObjects;

	// Confirmation code and response state
	protected char packetCode = ' ';
	private boolean confirmed = false;
	protected boolean responseSeen = false;
	protected boolean responseComplete = false;
	protected boolean lineSeen = false;

	// Response line count and time of the last response line
	protected int lineCount;
	protected long replyTime = 0;
	protected boolean replyPending = false;
	public boolean replyFlag = false;

	/**
	 * Reads charCount hex pairs from the start, so hexString needs at least 2 * charCount
	 * characters. For example, "4142" with 2 gives "AB". Any invalid pair makes the result null.
	 */
	public static String hexToString(String hexString, int charCount) {
		String result = "";

		try {

			for (int i = 0;	i < charCount; i++) {

				// Convert each two-hex chunk into an ASCII character
				String digitSection = hexString.substring(i * 2, i * 2 + 2);
				int eachDigit = Integer.parseInt(digitSection, 16);
				result += (char) eachDigit;
			}

		} catch (NumberFormatException e) {
			result = null;
		}

		return result;
	}

	/**
	 * Extra characters are dropped, so "1A2B" parses as 0x1A = 26.
	 */
	public static final int parseHexByte(String hexByte) {

		// Only the first two hex digits are used
		if (hexByte.length() > 2) {
			hexByte = hexByte.substring(0, 2);
		}

		return Integer.parseInt(hexByte, 16);
	}

	/**
	 * An odd trailing character is ignored. For example, "0A0B" gives 21. Any invalid pair makes
	 * the result -1.
	 */
	public static int sumHexBytes(String hexString) {
		int total = 0;

		try {
			int totalHexBytes = hexString.length() / 2;

			for (int i = 0; i < totalHexBytes; i++) {

				// Two hex characters represent a full byte
				String hexPair = hexString.substring(i * 2, i * 2 +2);
				int dataField = Integer.parseInt(hexPair, 16);

				total = total + dataField;
			}

		} catch (NumberFormatException e) {
			total = -1;
		}

		return total;

	}

	public static String computeChecksum(String hexString) {
		String checksum = "FF";

		// The checksum makes the byte sum plus checksum a multiple of 256. For example, "0538"
		// sums to 0x3D, the checksum is C3, and 0x3D + 0xC3 = 0x100. A sum of -1 from invalid hex
		// masks to 255 and yields "01".
		int total = sumHexBytes(hexString);
		total = total & 255;

		int compTotal = total & 255; // two's complement of the modulo-256 sum
		compTotal ^= 255;
		compTotal++;
		// This mask is needed for a zero sum, where 255 + 1 = 256 must become "00".
		compTotal = compTotal & 255;
		checksum = toHexByte(compTotal);

		return checksum;
	}

	public static int parseSignedHex(String hexString) {

		// Interpret the value as two's complement over its number of bytes
		int totalBytes = (hexString.length() + 1) / 2;
		// The byte count is the digit count rounded up. "FF" is 1 byte with limit 127, so it
		// becomes 255 - 256 = -1. "7F" stays 127, and "0FF" (2 bytes) stays 255.
		double maxValue = Math.pow(2, ((totalBytes << 3) - 1)) - 1;
		double totalValue = Math.pow(2, totalBytes << 3);
		// Eight digits above 7FFFFFFF make Integer.parseInt throw NumberFormatException, which is
		// not caught here.
		int result = Integer.parseInt(hexString, 16);

		if (result > maxValue) {
			result = (int) (result - totalValue);
		}

		return result;
	}

	/**
	 * Returns null for a null array or one shorter than charCount. Each int becomes one char and
	 * the result is trimmed.
	 */
	public static String intsToString(int[] intArray, int start, int charCount) {
		String result = null;

		// Always reads from the beginning of the array
		if ((intArray != null) && (((0 + charCount) <= intArray.length))) {
			StringBuffer stringBuffer = new StringBuffer();

			for (int i = 0; i < (0 + charCount); i++) {

				// Append each mapped char to the string buffer
				stringBuffer.append((char) intArray[i]);
			}

			result = new String(stringBuffer);
			result = result.trim();

		}

		return result;
	}

	public static final String toHexByte(int byteValue) {
		String hexString = Integer.toHexString(byteValue);

		// 5 becomes "05". Negative values give eight digits from toHexString, so they also end up
		// as "FF".
		if (hexString.length() < 2) {
			hexString = "0" + hexString;
		}

		if (hexString.length() > 2) {

			// Values above one byte are clamped to FF
			hexString = "FF";
		}

		return hexString.toUpperCase();
	}

	public static final String toHexPadded(int intValue, int totalBytes) {
		String hexString = Integer.toHexString(intValue);
		int hexLen = totalBytes << 1;

		// This only pads; a longer value is not cut down. Negative values give eight digits, e.g.
		// toHexPadded(-1, 1) is "FFFFFFFF".
		while (hexString.length() < hexLen) {

			// Left-pad with zeros to the full width
			hexString = "0" + hexString;
		}

		return hexString.toUpperCase();
	}

	public static final String toUnsignedHex(int intValue, int totalBytes) {

		if (intValue < 0) {
			// Maps a negative value to its unsigned form over the width: -1 with 2 bytes becomes
			// 65535, "FFFF". Without this step, toHexString would give eight F digits.
			intValue = (int) (intValue + Math.pow(2, totalBytes << 3));
		}

		String hexString = Integer.toHexString(intValue);
		int hexLen = totalBytes << 1;

		while (hexString.length() < hexLen) {

			// Left-pad with zeros to the full width
			hexString = "0" + hexString;
		}

		return hexString.toUpperCase();
	}

	public static String toHexField(int intValue, int maxLength) {
		int numBytes = maxLength;

		// The width is clamped to 2..4 bytes. So 0x1234 with maxLength 1 gives "3412", and with
		// maxLength 8 gives "34120000".
		if (maxLength < 2) {
			numBytes = 2;
		} else if (numBytes > 4) {
			numBytes = 4;
		}

		String fieldData = toLittleEndianHex(intValue);

		// Use little-endian ordering when packing address/data fields
		String fieldHex = fieldData.substring(0, numBytes << 1);
		return fieldHex;
	}

	/**
	 * 0x1234 becomes "34120000". Integer.toString gives lowercase digits, and they are not
	 * uppercased here.
	 */
	public static String toLittleEndianHex(int intValue) {

		// Big-endian hex text of the value
		StringBuffer hexField = new StringBuffer(
				Integer.toString(intValue, 16));

		// Ensure the hex text is padded to eight chars before reordering
		while (hexField.length() < 8) {
			hexField = hexField.insert(0, "0");
		}

		// Reverse the byte order so the least significant byte comes first
		String fieldData = hexField.substring(6, 8) + hexField.substring(4, 6)
		+ hexField.substring(2, 4) + hexField.substring(0, 2);

		return fieldData;
	}

	private static boolean isExtended(int hexByte) {
		return (hexByte & 128) != 0;
	}

	/**
	 * Extended bytes (bit 7 set) keep the low five bits as the address; others keep the low three.
	 * For example, 0xA5 gives 5.
	 */
	public static int extractAddress(int hexByte) {
		int unitAddress = -1;

		if (isExtended(hexByte)) {
			unitAddress = hexByte & 31;
		} else {
			unitAddress = hexByte & 7;
		}

		return unitAddress;
	}

	/**
	 * Extended bytes use bits 6-5; others use bits 6-3.
	 */
	private static int extractSubtype(int hexByte) {
		int subtypeCode = -1;

		if (isExtended(hexByte)) {
			subtypeCode = (hexByte >> 5) & 3;
		} else {
			subtypeCode = (hexByte >> 3) & 15;
		}

		return subtypeCode;
	}

	/**
	 * Inverse of extractAddress and extractSubtype: (true, 1, 5) builds 0x80 | 0x20 | 0x05 = 0xA5.
	 * In the standard form the highest possible bit is 6, so isExtended reads it back as standard.
	 * Out-of-range parts are masked, and the asserts fire only with assertions enabled.
	 */
	public static int buildAddressByte(boolean extendedPacket,
			int subtypeCode, int unitAddress) {
		int hexByte;

		// Extended packets set the high bit and use a 5-bit address
		if (extendedPacket) {

			assert subtypeCode <= 3;

			hexByte = 128 | ((subtypeCode & 3) << 5) | (unitAddress & 31);
		} else {
			assert subtypeCode <= 15;

			hexByte = ((subtypeCode & 15) << 3) | (unitAddress & 7);
		}
		return hexByte;
	}

	/**
	 * True when the low three bits of the first byte are 6, e.g. "86" or "0E". Null, short or
	 * non-hex input gives false.
	 */
	public static boolean hasType6(String hexCommand) {
		boolean result = false;

		if (hexCommand != null && hexCommand.length() >= 2) {
			try {
				int cmdType = CBusCommand.parseHexByte(hexCommand.substring(0, 2));

				if ((cmdType & 7) == 6) {
					result = true;
				}

			} catch (NumberFormatException e) {
				result = false;
			}
		}

		return result;
	}

	public static boolean isStatusPacket(String hexCommand) {
		boolean result = false;

		if (hexCommand.startsWith("86")) {

			result = true;

		} else if (hexCommand.startsWith("06")) {
			result = true;
		}

		return result;
	}

	public static boolean isStatusReply32(String hexCommand) {
		boolean result = false;

		if (isStatusPacket(hexCommand)) {
			// After a status prefix this needs at least ten characters, because chars 8-9 are
			// compared; shorter text throws StringIndexOutOfBoundsException.
			String hexStatus = hexCommand.substring(8, 10);

			if (hexStatus.equals("32")) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Clears timing, confirmation and reply state before a resend. retryCount, confirmAttempts and
	 * packet are kept, so the retry limits span resends.
	 */
	public void reset() {
		requestTime = 0;
		sentTime = 0;
		packetCode = ' ';
		confirmed = false;
		responseComplete = false;
		lineSeen = false;
		replyPending = false;
		replyFlag = false;
		lineCount = 0;

		for (int i = 0; i < 7; i++) {
			lines[i] = "";
		}

		replyTime = 0;
	}

	/**
	 * The arrays are copied so later writes to the source's arrays do not show here, but the
	 * messages inside are shared. requestTime and packetCode are not copied.
	 */
	public final void copyFrom(CBusCommand commandProxy) {
		sentTime = commandProxy.sentTime;
		confirmed = commandProxy.confirmed;
		responseComplete = commandProxy.responseComplete;
		lineSeen = commandProxy.lineSeen;

		replyPending = commandProxy.replyPending;
		replyFlag = commandProxy.replyFlag;
		lineCount = commandProxy.lineCount;
		lines = Arrays.copyOf(commandProxy.lines,
				commandProxy.lines.length);
		lineObjects = Arrays.copyOf(commandProxy.lineObjects,
				commandProxy.lineObjects.length);
		replyTime = commandProxy.replyTime;
	}

	/**
	 * Check if this CBusCommand has been retried.
	 */
	public final boolean hasRetried() {
		return retryCount > 0;
	}

	/**
	 * Constructor for CBusCommand objects, takes the first command frame.
	 */
	public CBusCommand(CommandSource firstFrame) {
		// Field initializers run before this body, so the arrays are sized by maxLines (7) and
		// frameCapacity (12). Only frame 0 is set.
		lines = new String[maxLines];
		lineObjects = new SeekerReply[maxLines];

		frames = new CommandSource[frameCapacity];
		frames[0] = firstFrame;
		frameCount = 1;
		lineCount = 0;
		responseLines = 0;
		expectsResponse = false;
		timeoutOverride = -1;
		retryOverride = -1;
	}

	/**
	 * Store the command context this command belongs to.
	 */
	public final void setContext(Address addressContext) {
		context = addressContext;
	}

	/**
	 * Retrieve the command context that corresponds to this command.
	 */
	public final Address getContext() {
		return context;
	}

	// Send the command
	public void send() throws CBusCommandException {
		transmit(0);
	}

	// Send the command and wait for its response (the same as send: the network waits on the
	// sending thread for what the command expects)
	public void execute() throws CBusCommandException {
		send();
	}

	// Shared transmission path; sendMode 0 is the initial send, others are resends
	public void transmit(int sendMode) throws CBusCommandException {

		// Remember the packet as sent
		sentPacket = packet;
		requestTime = System.currentTimeMillis();

		// Default the network when none was set.
		if (this.network == null) { // got no link
			// The unnamed registry entry is used only if it is a Network2. Otherwise the send
			// fails with code 401 before anything is sent.
			ManagedObject registryEntry = ObjectRegistry.getByName(null);

			boolean hasNetworkDefined = registryEntry instanceof Network2;

			if (hasNetworkDefined) {
				this.network = (Network2) registryEntry;

			} else {
				throw new CBusCommandException(
						0, "Network not defined or available", 401,
						"Network not defined or available");
			}

		}

		if (useNetworkFastWrite) {

			if (this.network != null) {
				fastWrite = this.network.fastWriteEnabled;
			}

		}

		// Apply overrides and fallback
		if (timeoutOverride >= 0) {
			timeoutMs = timeoutOverride;
		} else {
			timeoutMs = this.network.commandTimeout;
		}

		// The limits are recomputed on every transmit, so network settings changed between
		// attempts apply to retries. A value below -1 leaves the previous limits in place.
		if (retryOverride >= 0) {
			confirmRetryLimit = retryOverride;
			maxRetries = retryOverride;

		} else if (retryOverride == -1) {
			confirmRetryLimit = this.network.commandRetries;
			maxRetries = this.network.commandRetries;

		}

		try {
			this.network.sendCommand(this);
		} finally {

			// The outcome is reported only for the initial send, and even when sendCommand throws.
			// Resends report nothing here.
			if (sendMode == 0) {

				if ((!finalizeOnExit) || (cancelled)) { // already finalized
				} else {
					notifyOutcome();
				}

			}

		}

		boolean sentOK = false;

		// In fast-write mode the send counts only while the first frame's request is pending. A
		// missing confirmation then raises 408 after the outcome was already reported.
		if (fastWrite) {

			if (firstFrameNeedsReply()) {
				sentOK = true;
			}

		} else { // not fast write
			sentOK = true;
		}

		if (sentOK && (awaitingConfirm) && (!confirmed)) {
			throw new CBusCommandException(827, "C-Bus Send Error: " + "Send failed (no confirm)", 408,
					"Send failed (no confirm)");

		}

	}

	private void notifyOutcome() {

		// Branches are checked in order, so a missing response takes precedence over a missing
		// confirm. A failed confirm is reported only when a session is set and fast write is off.
		if (reportNoResponse && expectsResponse && !responseComplete) { // expected a response but none arrived
			this.network.reportCommandFailure(contextId, "no response (" + sentPacket +
					")");

		} else if (awaitingConfirm && !confirmed && !fastWrite) {

			if (session != null) {
				session.reportCommandFailure(contextId, "confirm failed (" + sentPacket +
						")");
			}

		} else if (resendOnResponse && expectsResponse && responseComplete && !skipResend) {

			this.network.commandCompleted(!skipResend);

		} else if (resendAllowed && (expectsResponse || awaitingConfirm)) {
		} else {

			// The empty branch above stays silent when resendAllowed is set and a response or
			// confirm was expected. Every other remaining case completes the command.
			this.network.commandCompleted(!skipResend);
		}

	}

	public final String getPacket() {
		return packet;
	}

	public final void setPacket(String newPacket) {
		packet = newPacket;
	}

	public final boolean isExpectingResponse() {
		return expectsResponse;
	}

	public final void setExpectsResponse(boolean expectsResponse) {
		this.expectsResponse = expectsResponse;
	}

	public final void setTimeout(int timeoutParam) {
		timeoutOverride = timeoutParam;
	}

	public final void setResponseLines(int numLines) {
		responseLines = numLines;
	}

	private int getResponseLines() {
		return responseLines;
	}

	public final int getLineCount() {
		return lineCount;
	}

	/**
	 * Offer an incoming C-Bus packet to the pending command so it can
	 * record response data. The flag selects whether the line is matched
	 * as a confirmation or as a reply.
	 */
	public boolean acceptLine(SeekerReply cBusMsg, boolean flag) {
		boolean result = false;

		// Returns false without storing the line when no response is wanted or the response is
		// already complete. Waiters are woken so they recheck their state.
		if (!expectsResponse || responseComplete) { // not waiting for a response
			wakeWaiters();
		} else if (!confirmed && awaitingConfirm) { // confirmation still outstanding
		} else {

			String line = cBusMsg.text;

			// Blank lines, lines from another gateway, non-matching lines, and lines arriving once
			// maxLines are stored are all rejected.
			if (line == null || line.trim().length() == 0) {
			} else {

				// Lines with these prefixes are not taken as responses
				if (line.startsWith("\\") || line.startsWith("~") ||
						line.startsWith("05")) {
				} else if (echo && sentPacket != null && sentPacket.endsWith(line)) {
				} else if ((cBusMsg.gateway != this.network) ) {
				} else if ((flag ? matchesConfirmLine(cBusMsg)	: matchesReplyLine(cBusMsg)) == false) {
				} else if (lineCount >= maxLines) {
				} else {
					lines[lineCount] = line;
					lineObjects[lineCount] = cBusMsg;
					lineCount++;

					replyTime = System.currentTimeMillis();

					// With responseLines at 0 or 1, the first accepted line completes the
					// response.
					if ((lineCount >= (responseLines)) || replyPending) { // all expected lines received
						responseComplete = true;
						wakeWaiters();
					}

					result = true;

				}

			}

		}

		return result;
	}

	protected abstract boolean matchesConfirm(String cbusLine);

	protected abstract boolean matchesReply(String cbusLine);

	boolean matchesConfirmLine(SeekerReply cbusMsg) {
		return matchesConfirm(cbusMsg.text);
	}

	boolean matchesReplyLine(SeekerReply cbusMsg) {
		return matchesReply(cbusMsg.text);
	}

	public final String[] getLines() {
		return lines;
	}

	public final SeekerReply[] getLineObjects() {
		return lineObjects;
	}

	public final void markSent() {
		sentTime = System.currentTimeMillis();
	}

	public final void bindWorker() {
		worker = Thread.currentThread();
	}

	public final boolean hasResponse() {
		return responseComplete;
	}

	public final void setCancelled(boolean flag) {
		cancelled = true;
	}

	/**
	 * Wait for the response, re-sending the command on timeout until the
	 * retry limit is reached.
	 */
	public final void awaitResponse() {

		// retryCount survives reset, so at most maxRetries resends happen.
		while (!responseComplete && retryCount <= maxRetries) {

			try {
				// If responseSeen gets set during the wait, the loop waits again without spending
				// a retry.
				responseSeen = false;
				awaitWait(timeoutMs);

				// Confirmation retries are counted separately, and waiting stops once they exceed
				// their own limit.
				if (confirmAttempts > confirmRetryLimit) {
					return;
				}

				if (responseComplete) {
					return;
				}

				if (cancelled) {

					// After a cancel, waiting continues only while responses keep arriving.
					if (!responseSeen) {
						return;
					}

					continue;
				}

				if (responseSeen) {
					continue;
				}

				if (retryCount < maxRetries) {

					if (session != null && session.getCompletionQueue() != null) {
						session.getCompletionQueue().remove(this);

						try {
							session.statistics.increment("SendRetry");
							retryCount++;
							SysEvent.logEvent(9, 759, session.eventSource,
									"command timed out: " + sentPacket + packetCode + " after " + timeoutMs
									+ "ms, beginning retry " + retryCount + " of " + maxRetries);
							// Restores the text last sent, because rewriteToUnit may have changed
							// packet. State is then cleared before resending.
							packet = sentPacket;
							session.prepareRetry(this);
							reset();
							transmit(1);
						} catch (CBusCommandException e) {
							SysEvent.logEvent(2, 827, session.eventSource, "C-Bus Send Error: " + e);
						}

						continue;
					}

					// Without a session or its command monitor, the command cannot be retried.
					SysEvent.logEvent(2, 827, session != null ? session.eventSource : null,
							"Command abandoned: " + sentPacket + packetCode + " due to missing network.");
					return;
				}

				SysEvent.logEvent(9, 759, session != null ? session.eventSource : null,
						"command timed out: " + sentPacket + packetCode + " after " + timeoutMs
						+ "ms, retry limit of " + maxRetries + " reached");
				return;

			} catch (InterruptedException e) {
				return;
			}

		}

	}

	public final void bind(Address addressContext, Network2 newNetwork) {
		context = addressContext;
		network = newNetwork;
	}

	public final void setNetwork(Network2 newNetwork) {
		network = newNetwork;
	}

	public final void setSession(Network2 newSession) {
		session = newSession;
	}

	public final String getLine(int index) {

		if (index > lineCount) {
			return null;
		}

		return lines[index];
	}

	public final SeekerReply getLineObject(int index) {

		if (index > lineCount) {
			return null;
		}

		return lineObjects[index];
	}

	public boolean isSameCommand(CBusCommand other) {
		return false;
	}

	public final boolean isAwaitingConfirm() {
		return awaitingConfirm;
	}

	public final void setAwaitingConfirm(boolean awaitingConfirm) {
		this.awaitingConfirm = awaitingConfirm;
	}

	public final boolean isConfirmed() {
		return confirmed;
	}

	public final void markConfirmed(boolean flag) {
		confirmed = true;
		releaseQueued();
	}

	public final void markLineSeen(boolean flag) {
		lineSeen = true;
	}

	private boolean isLineSeen() {
		return lineSeen;
	}

	/**
	 * Wait until the command is confirmed or the timeout has passed since it
	 * was sent.
	 */
	public final void awaitConfirm() {
		// Starting at sentTime makes the first check see zero elapsed. The deadline applies only
		// once markSent has set sentTime. Waits are half the timeout, so a 3000 ms timeout is
		// checked about every 1500 ms.
		long now = sentTime;

		while (true) {

			if (sentTime != 0 || confirmed) {

				if (confirmed || now - sentTime >= timeoutMs) {
					onConfirmWaitEnded();
					return;
				}

			}

			try {
				awaitWait(timeoutMs / 2);
			} catch (InterruptedException e) {
				// keep waiting
			}

			now = System.currentTimeMillis();
		}
	}

	protected void onConfirmWaitEnded() {
	}

	final void setPacketCode(char code) {
		packetCode = code;
	}

	final char getPacketCode() {
		return packetCode;
	}

	/**
	 * Handle a confirmation for this command. The first code must match the
	 * packet code; the second is the confirmation result.
	 */
	final boolean packetConfirm(char[] codes) {

		if (!awaitingConfirm && !expectsResponse) {
			return false;
		}

		if (confirmed) {
			return false;
		}

		// From here on, codes must hold at least two entries.
		if (packetCode != codes[0]) {
			return false;
		}

		// '.' confirms, and '#' also confirms when retryOnHash is set. Otherwise '#', '%' and '$'
		// count a failed attempt and resend while the attempts stay within confirmRetryLimit. Any
		// other code returns false.
		if (codes[1] != '.' && (!retryOnHash || codes[1] != '#')) {

			if (codes[1] != '#' && codes[1] != '%' && codes[1] != '$') {
				return false;
			}

			confirmAttempts++;

			if (codes[1] == '#') {
				busyCount++;
			}

			// Past the limit no resend happens and the command stays unconfirmed.
			if (confirmAttempts <= confirmRetryLimit) {
				session.prepareRetry(this);

				try {
					char code = codes[1];
					SysEvent.logEvent(9, 759, session.eventSource,
							"confirm-retry-count=" + retryCount + " (in packetConfirm)");
					SysEvent.logEvent(2, 827, session.eventSource,
							"C-Bus Send Error: (" + code + ")(retrying)");
					session.statistics.increment("SendRetry");
					transmit(1);
				} catch (CBusCommandException e) {
					SysEvent.logEvent(2, 827, session.eventSource, "C-Bus Send Error: " + e);
				}

			}

		} else {

			if (fastWrite) {
				session.confirmFastWrite(this);
			}

			session.statistics.increment("SendConfirmed");
			confirmed = true;
			releaseQueued();
			onConfirmWaitEnded();

			if (!expectsResponse) {
				wakeWaiters();
			}

		}

		// True means the code was handled, even when the retry limit was already spent.
		return true;
	}

	final boolean isPacketCodeMatch(char[] codes) {

		if (!awaitingConfirm && !expectsResponse) {
			return false;
		}

		if (confirmed) {
			return false;
		}

		return packetCode == codes[0];
	}

	public final boolean matchesPacket(String hexStr) {
		return packet.equalsIgnoreCase(hexStr);
	}

	public final boolean isBusyLimitReached() {
		// Requires at least one '#' reply, so a zero limit alone does not report busy.
		return busyCount > 0 && busyCount >= confirmRetryLimit;
	}

	public final boolean isFastWrite() {
		return fastWrite;
	}

	private void bindFastWrite(Network2 session) {

		if (session != null) {
			fastWrite = session.fastWriteEnabled;
		}

	}

	/**
	 * Increment the confirmation retry counter and report whether further
	 * attempts are permitted.
	 */
	public final boolean tryConfirmRetry() {
		// The counter moves even when the retry is refused; with a limit of 2, the third call
		// returns false.
		confirmAttempts++;

		return confirmAttempts <= confirmRetryLimit;
	}

	/**
	 * Rewrite the standard command frame so it targets the supplied unit.
	 */
	public final boolean rewriteToUnit(int newUnit) {
		boolean madeChange = false;
		String commandType = null;
		String unit = null;
		String newPacket = null;

		// Units above 255 become "FF" through toHexByte.
		unit = toHexByte(newUnit);

		// Shorter packets are left unchanged. The minimum is the 3-character prefix plus two
		// bytes.
		if (packet.length() < 7) {
			madeChange = false;

		} else {

			// Insert the unit byte and the adjusted command byte
			if (packet.startsWith(PREFIX_05)) {
				// A "\05" packet becomes "\03" with command byte 09, and its byte at chars 5-7 is
				// dropped.
				commandType = PREFIX_03;
				newPacket = commandType + unit;
				newPacket += "09";
				newPacket += packet.substring(3, 5);
				newPacket += packet.substring(7, packet.length());

				packet = newPacket;
				madeChange = true;

			} else {
				boolean supportsRewrite = true;
				String cmdStr = packet.substring(5, 7);
				int cmdType = parseHexByte(cmdStr);
				commandType = packet.substring(0, 3);

				// Each supported command byte rises by 9: 0, 9, 18, 27, 36 and 45 become 09, 12,
				// 1B, 24, 2D and 36 hex. The byte at chars 3-5 moves after the new command byte.
				// Other values leave the packet unchanged and return false.
				switch (cmdType) {
				case 0:
					newPacket = commandType + unit;
					newPacket += "09";
					newPacket += packet.substring(3, 5);
					newPacket += packet
							.substring(7,
									packet.length());
					break;

				case 9:
					newPacket = commandType + unit;
					newPacket += "12";
					newPacket += packet.substring(3, 5);
					newPacket += packet
							.substring(7,
									packet.length());
					break;

				case 18:
					newPacket = commandType + unit;
					newPacket += "1B";
					newPacket += packet.substring(3, 5);
					newPacket += packet
							.substring(7,
									packet.length());
					break;

				case 27:
					newPacket = commandType + unit;
					newPacket += "24";
					newPacket += packet.substring(3, 5);
					newPacket += packet
							.substring(7,
									packet.length());
					break;

				case 36:
					newPacket = commandType + unit;
					newPacket += "2D";
					newPacket += packet.substring(3, 5);
					newPacket += packet
							.substring(7,
									packet.length());
					break;

				case 45:
					newPacket = commandType + unit;
					newPacket += "36";
					newPacket += packet.substring(3, 5);
					newPacket += packet
							.substring(7,
									packet.length());
					break;

				default:
					supportsRewrite = false;
					break;
				}

				if (supportsRewrite == true) {
					madeChange = true;
					packet = newPacket;
				}

			}

		}

		return madeChange;
	}

	private static boolean isBusy() {
		return false;
	}

	/**
	 * Override the retry count.
	 */
	public final void setRetryOverride(int newLimit) {
		retryOverride = newLimit;
	}

	public final void suppressNoResponse(boolean b) {
		reportNoResponse = false;
	}

	public final boolean getIsComplete() {
		return isComplete;
	}

	public final boolean getHasError() {
		return hasError;
	}

	public final CommandSource getFrame(int index) {

		// Only the first frame is returned
		if (frames != null && 0 < frames.length) {
			return frames[0];
		}

		return null;
	}

	public final CommandSource[] getFrames() {
		return frames;
	}

	private int getFrameCount() {
		return frameCount;
	}

	public void onTimeout() {
	}

	/**
	 * Returns false when any link from frame 0 to its request is null.
	 */
	public final boolean firstFrameNeedsReply() {
		boolean waiting = false;

		// True when the first frame's request is still pending
		if (frames == null || (frames.length < 1)) {
		} else {
			CommandSource source = frames[0];

			if (source == null) {
			} else {
				CommandOutput request = source.request;

				if (request == null) {
				} else {
					waiting = request.pending;
				}

			}

		}

		return waiting;
	}

	// ================================================================
	// Synchronisation support
	// ================================================================
	/**
	 * Wait on this object until notified or the given timeout has elapsed.
	 */
	private  synchronized void awaitWait(int timeout) throws InterruptedException {
		// wait needs this object's monitor, hence synchronized. It can return early on notify or
		// spuriously, so callers recheck their state.
		wait(timeout);
	}

	/**
	 * Wake all threads waiting on this object.
	 */
	synchronized void wakeWaiters() {
		// This shares the monitor with awaitWait, so one call wakes both awaitResponse and
		// awaitConfirm.
		notifyAll();
	}

	// Wake helper
	public final void signal() {
		wakeWaiters();
	}

	protected final boolean isTimedOut() {
		long reference = 0, now, delta = 0;
		boolean timedOut = false;
		// The reference is the last reply line if any, else the send time. This is never true
		// before markSent. With 3000 ms and a reply at time t, the timeout is at t + 3000.
		reference = replyTime > 0 ? replyTime
				: sentTime > 0 ? sentTime : 0;
		now = System.currentTimeMillis();
		delta = now - reference;

		if (reference > 0 && delta >= timeoutMs) { // timeout time
			timedOut = true;
		}

		return timedOut;
	}

	protected final boolean isLongTimedOut() {
		long reference = 0, now, delta = 0;
		boolean timedOut = false;
		reference = replyTime > 0 ? replyTime
				: sentTime > 0 ? sentTime : 0;

		if (reference > 0) { // got a reference time
			now = System.currentTimeMillis();
			delta = now - reference;

			// Four times the timeout, strictly exceeded: 3000 ms means more than 12000 ms.
			if (delta > (timeoutMs << 2)) { // timeout time
				timedOut = true;
			}

		}

		return timedOut;
	}

	// Debug summary of the command state
	public final String toDebugString() {
		StringBuilder sb = new StringBuilder();
		sb.append("cmd->").append(this.packet).append(":pktcode->").append(
				this.packetCode).append(":waitcfm->").append(
						(this.awaitingConfirm ? "yes" : "no")).append(":gotcfm->").append(
								(this.confirmed ? "yes" : "no")).append(":fastwrite->").append(
										(this.fastWrite ? "yes" : "no")).append(":waitresp->").append(
												(this.expectsResponse ? "yes" : "no")).append(":gotresp->").append(
														(this.responseComplete ? "yes" : "no")).append(":resplinecount->").append(
																Integer.toString(this.lineCount)).append(
																		":reqtime->").append(Long.toString(this.requestTime)).append(
																				":senttime->").append(Long.toString(this.sentTime)).append(
																						":resptime->").append(Long.toString(this.replyTime));
		return sb.toString();
	}


	/**
	 * The hex text of a whole string, e.g. "012C" gives 300.
	 */
	public static int parseHex(String hexString) {
		return Integer.parseInt(hexString, 16);
	}

	/**
	 * The low byte of a value as two uppercase hex digits, e.g. 300 gives "2C" and -1 gives "FF".
	 */
	public static String toHex(int byteValue) {
		return toHexPadded(byteValue & 255, 1);
	}

	/**
	 * count bytes from start as hex text, two digits each.
	 */
	public static String bytesToHex(int[] bytes, int start, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < start + count && i < bytes.length; i++) {
			sb.append(toHex(bytes[i]));
		}
		return sb.toString();
	}

	/**
	 * True when the hex bytes of a received line, checksum included, sum to a multiple of 256.
	 */
	public static boolean hasValidChecksum(String line) {
		if (line == null || line.length() < 4 || (line.length() & 1) != 0) {
			return false;
		}
		int total = sumHexBytes(line);
		return total >= 0 && (total & 255) == 0;
	}

	/**
	 * The packet as written to the interface: point-to-point, broadcast and local commands get
	 * their checksum byte unless useChecksum is off.
	 */
	public final String getTransmitText() {
		String text = packet;
		if (useChecksum && text != null && text.length() > 1
				&& (text.charAt(0) == '\\' || text.charAt(0) == '@')) {
			text = text + computeChecksum(text.substring(1));
		}
		return text;
	}

	/**
	 * Clears the response state and the retry counters, so the command can be reused.
	 */
	public void clear() {
		reset();
		retryCount = 0;
		confirmAttempts = 0;
		busyCount = 0;
		extendedFormat = false;
		released = false;
	}

	/**
	 * Whether the command may still go out: not cancelled, disabled or already confirmed.
	 */
	public final boolean isSendable() {
		return enabled && !cancelled && !confirmed && !released;
	}

	/**
	 * Merges a later command into this one while it waits to be sent; false when it can't.
	 */
	public boolean append2(CBusCommand other) {
		return false;
	}

	/**
	 * Called when the command has been queued for sending or merged into a queued one.
	 */
	public void notifyQueued() {
	}

	/**
	 * Called once the command is confirmed, to release any commands merged into it.
	 */
	protected void releaseQueued() {
	}

	/**
	 * Marks a command merged into another one as done once that one is confirmed, and wakes its
	 * sender.
	 */
	public final void setReleased(boolean flag) {
		released = flag;
		if (flag) {
			confirmed = true;
			responseComplete = true;
			wakeWaiters();
		}
	}

	/**
	 * Reply line index, or null when there is none.
	 */
	public final String getReply(int index) {
		return index < lineCount ? lines[index] : null;
	}

	public final void setCommandText(String text) {
		packet = text;
	}

	/**
	 * A character as two hex digits of its code, e.g. 'A' gives "41".
	 */
	public static String encodeChar(char c) {
		return toHex(c);
	}

	/**
	 * A network number as it appears in a route: two hex digits.
	 */
	public static String formatNetworkAddress(int network) {
		return toHex(network);
	}

	/**
	 * True when a reply was expected and none at all came before the timeout.
	 */
	public final boolean timedOut() {
		return expectsResponse && !responseComplete && lineCount == 0;
	}
}
