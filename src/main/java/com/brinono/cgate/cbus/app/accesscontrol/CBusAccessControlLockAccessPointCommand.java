package com.brinono.cgate.cbus.app.accesscontrol;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusAccessControlLockAccessPointCommand
	extends QueuedCommand
{
	public CBusAccessControlLockAccessPointCommand(CommandSource cmdsrc)
	{
		super(cmdsrc);
	}

	public final void buildCommand(int app, int access_point, int tmsk)
	{
		//  A typical and very simple command.

		address = toHex(app);
		// A field value of 1 selects lock; the close command puts 0 in this same two-bit field.
		int param1 = buildAddressByte(false, 1, 2);
		// each byte goes in as two hex digits, as close has it
		data = toHex(param1) + toHex(access_point) + toHex(tmsk);

		packet = "\\05" + address + "00" + data;
		responseLines = 0;
		length = 3;
	}
}
