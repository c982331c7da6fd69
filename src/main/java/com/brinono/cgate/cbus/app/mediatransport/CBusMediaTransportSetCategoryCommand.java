package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportSetCategoryCommand extends QueuedCommand
{
	public CBusMediaTransportSetCategoryCommand( CommandSource packet )
	{
		super( packet );
	}
	
	/// <summary>
	/// Sets the Category number to be used on the output unit in Media Link Group
	/// </summary>
	/// <param name='MediaLinkGroup'>
	/// ID of the MediaLinkGroup being used
	/// </param>
	/// <param name='CategoryNumber'>
	/// Integer representing the category number to set the output to
	/// </param>
	public final void encodeSetCategory(int MediaLinkGroup, int CategoryNumber, int CategoryCount)
	{
		address = toHex(MediaLinkGroup);
		// CategoryNumber goes ahead of CategoryCount. Header's count of 2 covers both, and length
		// 3 adds one.
		data  = toHex(buildAddressByte(false, 2, 2)) + toHex(CategoryNumber) + toHex(CategoryCount);
		packet   = "\\05" + address + "00" + data;
		responseLines = 0;
		length = 3;
	}
}
