/*
 * Sends a control packet carrying two values and turns a missing or negative-acknowledge reply
 * into a CBusCommandException with codes 827 and 408.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public final class ControlCommand extends AddressCommand
{
    public final void control(int address, int[] values) throws CBusCommandException
    {
        String data = "";

        // Only values[0] and values[1] are sent, so the array needs at least two entries.
        for (int index = 0; index < 2; ++index)
        {
            data = data + toHex(values[index]);
        }

        this.setupPacket(address, 255, 67, data, 2);
        this.execute();
        if (!this.hasResponse())
        {
            throw new CBusCommandException(827, "No response to control", 408, "Control failed");
        }
        else if (this.isNegativeAck())
        {
            throw new CBusCommandException(827, "Negative Acknowledge response to control",
                                           408, "Control failed");
        }
    }
}
