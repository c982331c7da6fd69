package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportTrackNameCommand extends QueuedCommand
{
	public CBusMediaTransportTrackNameCommand( CommandSource packet )
	{
		super( packet );
	}
	
	/// <summary>
	/// A string that represents the name of a track.
	/// The string may be split over 1 or more packets; the # of packets is specified by 'TotalPackets'
	/// and each packet carries its 'PacketIndex'.
	/// </summary>
	/// <param name='MediaLinkGroup'>
	/// ID of the MediaLinkGroup being used
	/// </param>
	/// <param name='TrackName'>
	/// Name of the track in string form
	/// </param>
	public final void encodeTrackName(int MediaLinkGroup,int TotalPackets,int TotalTracks,int SelctionID,int PacketIndex,String TrackName)
	{
		address = toHex(MediaLinkGroup);
		// A null TrackName throws NullPointerException here, before any field is set.
		length = TrackName.length()/2;  // two hex digits per byte of name
		// Adds TotalPackets and the packed byte, so a 6-digit name gives 3 + 2 = 5.
		length += 2;
		// TotalTracks is masked to 3 bits, and SelctionID and PacketIndex to 2 bits each, so
		// out-of-range values wrap silently.
		data  = toHex(buildAddressByte(true, 0, length)) + toHex(TotalPackets) + toHex(((TotalTracks & 0x07) << 4) + ((SelctionID & 0x03) << 2) + (PacketIndex & 0x03)) + TrackName;
		packet   = "\\05" + address + "00" + data;
		responseLines = 0;
		// One more than header's count, so the 6-digit example ends at 6.
		length += 1;
	}
}
