package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

/**
 * Specialized subclass of {@link AbstractCommandTask} which allows data transmissions to be sent to C-Bus,
 * instead of a single command.
 */
public abstract class AbstractDataCommand
extends AbstractCommandTask
{
  public AbstractDataCommand(CommandSource network)
  {
    super(network);
    fastWrite = false;
    useNetworkFastWrite = false;
  }

  /**
   * Sends an array of bytes to the specified unit and checks that a response was received.
   * @param a the address
   * @param data the unit address
   * @param gap ignored
   * @param value the data bytes to send
   * @throws com.brinono.cgate.cbus.core.CBusCommandException on error
   */
  protected final void sendCommand(Address a, int data, int gap, int value[])
  throws CBusCommandException
  {
    // prepare the command
    UnitCommand ucmd = new UnitCommand();
    ucmd.context = a;
    ucmd.setNetwork(network);
    // The unit address goes in as data; 255 and 0 are fixed values. retryOverride must be set
    // before send for it to apply to this send.
    ucmd.sendMultiCommand(data, 255, 0, value, value.length);
    ucmd.retryOverride = 0;
    // A send that ends with zero response lines is turned into a CBusCommandException.
    ucmd.send();

    // wait for data to be received
    if (ucmd.getLineCount() == 0)
      throw new CBusCommandException("No response.");
  }
}
