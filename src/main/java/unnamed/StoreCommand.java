/*
 * Writes values to a unit and sets or clears its run flag, each through a setup packet whose
 * missing or negative-acknowledged reply becomes a CBusCommandException.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public final class StoreCommand extends AddressCommand
{
    public final void store(Address target, int address, int offset, int[] values) throws CBusCommandException
    {
        // A separate StoreCommand bound to the same target, network and context positions the
        // address with the offset before this object sends the data.
        StoreCommand addressCommand;
        (addressCommand = new StoreCommand()).bind(target, this.network);
        addressCommand.setContext(this.context);
        addressCommand.setAddress2(address, offset, 2);
        int length = values.length;
        String data = "";

        for (int index = 0; index < length; ++index)
        {
            data = data + toHex(values[index]);
        }

        // The data is every value concatenated in order and its length is the array length, so an
        // empty array sends no data bytes.
        this.setupPacket(address, 1, 66, data, length);
        this.execute();
        if (!this.hasResponse())
        {
            throw new CBusCommandException(827, "No response to store", 408, "Store failed");
        }
        else if (this.isNegativeAck())
        {
            throw new CBusCommandException(827, "Negative Acknowledge response to store",
                                           408, "Store failed");
        }
    }

    public final void setRunFlag(Address target, int address, boolean run) throws CBusCommandException
    {
        StoreCommand command;
        (command = new StoreCommand()).bind(target, this.network);
        command.setContext(this.context);
        // The flag travels as a single data byte, 01 when run is true and 00 otherwise.
        command.setupPacket(address, 252, 3, run ? "01" : "00", 1);
        command.execute();
        if (!command.hasResponse())
        {
            throw new CBusCommandException(827, "No response to set/clear run flag", 408, "Store failed");
        }
        else if (command.isNegativeAck())
        {
            throw new CBusCommandException(827, "Negative Acknowledge response to set/clear run flag",
                                           408, "Store failed");
        }
    }
}
