package unnamed;

public class UnitSetCommand extends QueuedCommand
{
    public UnitSetCommand(CommandSource source)
    {
        super(source);
    }
}
