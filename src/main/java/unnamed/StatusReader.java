package unnamed;

public class StatusReader extends CBusCommand
{
    public StatusReader()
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
