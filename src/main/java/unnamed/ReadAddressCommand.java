/*
 * Reads values from a unit by first setting its address pointer and then collecting the reply,
 * retrying the pair up to three times. Each attempt uses a fresh AddressSetPacket and a fresh
 * reader sharing this object's target, network and enabled flag.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public final class ReadAddressCommand extends ResponseCollector
{
    public boolean enabled = false;

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final int[] readValues(Address target, int address, int offset, int count) throws CBusCommandException
    {
        for (int i = 3; i > 0; i--)
        {
            AddressSetPacket addressSet;
            (addressSet = new AddressSetPacket()).setEnabled(this.enabled);
            addressSet.setContext(target);
            addressSet.setNetwork(this.network);
            // Command 66 with the offset as parameter and no data bytes; a missing or negative
            // reply here throws at once without retrying.
            addressSet.sendMultiCommand(address, offset, 66, null, 0);
            addressSet.execute();

            if (!addressSet.hasResponse())
            {
                throw new CBusCommandException(827, "No response to address set", 408, "Address set failed");
            }

            if (addressSet.isNegativeAck())
            {
                throw new CBusCommandException(827, "Negative Acknowledge response to address set",
                                               408, "Address set failed");
            }

            ReadAddressCommand reader;
            (reader = new ReadAddressCommand()).setContext(target);
            reader.setNetwork(this.network);
            reader.setEnabled(this.enabled);

            reader.setupReply(address, 255, count);
            // The reader does no internal retries and waits 4000 ms, so the loop's three attempts
            // are the only retries.
            reader.setRetryOverride(0);
            reader.setTimeout(4000);

            reader.execute();

            if (reader.hasResponse())
            {
                return reader.readRange(offset, count);
            }

            // try again
            try
            {
                // A one-second pause between attempts; an interrupt only cuts it short.
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
                ;
            }
        }

        // After three failed attempts the message depends on whether this object holds a response.
        if (!this.hasResponse())
        {
            throw new CBusCommandException(827, "No response to recall", 408, "Recall failed");
        }
        else
        {
            throw new CBusCommandException(827, "Abnormal completion of recall", 408, "Recall failed");
        }
    }

    public final int[] readRange(int offset, int count)
    {
        return this.enabled ? super.readRange(0, count) : super.readRange(0, count);
    }
}
