package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportRepeatCommand extends QueuedCommand 
{
	public CBusMediaTransportRepeatCommand( CommandSource packet )
	{
		super( packet );
	}
	
	/// <summary>
	/// Requests the output unit on the Media Link Group change the current Repeat mode being used
	/// </summary>
	/// <param name='MediaLinkGroup'>
	/// ID of the MediaLinkGroup being used
	/// </param>
	/// <param name='RepeatMode'>
	/// Repeat mode operation
	/// </param>
	/// <param name='CurrentRepeat'>
	/// Current repeat value
	/// </param>
	public final void encodeRepeat(int MediaLinkGroup, int RepeatMode, int CurrentRepeat)
	{
		address = toHex(MediaLinkGroup);
		// Two fields follow the header, which matches header's count of 2. RepeatMode goes ahead
		// of CurrentRepeat.
		data  = toHex(buildAddressByte(false, 6, 2)) + toHex(RepeatMode) + toHex(CurrentRepeat);
		packet   = "\\05" + address + "00" + data;
		responseLines = 0;
		// Header's count of 2 plus one gives 3. Keep the two in step.
		length = 3;
	}
}
