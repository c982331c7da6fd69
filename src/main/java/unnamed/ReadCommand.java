package unnamed;

public class ReadCommand extends CBusCommand
{
    public ReadCommand()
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
