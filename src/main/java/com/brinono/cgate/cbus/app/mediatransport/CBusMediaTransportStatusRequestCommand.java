package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportStatusRequestCommand extends QueuedCommand 
{
	public CBusMediaTransportStatusRequestCommand( CommandSource packet )
	{
		super( packet );
	}
	
    /// <summary>
    /// A MediaTransportControl device is requesting status information on the media link group
    /// </summary>
    /// <param name='MediaLinkGroup'>
    /// ID of the MediaLinkGroup to report status on
    /// </param>
    /// <param name='Status'>
    /// Kind of status being requested
    /// </param>
    public final void encodeStatusRequest(int MediaLinkGroup, int Status)
    {
        address = toHex(MediaLinkGroup);
        // Status is the only field after the header, so header gets 1 and length is 2. A new field
        // means raising both.
        data = toHex(buildAddressByte(false, 14, 1)) + toHex(Status);
        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 2;
    }
}
