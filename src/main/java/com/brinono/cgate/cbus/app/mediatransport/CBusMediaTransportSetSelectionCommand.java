package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportSetSelectionCommand extends QueuedCommand 
{
	public CBusMediaTransportSetSelectionCommand( CommandSource packet )
	{
		super( packet );
	}
	
	/// <summary>
	/// Sets the Selection number to be used on the output unit in Media Link Group
	/// </summary>
	/// <param name='MediaLinkGroup'>
	/// ID of the MediaLinkGroup being used
	/// </param>
	/// <param name='SelectionID'>
	/// Integer representing the selection number to be set to
	/// </param>
	/// <param name='SelectionCount'>
	/// Sent as four hex digits
	/// </param>
	public final void encodeSetSelection(int MediaLinkGroup, int SelectionID, int SelectionCount)
	{
		address = toHex(MediaLinkGroup);
		// SelectionID counts 1 and SelectionCount counts the 2 passed to toHex. Together they make
		// header's 3, and length is 4.
		data  = toHex(buildAddressByte(false, 3, 3)) + toHex(SelectionID) + toHexPadded(SelectionCount, 2);
		packet   = "\\05" + address + "00" + data;
		responseLines = 0;
		length = 4;
	}
}
