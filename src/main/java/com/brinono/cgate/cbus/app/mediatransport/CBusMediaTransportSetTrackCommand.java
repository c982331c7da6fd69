package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportSetTrackCommand extends QueuedCommand
{
	public CBusMediaTransportSetTrackCommand( CommandSource packet )
	{
		super( packet );
	}
	
	/// <summary>
	/// Requests the output unit on the Media Link Group change the current track number
	/// </summary>
	/// <param name='MediaLinkGroup'>
	/// ID of the MediaLinkGroup being used
	/// </param>
	/// <param name='TrackNumber'>
	/// Integer representing the track number to be set on the output unit
	/// </param>
	public final void encodeSetTrack(int MediaLinkGroup, int CategoryNumber, int TrackNumber)
	{
		address = toHex(MediaLinkGroup);
		// CategoryNumber counts 1 and TrackNumber counts the 4 passed to toHex. Together they make
		// header's 5, and length is 6.
		data  = toHex(buildAddressByte(false, 4, 5)) + toHex(CategoryNumber) + toHexPadded(TrackNumber, 4);
		packet   = "\\05" + address + "00" + data;
		responseLines = 0;
		length = 6;
	}
}
