/*
 * Builds the wire packet for a queued access-control command: buildCommand hex-encodes app as the
 * address, then a parameter byte, access_point and tmsk as data, expecting no response lines.
 */
package com.brinono.cgate.cbus.app.accesscontrol;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusAccessControlCloseAccessPointCommand
	extends QueuedCommand
{
	public CBusAccessControlCloseAccessPointCommand(CommandSource cmdsrc)
	{
		super(cmdsrc);
	}

	public final void buildCommand(int app, int access_point, int tmsk)
	{
		//  A typical and very simple command.

		address = toHex(app);
		int param1 = buildAddressByte(false, 0, 2);
		data = toHex(param1) + toHex(access_point) + toHex(tmsk);

		packet = "\\05" + address + "00" + data;
		responseLines = 0;
		length = 3;
	}
}
