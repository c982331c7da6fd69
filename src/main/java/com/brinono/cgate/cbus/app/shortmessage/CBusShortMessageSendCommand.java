package com.brinono.cgate.cbus.app.shortmessage;

import unnamed.QueuedCommand;
import unnamed.CommandSource;

public class CBusShortMessageSendCommand extends QueuedCommand {

	public CBusShortMessageSendCommand(CommandSource commandSource) {
		super(commandSource);
	}

	public final void buildSendPacket(int address, int total, int sequence,
			int infoType, int number, int symbol, String text) {

		this.address = toHexByte(address);
		
		// A negative number or symbol means that field is omitted, which also clears its flag bit
		// in octet 3.
		boolean hasNumber = number >= 0;
		boolean hasSymbol = symbol >= 0;

		// text.length() / 2 counts bytes only when text is already hex, two characters per byte.
		length = 1 + 2 // octet 1,octet2
				+ (hasNumber ? 2 : 0) // number
				+ (hasSymbol ? 1 : 0) // symbol
				+ (text.length() / 2); // text

		// Octet 1 is 0x80 plus the count of bytes after it, masked to 5 bits. For example, number,
		// symbol and 4 text bytes give length 10, so the octet is 0x89.
		data = toHexByte(128 + ((length - 1) & 0x1F)) // octet 1
				+ toHexByte(((total & 0x07) << 3) + (sequence & 0x07)) // octet 2
				+ toHexByte((infoType & 0x3F) + (hasNumber ? 64 : 0)
						+ (hasSymbol ? 128 : 0)) // octet 3
				+ (hasNumber ? toHexPadded(number, 2) : "")
				+ (hasSymbol ? toHexByte(symbol) : "") + text;

		this.packet = "\\05" + this.address + "00" + data;

		retryOverride = 0;
	}
}
