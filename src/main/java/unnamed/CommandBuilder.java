package unnamed;

public class CommandBuilder extends CBusCommand
{
    public CommandBuilder()
    {
        super(null);
    }

    public boolean matchesConfirm(String line)
    {
        return false;
    }

    public boolean matchesReply(String line)
    {
        return false;
    }
}
