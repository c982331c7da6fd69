package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportTotalTracksCommand extends QueuedCommand
{
	public CBusMediaTransportTotalTracksCommand( CommandSource packet )
	{
		super( packet );
	}
	
	/// <summary>
	/// A MediaTransportControl device is instructing the output units of the track count in the media link group
	/// </summary>
	/// <param name='MediaLinkGroup'>
	/// ID of the MediaLinkGroup to report counts on
	/// </param>
	/// <param name='TrackCount'>
	/// Sent as four hex digits
	/// </param>
	public final void encodeTotalTracks(int MediaLinkGroup, int AllowedRange, int TrackCount)
	{
		address = toHex(MediaLinkGroup);
		// AllowedRange counts 1 and TrackCount counts the 4 passed to toHex. Together they make
		// header's 5, and length is 6.
		data  = toHex(buildAddressByte(false, 13, 5)) + toHex(AllowedRange) + toHexPadded(TrackCount, 4);
		packet   = "\\05" + address + "00" + data;
		responseLines = 0;
		length = 6;
	}
}
