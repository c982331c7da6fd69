package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportSourcePowerCommand extends QueuedCommand 
{
	public CBusMediaTransportSourcePowerCommand( CommandSource packet )
	{
		super( packet );
	}
	
    /// <summary>
    /// Instructs the unit in Media Link Group to change the power state of its sources
    /// </summary>
    /// <param name='MediaLinkGroup'>
    /// ID of the MediaLinkGroup being used
    /// </param>
    public final void encodeSourcePower(int MediaLinkGroup, int TurnOnOn, int TurnOnOff)
    {
        address = toHex(MediaLinkGroup);
        // TurnOnOn goes ahead of TurnOnOff. Header's count of 2 covers both, and length 3 adds
        // one.
        data = toHex(buildAddressByte(false, 12, 2)) + toHex(TurnOnOn) + toHex(TurnOnOff);
        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 3;
    }
}
