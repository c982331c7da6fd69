package unnamed;

/**
 * Ends a ramp on a group: "\05 AA 00 09 GG" (terminate ramp), merged with other queued commands
 * for the same application like its siblings ChannelStatusCommand (on) and ChannelLevelCommand
 * (off).
 */
public class UnitSetCommand extends QueuedCommand
{
    public UnitSetCommand(CommandSource source)
    {
        super(source);
    }

    /** Application app, group group. */
    public final void init(int app, int group)
    {
        this.address = this.toHex(app);
        this.data = "09" + this.toHex(group);
        // The packet is "\05", the application, "00" and then the data, all in hex text.
        this.packet = "\\05" + this.address + "00" + this.data;
        this.responseLines = 0;
        // Two bytes: the 09 code and the group that make up data.
        this.length = 2;
    }
}
