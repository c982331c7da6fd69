package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportStopCommand extends QueuedCommand
{
	public CBusMediaTransportStopCommand( CommandSource packet )
	{
		super( packet );
	}
	
	/// <summary>
	/// Requests the output unit on the Media Link Group should stop playback
	/// </summary>
	/// <param name='MediaLinkGroup'>
	/// ID of the MediaLinkGroup being used
	/// </param>
	/// <param name='Conditional'>
	/// Stop condition sent with the request
	/// </param>
	public final void encodeStop(int MediaLinkGroup, int Conditional)
	{
		address = toHex(MediaLinkGroup);
		// Conditional is the single counted field, so header gets 1 and length is 2, the same
		// shape as play.
		data  = toHex(buildAddressByte(false, 0, 1)) + toHex(Conditional);
		packet   = "\\05" + address + "00" + data;
		responseLines = 0;
		length = 2;
	}
}
