/*
 * Prepares a command addressed to one unit that waits for no reply, after clearing any earlier
 * builder state.
 */
package unnamed;

public final class MemoryReadCommand extends ReadCommand
{

    public MemoryReadCommand()
    {
        super(null);
    }

    public final void prepareMemoryRead(int unitAddress)
    {
        reset();
        targetAddress = unitAddress;
        command = "\\46" + toHex(unitAddress) + "0008";
        this.awaitReply = false;
        expectedReplies = 0;
    }
}
