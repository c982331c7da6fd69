package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportShuffleCommand extends QueuedCommand 
{
	public CBusMediaTransportShuffleCommand( CommandSource packet )
	{
		super( packet );
	}
	
    /// <summary>
    /// Requests the output unit on the Media Link Group change the type of Shuffle being used
    /// </summary>
    /// <param name='MediaLinkGroup'>
    /// ID of the MediaLinkGroup being used
    /// </param>
    public final void encodeShuffle(int MediaLinkGroup, int Unused1, int Unused2)
    {
        address = toHex(MediaLinkGroup);
        // Unused1 and Unused2 are still written and counted in header's 2 and in length 3, so
        // callers must pass values.
        data  = toHex(buildAddressByte(false, 5, 2)) + toHex(Unused1) + toHex(Unused2);
        packet   = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 3;

    }
}
