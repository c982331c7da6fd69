package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportSelectionNameCommand extends QueuedCommand 
{
	public CBusMediaTransportSelectionNameCommand( CommandSource packet )
	{
		super( packet );
	}
	
	/// <param name='MediaLinkGroup'>
	/// ID of the MediaLinkGroup being used
	/// </param>
	/// <param name='SelectionName'>
	/// Name of the selection in string form
	/// </param>
	public final void encodeSelectionName(int MediaLinkGroup,int TotalPackets,int TotalTracks,int SelctionID,int PacketIndex,String SelectionName)
	{
		address = toHex(MediaLinkGroup);
		length = SelectionName.length()/2;  // two hex digits per byte of name
		// Adds TotalPackets and the packed byte. An 8-digit name gives 4 + 2 = 6, and an odd digit
		// count rounds down.
		length += 2;
		// TotalTracks fills bits 4–6, SelctionID bits 2–3 and PacketIndex bits 0–1. For example,
		// 2, 1, 3 gives 0x27, and wider values are masked.
		data  = toHex(buildAddressByte(true, 1, length)) + toHex(TotalPackets) + toHex(((TotalTracks & 0x07) << 4) + ((SelctionID & 0x03) << 2) + (PacketIndex & 0x03)) + SelectionName;
		packet   = "\\05" + address + "00" + data;
		responseLines = 0;
		// One more than header's count, so the 8-digit example ends at 7.
		length += 1;
	}
}
