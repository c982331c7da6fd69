/*
 * Decodes incoming short-message SAL responses into logged send and refresh events, and builds and
 * sends outgoing send and refresh commands. handleResponse reads the response text one SAL command
 * at a time and turns each command into named fields. Those fields go to both the info log and
 * SalLog. sendShortMessage and requestRefresh each create a queued command, bind it to this
 * application's network, build its packet for this application's address and send it. They turn
 * command failures into MethodException for the command layer.
 */
package com.brinono.cgate.cbus.app.shortmessage;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.app.SALParameterRangeException;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import unnamed.CommandSource;
import unnamed.Network2;
import unnamed.SalCommand;
import unnamed.CommandSequence;
import unnamed.SalParameters;
import unnamed.SalLog;

public class CBusShortMessageApplication extends CBusBaseApplication {

	public CBusShortMessageApplication(unnamed.Network2 anH2Network, int i,
			String s, String s1) {
		super(anH2Network, i, s, s1);
	}

	@Override
	public final int getState() {
		return super.getState();
	}

	/**
	 * Returns true only when every SAL command in the response was decoded or skipped for a range
	 * error. A parse failure, an unknown command or any other exception stops at once and returns
	 * false, so later commands in the same response are not decoded.
	 */
	@Override
	protected final boolean handleResponse(String response, int sourceUnit,
			CommandSource relayPacketSources[]) {

		// get the response text
		String responseText = response;

		CommandSequence salContext = new CommandSequence(relayPacketSources);

		// Fewer than four characters left ends the loop, and that leftover text is dropped without
		// being logged.
		while (responseText.length() >= 4) {

			SalCommand sal = new SalCommand();

			if (!sal.parse(responseText)) {
				SysEvent.logEvent(4, 824, eventSource, "bad SAL command: "
						+ responseText);
				return false;
			}

			// The remainder is taken before decoding, so after a caught range error the loop moves
			// on to the next command instead of parsing this one again.
			responseText = sal.getRemainder();

			String cmd = null;
			SalParameters fields = new SalParameters();

			try {
				if (sal.isLongForm()) {
					switch (sal.getCommand()) {
					case 0:
						// format: send
						// args: (total, sequence), (info-type, flags)
						// [, number] [, symbol], text
						cmd = "send";

						// Byte 0 packs the total into bits 3-5 and the sequence into bits 0-2. For
						// example, 0x1A (26) gives total 3 and sequence 2.
						int sequenceId = readBits(sal.getData(),
								"Sequence ID", 0, 0, 63);
						fields.put("total", (sequenceId & 0x38) >> 3);
						fields.put("sequence", sequenceId & 0x07);

						// Byte 1 holds the info type in its low six bits, with bit 6 flagging a
						// two-byte number and bit 7 a one-byte symbol. For example, 0xC5 means
						// info type 5 with both present.
						int serviceClass = readByteAt(sal.getData(),
								"Service Class", 1);
						boolean number = (serviceClass & 0x40) == 0x40;
						boolean symbol = (serviceClass & 0x80) == 0x80;

						fields.put("info-type", serviceClass & 0x3f);

						// pos tracks where the next optional field starts, so the text begins at
						// byte 2, 3, 4 or 5 depending on which flags are set.
						int pos = 2;

						if (number) {
							fields.put("number",
									readWord(sal.getData(), "Number Portion",
											pos));
							pos += 2;
						} else {
							// An absent number or symbol is logged as -1, the same value the send
							// path uses for a field left out.
							fields.put("number", -1);
						}

						if (symbol) {
							fields.put("symbol",
									readByteAt(sal.getData(), "Symbol Index", pos));
							pos += 1;
						} else {
							fields.put("symbol", -1);
						}

						fields.put("text", "\"" + readUtf8(sal.getData(), "Text", pos, 14)
								+ "\"");

						break;

					// An unknown command logs the whole original response, not just the part being
					// decoded.
					default:
						// unknown command
						SysEvent.logEvent(4, 824, eventSource, "unknown SAL command: "
								+ response);
						return false;
					}
				} else {
					// Short-form command 0 is a refresh whose single data byte holds the info
					// type, again masked to six bits.
					switch (sal.getCommand()) {
					case 0:
						// format: refresh
						// args: (info-type)
						cmd = "refresh";

						fields.put("info-type",
								readByteAt(sal.getData(), "Service Class", 0)
										& 0x3f);

						break;

					default:
						// unknown command
						SysEvent.logEvent(4, 824, eventSource, "unknown SAL command: "
								+ response);
						return false;
					}
				}

				String sFields = fields.format();

				// The space is added only when there are fields, so an empty field list leaves no
				// double gap before sourceUnit.
				if (sFields.length() > 0) {
					sFields = " " + sFields;
				}

				logInfo(cmd + sFields + " sourceUnit=" + sourceUnit
						+ salContext.describeCurrent());

				SalLog.log(true, getName2(), cmd, eventSource, fields.getValues(),
						sourceUnit, salContext.advance());
			} catch (NumberFormatException e) {

				SysEvent.logEvent(4, 824, eventSource, "bad SAL response: "
						+ response);
				return false;
			} catch (SALParameterRangeException e) {

				// log and carry on with the rest of the response
				SysEvent.logEvent(4, 824, eventSource, "bad SAL parameter: "
						+ response + " - " + e.getMessage());
			}

			catch (Exception e) {

				// Any other failure in the decoding helpers or in logging ends the processing of
				// the whole response.
				SysEvent.logEvent(4, 824, eventSource, "bad SAL response: "
						+ response + " - " + e.getMessage());
				return false;
			}
		}

		return true;
	}

	/**
	 * Number and symbol pass through unchanged, and negative values make buildSendPacket leave
	 * those fields and their flag bits out.
	 */
	public final void sendShortMessage(int total, int sequence, int infoType,
			int number, int symbol, String text,
			unnamed.CommandSource commandSource)
			throws MethodException {
		
		try{
			// Text that cannot be encoded is a parameter error rather than a send failure.
			text = toUtf8Hex(text);
		}catch(Exception e)
		{
			throw new MethodParameterException(e.getMessage());
		}

		CBusShortMessageSendCommand cmd = new CBusShortMessageSendCommand(
				commandSource);
		cmd.bind(getMethodsFor(commandSource), network);
		// The text goes on as UTF-8 hex; the packet builder appends it to the hex data unchanged.
		cmd.buildSendPacket(address, total, sequence, infoType, number,
				symbol, text);

		try {
			cmd.send();
		} catch (CBusCommandException cce) {
			cce.report();
			throw new MethodException(cce.getMessage());
		}
	}

	/**
	 * The info type is not range-checked here; the packet builder masks it to six bits, so 70
	 * would go out as 6.
	 */
	public final void requestRefresh(int infoType,
			unnamed.CommandSource commandSource)
			throws MethodException {

		CBusShortMessageRefreshCommand cmd = new CBusShortMessageRefreshCommand(
				commandSource);
		cmd.bind(getMethodsFor(commandSource), network);
		cmd.buildRefreshPacket(address, infoType);

		try {
			cmd.send();
		} catch (CBusCommandException cce) {
			cce.report();
			throw new MethodException(cce.getMessage());
		}
	}
}
