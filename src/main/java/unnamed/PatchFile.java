/*
 * Parses a text patch listing into an ordered list of PatchCommand2 blocks, then writes or
 * verifies those blocks on a unit. parse reads the stream line by line and turns each accepted
 * write record into a start address and a byte array. It packs the bytes into blocks through
 * PatchCommand2.appendCommand, opening a new block whenever the current one takes no more. The
 * blocks list is the state shared with the write side: apply, like PatchWriter.writeBlocks, walks
 * it in order and hands each in-range block to writeBlock, so parse must run before anything is
 * sent. Failures go through fail, which logs and then throws, so the first failing block ends the
 * run.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.pp.patch.PatchException;
import com.brinono.cgate.cbus.pp.patch.PatchSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;

public final class PatchFile
{
	/**
	 * Used only in error messages and in toString.
	 */
	String patchName = null;

	// parsed patch blocks
	ArrayList/* PatchCommand2 */ blocks = new ArrayList();

	public PatchFile(String patchName)
	{
		this.patchName = patchName;
	}

	/**
	 * Appends to blocks rather than replacing them, so a second parse on one instance keeps the
	 * earlier blocks. Syntax problems are raised through syntaxError with the reader's line
	 * number, which after readLine is the 1-based number of the line just read.
	 */
	public final void parse(InputStream in) throws PatchException
	{
		// The block being filled; it survives across lines, so consecutive records keep packing
		// into the same block until appendCommand hands back leftovers.
		PatchCommand2 pc = null;
		// Once a 0x11 record is seen this stays true for the rest of the file, so every later
		// write is appended with type 1 unless its address is $F7.
		boolean isExtended = false;
		LineNumberReader lnr = null;
		try
		{
			lnr = new LineNumberReader(new InputStreamReader(in));
			for (String line, lineStrip; (line = lnr.readLine()) != null;)
			{
				// Blank lines and lines starting with * or R are skipped without any further
				// checks.
				if ((lineStrip = line.trim()).length() == 0)
				{
					continue;
				}
				else if (lineStrip.startsWith("*"))
				{
					continue;
				}
				else if (lineStrip.startsWith("R"))
				{
					continue;
				}
				int startOfCommand = 0;

				int len = lineStrip.length();

				// With this prefix the two-digit command starts at index 7 instead of 0; every
				// later offset in the record is taken relative to startOfCommand.
				if (lineStrip.startsWith("\\06"))
				{
					startOfCommand = 7;
				}

				// Four characters are the minimum: two hex digits of command and two of address.
				if (len < startOfCommand + 4)
				{
					syntaxError(lnr.getLineNumber(), "Invalid command -- not long enough");
				}

				// command:
				int cmd = CBusCommand.parseHex(lineStrip.substring(
						startOfCommand, startOfCommand + 2));
				// A 0x11 record only sets the extended flag and adds no bytes.
				if (cmd == 0x11)
				{
					isExtended = true;
				}
				else if (!(cmd > 0xA1 && cmd < 0xBF))
				{
					// Only 0xA2 through 0xBE pass this test, and 0xA2 is then refused by the
					// byte-count check because it gives size 0.
					syntaxError(lnr.getLineNumber(), "C-Bus Command $" + Integer.toString(cmd, 16)
							+ " is not supported.");
				}
				else
				{
					// This is a valid write command.

					// parse out text strings within ''s
					int startQuote = lineStrip.indexOf('\'');
					// Text between the first and last quote is replaced by its encoded form before
					// the address and data are read. The data offsets below therefore index the
					// encoded line, and len is refreshed to match.
					if (startQuote >= 0)
					{
						int endQuote = lineStrip.lastIndexOf('\'');

						// A lone quote has equal first and last index and is rejected.
						if (startQuote == endQuote)
						{
							syntaxError(lnr.getLineNumber(), "unmatched quote");
						}

						String rawData = lineStrip.substring(startQuote + 1, endQuote);

						lineStrip = lineStrip.substring(0, startQuote) + encodeChars(rawData)
								+ lineStrip.substring(endQuote + 1);

						len = lineStrip.length();
					}

					// write address
					int writeAddr = CBusCommand.parseHex(lineStrip.substring(startOfCommand + 2, startOfCommand + 4));

					if (writeAddr < 0 || writeAddr > 255)
					{
						syntaxError(lnr.getLineNumber(), "Invalid store address $"
								+ Integer.toString(writeAddr));
					}

					// Data byte count: cmd 0xA5 gives 0xA5 - 0xA0 - 2 = 3, and the accepted
					// commands 0xA3 to 0xBE give 1 to 28 bytes.
					int size = cmd - 0xA0 - 2;

					// The shift binds after the addition, so the record needs (size + 3) * 2
					// characters after startOfCommand. For size 3 without prefix that is 12:
					// command, address, two skipped characters and six data digits. Any trailing
					// checksum is not required.
					if (size <= 0 || size > 255 || (size + 3 << 1) + startOfCommand > len)
					{
						syntaxError(lnr.getLineNumber(), "Invalid byte count $"
								+ Integer.toString(size));
					}
					// subtract 2 for address, and we don't care about check
					// sum here.
					int[] bytes = new int[size];

					for (int i = 0; i < size; i++)
					{
						// Data starts 6 characters after the command, and characters 4 and 5 past
						// startOfCommand are never read; without prefix, byte i = 2 is read from
						// index 10.
						int byteIndex = startOfCommand + 6 + i * 2;
						bytes[i] = CBusCommand.parseHex(lineStrip.substring(byteIndex,
								byteIndex + 2));
					}

					// Created lazily, so a file without write records leaves blocks empty.
					if (pc == null)
					{
						pc = new PatchCommand2();
					}

					// Splits the record across blocks: appendCommand returns the bytes it did not
					// take, and byteCount counts null as none.
					while (byteCount(bytes) > 0)
					{
						int bc = byteCount(bytes);
						// block type: 3 for writes at $F7, 1 after an extended command, else 0
						int type = 0;
						if (writeAddr == 0xF7)
						{
							type = 3;
						}
						else if (isExtended)
						{
							type = 1;
						}

						bytes = pc.appendCommand(writeAddr, bytes, type);
						// Advances the address by the bytes consumed: with 5 bytes at $20 and 3
						// taken, the other 2 continue at $23 in a fresh block.
						writeAddr += bc - byteCount(bytes);
						// A block is stored only when leftovers show it is full; a partly filled
						// one stays in pc for the next record.
						if (byteCount(bytes) > 0)
						{
							blocks.add(pc);
							pc = new PatchCommand2();
						}
					} // end while there are more bytes to place.
				}
			} // end while more lines
			// Stores the last block unless nothing was ever appended to it.
			if (pc != null && pc.bytes != null)
			{
				blocks.add(pc);
			}
		}
		catch (IOException ioe)
		{
			// IO errors carry the patch name but no line number.
			throw new PatchException("IO Exception reading patch file " + patchName + ":"
					+ ioe.getMessage());
		}
		catch (Exception ex)
		{
			// Any other failure in the loop, such as a bad hex digit or a substring past the end,
			// is reported as a syntax error at the line last read.
			syntaxError(lnr.getLineNumber(), ex.getMessage());
		}
	}

	/**
	 * Always throws, so nothing after a call to it on the same path runs.
	 */
	void syntaxError(int lineNumber, String msg) throws PatchSyntaxException
	{
		throw new PatchSyntaxException("Syntax error in patch file " + patchName + " at line "
				+ Integer.toString(lineNumber) + ": " + msg + "");
	}

	/**
	 * Patch name, then each block's own text on its own line, in parse order.
	 */
	public final String toString()
	{
		String msg = "";
		msg += "Patch name: " + patchName + "\n";
		for (Iterator i = blocks.listIterator(); i.hasNext();)
		{
			PatchCommand2 pc = (PatchCommand2) i.next();
			msg += pc.toString() + "\n";
		}
		return msg;
	}

	/**
	 * Blocks whose start address is outside both PatchCommand2 ranges are logged as skipped and
	 * not sent. Type 1 blocks get an unlock query at their start address before a write, but not
	 * before a verify. Types 0 and 3 go straight to writeBlock, and type 2 or any other value
	 * fails, which stops the remaining blocks.
	 */
	public final void apply(CBusUnit target, ResponseWriter out, boolean simulate, boolean verify)
			throws PatchException
	{
		String lockControlType = "write";
		String actionName = "writing";
		if (verify)
		{
			lockControlType = "verify";
			actionName = "verifying";
		}

		log(out, "starting " + lockControlType);

		Iterator i = blocks.iterator();
		int blockNumber = 0;
		int blockCount = blocks.size();

		while (i.hasNext())
		{
			PatchCommand2 pc = (PatchCommand2) i.next();
			blockNumber++;
			// Both range checks include their end points.
			if ((pc.startAddress >= PatchCommand2.rangeStartLow && pc.startAddress <= PatchCommand2.rangeEndLow)
					|| (pc.startAddress >= PatchCommand2.rangeStartHigh && pc.startAddress <= PatchCommand2.rangeEndHigh))
			{
				log(out, actionName + " block " + blockNumber + " of " + blockCount);
			}
			else
			{
				log(out, "skipping block " + blockNumber + " of " + blockCount);
				continue;
			}

			if (pc.type == 1)
			{
				if (!verify)
				{
					log(out, "sending unlock");
					// When simulating, only the log line is produced.
					if (!simulate)
					{
						// send unlock
						UnitAddressQuery uq = new UnitAddressQuery();
						uq.setContext(ManagedObject.getMethodsFor(out));
						uq.setNetwork(target.getNetwork());
						uq.setQuery(target.address, pc.startAddress);
						try
						{
							uq.send();
						}
						catch (CBusCommandException e)
						{
							fail(out, "unlock failed: " + e.getMessage());
						}

						// A query that gets no reply counts as a failure.
						if (!uq.hasResponse())
						{
							fail(out, "no response to unlock");
						}
					}

				}

				// below is for after unlocked.
				writeBlock(pc, target, out, simulate, verify);
			}
			else if (pc.type == 3)
			{
				writeBlock(pc, target, out, simulate, verify);
			}
			else if (pc.type == 2)
			{
				fail(out, "unit address not implemented");
			}
			else if (pc.type == 0)
			{
				writeBlock(pc, target, out, simulate, verify);
			}
			else
			{
				fail(out, "bad block type");
			}

		} // end while for handling blocks

		log(out, lockControlType + " complete");
	}

	/**
	 * Same unlock step as the type 1 branch of apply: skipped when verifying, only logged when
	 * simulating, otherwise an address query at the block start that must be answered.
	 */
	private void unlockBlock(PatchCommand2 pc, CBusUnit target, ResponseWriter out,
			boolean simulate, boolean verify) throws PatchException
	{
		if (!verify)
		{
			log(out, "sending unlock");
			if (!simulate)
			{
				// send unlock
				UnitAddressQuery uq = new UnitAddressQuery();
				uq.setContext(ManagedObject.getMethodsFor(out));
				uq.setNetwork(target.getNetwork());
				uq.setQuery(target.address, pc.startAddress);
				try
				{
					uq.send();
				}
				catch (CBusCommandException e)
				{
					fail(out, "unlock failed: " + e.getMessage());
				}

				if (!uq.hasResponse())
				{
					fail(out, "no response to unlock");
				}
			}

		}
	}

	// single block operations
	public final void writeBlock(PatchCommand2 pc, CBusUnit target, ResponseWriter out,
			boolean simulate, boolean verify) throws PatchException
	{
		// Simulate with verify only logs. Simulate alone logs the address and bytes. Verify alone
		// reads pc.bytes.length bytes back and lets pc.verify compare them. Otherwise the whole
		// block goes out in one multi-byte command.
		if (simulate)
		{
			if (verify)
			{
				log(out, "simulating verify");
				return;
			}

			// logWrite calls out directly, so out must not be null here, unlike with log.
			logWrite(out, pc.startAddress, pc.bytes);
		}
		else if (verify)
		{
			int[] bytesToVerify = pc.bytes;
			ExtendedReplyParser rp = new ExtendedReplyParser();
			rp.setContext(ManagedObject.getMethodsFor(out));
			rp.setNetwork(target.getNetwork());
			rp.setupReply(target.address, pc.startAddress, bytesToVerify.length);
			try
			{
				rp.execute();
			}
			catch (CBusCommandException e)
			{
				fail(out, "verify read failed: " + e.getMessage());
			}

			// check
			pc.verify(rp.readRange(pc.startAddress, bytesToVerify.length));
		}
		else
		{
			// 0x73 goes with the write for every type except 3, which uses the code returned by
			// its own address query instead.
			int unlockCode = 0x73;
			if (pc.type == 3)
			{
				UnitAddressQuery uq = new UnitAddressQuery();
				uq.setContext(ManagedObject.getMethodsFor(out));
				uq.setNetwork(target.getNetwork());
				uq.setQuery(target.address, pc.startAddress);
				try
				{
					uq.send();
				}
				catch (CBusCommandException e)
				{
					fail(out, "custom type unlock failed: " + e.getMessage());
				}

				if (!uq.hasResponse())
				{
					fail(out, "Custom type unlock failed (no response to unlock)");
				}

				// A negative code from the query is treated as a failure.
				if ((unlockCode = uq.getUnlockCode()) < 0)
				{
					fail(out, "Custom type unlock code failure");
				}
			}

			int[] bytesToWrite = pc.bytes;

			UnitCommand uc = new UnitCommand();
			uc.setSource(ManagedObject.getMethodsFor(out));
			uc.setNetwork(target.getNetwork());
			uc.sendMultiCommand(target.address, pc.startAddress, unlockCode, bytesToWrite,
					bytesToWrite.length);
			try
			{
				uc.send();
			}
			catch (CBusCommandException e)
			{
				fail(out, "block write failed: " + e.getMessage());
			}

			// A write succeeds only with a reply that is not a negative acknowledgement.
			if (!uc.hasResponse())
			{
				fail(out, "no response to block write");
			}

			if (uc.isNack())
			{
				fail(out, "negative acknowledge response to block write");
			}
		}
	}

	/**
	 * Drops messages when out is null and prefixes every other one with PatchWrite.
	 */
	static void log(ResponseWriter out, String message)
	{
		if (out != null)
		{
			out.onMessage("PatchWrite: " + message);
		}
	}

	/**
	 * Logs, then throws, so the caller's block loop ends at the first failure.
	 */
	void fail(ResponseWriter out, String message) throws PatchException
	{
		log(out, "FAILED: " + message);
		throw new PatchException(message);
	}

	/**
	 * Counting null as zero lets the split loop in parse end on either a null or an empty
	 * leftover.
	 */
	static int byteCount(int[] bytes)
	{
		if (bytes == null)
		{
			return 0;
		}
		else
		{
			return bytes.length;
		}
	}

	private void logWrite(ResponseWriter out, int startAddress, int[] bytesToWrite)
	{
		out.onMessage("writing to $" + Integer.toHexString(startAddress) + ":"
				+ formatBytes(bytesToWrite));
	}

	/**
	 * Lowercase hex without padding joined by commas, e.g. {0x9D, 0x4} gives "9d, 4"; an empty
	 * array gives null.
	 */
	private static String formatBytes(int[] b)
	{
		String msg = null;
		for (int i = 0; i < b.length; i++)
		{
			if (msg == null)
			{
				msg = Integer.toHexString(b[i]);
			}
			else
			{
				msg += ", " + Integer.toHexString(b[i]);
			}
		}
		return msg;
	}

	/**
	 * Each character is swapped for CBusCommand.encodeChar's output, so the offsets in parse apply
	 * to the encoded form.
	 */
	static String encodeChars(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			sb.append(CBusCommand.encodeChar(s.charAt(i)));
		}
		return sb.toString();
	}
}
