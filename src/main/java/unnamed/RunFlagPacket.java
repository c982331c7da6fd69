/*
 * Builds a read request for count bytes at a parameter and matches the single reply by prefix and
 * length, accepting a line starting with 3B and marking the command busy.
 */
package unnamed;

public final class RunFlagPacket extends ReplyParser
{
    private int expectedLength;

    public final void setup(int address, int parameter, int count)
    {
        this.reset();
        this.targetAddress = address;
        this.replyLength = count;
        this.sourceAddress = toHex(address);
        this.prefix = toHex(128 + this.replyLength + 1) + toHex(parameter);
        // Shift binds looser than addition: count 4 gives (2 + 4) << 1 = 12, and replies of 12 or
        // 14 characters are accepted.
        this.expectedLength = 2 + this.replyLength << 1;
        this.packet = "\\46" + toHex(address) + "002A" + toHex(parameter) +
                       toHex(this.replyLength);
        this.expectsResponse = true;
        this.responseLines = 1;
    }

    protected final boolean matchResponse(String response)
    {
        if (response.startsWith(this.prefix) &&
            (response.length() == this.expectedLength + 2 || response.length() == this.expectedLength))
        {
            return true;
        }
        else if (response.startsWith("3B"))
        {
            this.busy = true;
            return true;
        }
        else
        {
            return false;
        }
    }
}
