/*
 * Builds a ramp packet for address nn carrying level, rate and checksum, with no reply lines
 * expected.
 */
package unnamed;

public final class RampPacket extends QueuedCommand
{
	public RampPacket(CommandSource source)
	{
		super(source);
	}
	
	public final void setRampArgs(int nn, int level, int rate)
    {
		address = toHex(nn);
		
		// two's complement checksum of level and rate
		int checksum = ((level + rate) & 0x00FF) ^ 0x00FF;
		// Level 0x80 and rate 0x10 sum to 0x90, which gives checksum 0x70.
		checksum = 0x00FF & (checksum + 1);
		
        data = "03" + toHex(level) + toHex(rate) + toHex(checksum);

        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 4;
    }
}
