/*
 * Decodes and encodes error-reporting messages carried as six-byte records written as twelve hex
 * characters. handleResponse walks an incoming response record by record and pairs each record
 * with the next source packet from a CommandSequence. It writes each record as a space-separated
 * line to both the SAL log and the info log. sendMessage packs the same fields back into a
 * twelve-character payload and sends it through a CBusErrorReportingSendCommand bound to this
 * application's address and network. parseType maps the type names accepted by the console
 * commands to their type bytes.
 */
package com.brinono.cgate.cbus.app.ereport;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import unnamed.CommandSource;
import unnamed.CBusCommand;
import unnamed.ConfigTable;
import unnamed.Network2;
import unnamed.CommandSequence;
import unnamed.SalLog;

//-----------------
// ERROR REPORTING
//-----------------
public class CBusErrorReportingApplication
extends CBusBaseApplication {
	/*************************** RESPONSE HANDLERS ***************************/
	@Override
	protected final boolean handleResponse(String response, int flags,
										   CommandSource[] message) {
		final int length = response.length();

		// Parse each response into an array of data-objects
		CommandSequence reader = new CommandSequence(message);

		int offset = 0;
		// Records are consumed in whole twelve-character steps, so a trailing fragment shorter
		// than twelve is ignored. An empty response runs no iterations and returns true.
		while (offset <= (length - 12)) {
			// Extract the current segment (12 hex characters)
			int type;		// 1 byte

			int year;		// 10 bits	(range 0-1023)
			int th_year;	// 3 bits	(range 0-7)

			boolean recent;		// 1 bit  (single-bit boolean value)
			boolean read;		// 1 bit  (single-bit boolean value)
			boolean severe;		// 1 bit  (single-bit boolean value)
			int group_address;		// 1 byte (range 0-255)
			int data1;				// 1 byte (range 0-255)
			int data2;				// 1 byte (range 0-255)
			String source;

			try {
				type = CBusCommand.parseHex(response.substring(
													offset, offset + 2));

				int msb = CBusCommand.parseHex(response.substring(
													offset + 2, offset + 4));
				int lsb = CBusCommand.parseHex(response.substring(
													offset + 4, offset + 6));

				// After the type byte, msb and lsb hold the 10-bit year (msb shifted left two,
				// plus the top two bits of lsb), the flags 0x20 recent, 0x10 read and 0x08 severe,
				// and the low three bits as th_year. Example: 15 FF E5 0A 01 02 decodes to
				// ERROR_REPORT, year 1023, recent y, read n, severe n, th_year 5, group 10, data 1
				// and 2.
				year = (msb << 2) + ((lsb >> 6) & 0x03);
				th_year = lsb & 0x07;

				recent = ((lsb & 0x20) == 0x20);
				read = ((lsb & 0x10) == 0x10);
				severe = ((lsb & 0x08) == 0x08);

				group_address = CBusCommand.parseHex(response.substring(
														offset + 6, offset + 8));

				data1 = CBusCommand.parseHex(response.substring(
													offset + 8, offset + 10));
				data2 = CBusCommand.parseHex(response.substring(
													offset + 10, offset + 12));
			} catch (NumberFormatException e) {
				// A bad hex pair stops processing and returns false; records before it in the same
				// response have already been logged.
				SysEvent.logEvent(4, 824, this.eventSource,
								"bad SAL response: " + response);
				return(false);
			}

			// Read the extra data (if any)
			source = reader.describeCurrent();

			// Retrieve the corresponding packet
			CommandSource packet = reader.advance();

			// Format the output data
			StringBuilder buffer = new StringBuilder("");

			// Known type bytes are printed by name; any other type stays as its decimal value.
			String s_type = Integer.toString(type);

			switch (type) {
				case 0x05:	
					s_type = "RECENT"; break;
				case 0x15:	
					s_type = "ERROR_REPORT"; break;
				case 0x25:	
					s_type = "ACK"; break;
				case 0x35:	
					s_type = "CLEAR"; break;
			}

			buffer.append(s_type);
			buffer.append(" ");

			buffer.append(Integer.toString(year));
			buffer.append(" ");

			buffer.append(toYesNo(recent));
			buffer.append(" ");
			buffer.append(toYesNo(read));
			buffer.append(" ");
			buffer.append(toYesNo(severe));
			buffer.append(" ");
			buffer.append(Integer.toString(th_year));

			buffer.append(" ");

			buffer.append(Integer.toString(group_address));

			buffer.append(" ");

			buffer.append(Integer.toString(data1));

			buffer.append(" ");

			buffer.append(Integer.toString(data2));

			// Fields appear in the order type, year, the three y/n flags, th_year, group address,
			// data1, data2, and the same string feeds both logs.
			String buffer_string = buffer.toString();

			// Output the data to the SAL system-log
			SalLog.log(true, this.getName2(), "message", this.eventSource,
						buffer_string, flags, packet);

			// Log the formatted message with its extra data
			this.logInfo(this.getName2() + " message " +
							buffer_string + " " + source);

			offset += 12;
		}

		return(true);
	}

	private static String toYesNo(boolean b) {
		return((b && true) ? "y":"n");
	}

	/*************************** EXPOSED METHODS ***************************/
	public final void sendMessage(int type, int year, boolean recent,
									boolean read, boolean severe, int severity,
									int group_address, int data1,
									int data2, CommandSource packet)
			throws MethodException {
		// Construct the data bytes as a HEX string
		final String msb;
		final String lsb;
		String stype;
		String payload;

		// Generate the type byte
		stype = CBusCommand.toHex(type);

		// Generate the header bytes
		try {
			// This is the inverse of the decoding in handleResponse. Year 1023 with recent set and
			// severity 5 gives msb FF and lsb C0+20+05 = E5; severity, group address and data
			// bytes are masked to their field widths.
			msb = CBusCommand.toHex(year >> 2 & 0xff);
			lsb = CBusCommand.toHex(
						(((year & 0x03) << 6) & 0xc0) + // 2 low bits of year
						(recent?0x20:0) +
						(read?0x10:0) +
						(severe?0x08:0) +
						(severity & 0x07)
					);

			// Construct a reply from the data
			payload =	stype +
						msb +
						lsb +
						CBusCommand.toHex(group_address & 0xff) +
						CBusCommand.toHex(data1 & 0xff) +
						CBusCommand.toHex(data2 & 0xff);
		} catch (Exception e) {
			// Any exception raised while formatting reaches the caller as a
			// MethodParameterException carrying the original message.
			throw new MethodParameterException(e.getMessage());
		}

		// The payload must be exactly twelve characters, six hex bytes; any other length is
		// rejected before anything is built or sent.
		if (payload.length() == 12) {
			// Generate the SAL command string
			CBusErrorReportingSendCommand command =
				new CBusErrorReportingSendCommand(packet);
			// The command is bound first. configure then stores the payload, sets the length to
			// payload bytes plus one (7 here) and builds the packet from "\\05", the address, "00"
			// and the payload, before send is called.
			command.bind(getMethodsFor(packet), network);
			command.configure(this.address, payload);

			// Issue the command to the device
			try {
				command.send();
			} catch (CBusCommandException ce) {
				// A send failure is first reported through the exception itself, then rethrown as
				// MethodException so callers can map it to their own response code.
				ce.report();
				throw new MethodException(ce.getMessage());
			}
		} else {
			throw new MethodParameterException("Command is not of "+
												"correct length");
		}
		
		return;
	}

	// ************************* PRIVATE MEMBER FUNCTIONS *********************
	private static String typeToString(int i) {
		String				retval;
		
		retval = Integer.toString(i);
		
		switch (i) {
			case 0x05:	
								retval = "RECENT"; 
								break;
			case 0x15:	
								retval = "ERROR_REPORT"; 
								break;
			case 0x25:	
								retval = "ACK"; 
								break;
			case 0x35:	
								retval = "CLEAR"; 
								break;
		}

		return(retval);
	}

	/**
	 * Name matching ignores case, and SEVERE is an alias for ERROR_REPORT (0x15). Other text is
	 * parsed with ConfigTable.parseNumber, and unparsable text yields -1, which the MESSAGE
	 * command then rejects through its 0..255 range check.
	 */
	static int parseType(String i) {
		int type;

		if (i.equalsIgnoreCase("RECENT")) {
			type = 0x05;
		} else if (i.equalsIgnoreCase("SEVERE")) {
			type = 0x15;
		} else if (i.equalsIgnoreCase("ERROR_REPORT")) {
			type = 0x15;
		} else if (i.equalsIgnoreCase("ACK")) {
			type = 0x25;
		} else if (i.equalsIgnoreCase("CLEAR")) {
			type = 0x35;
		} else {
			try {
				type = ConfigTable.parseNumber(i, 10, -1);
			} catch (NumberFormatException nfe) {
				type = -1;
			}
		}

		return(type);
	}
	
	/************************* CONSTRUCTOR FUNCTION *********************/
	public CBusErrorReportingApplication(Network2 network, int flags,
												String name, String address) {
		super(network, flags, name, address);
	}

	@Override
	public final int getState() {
		return(super.getState());
	}
}
