/*
 * Sends a command whose payload is the 16-bit parameter split high byte first, followed by the
 * caller's data bytes; parameter 300 becomes bytes 1 and 44. When enabled, the low byte is kept as
 * the reply application.
 */
package unnamed;

public final class AddressSetPacket extends UnitCommand
{
    public boolean enabled = false;

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final void sendMultiCommand(int address, int parameter, int command, int[] data, int length)
    {
        this.reset();
        int[] payload;
        (payload = new int[length + 2])[0] = parameter >>> 8 & 255;
        payload[1] = parameter & 255;

        for (int index = 0; index < length; ++index)
        {
            payload[index + 2] = data[index];
        }

        super.sendMultiCommand(address, 255, command, payload, length + 2);
        if (this.enabled)
        {
            this.replyApplication = toHex(payload[1]);
        }
    }
}
