package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

/**
 * Encodes a play request for one Media Link Group into the fields inherited from QueuedCommand.
 */
public class CBusMediaTransportPlayCommand extends QueuedCommand 
{
	public CBusMediaTransportPlayCommand( CommandSource packet )
	{
		super( packet );
	}
	/// <summary>
	/// Requests the output unit on the Media Link Group should start playback
	/// </summary>
	/// <param name='MediaLinkGroup'>
	/// ID of the MediaLinkGroup being used
	/// </param>
	/// <param name='Conditional'>
	/// Playback condition sent with the request
	/// </param>
	public final void encodePlay(int MediaLinkGroup, int Conditional)
	{
		address = toHex(MediaLinkGroup);
		data  = toHex(buildAddressByte(false, 15, 1)) + toHex(Conditional);
		packet   = "\\05" + address + "00" + data;
		responseLines = 0;
		// Always one more than header's last argument (1 here). If a field is added, change both
		// together.
		length = 2;
	}
}
