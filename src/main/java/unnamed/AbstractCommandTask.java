/*
 * Adds a busy flag to a CBusCommand, which clear() resets to false after the parent's own clear.
 * Subclasses decide which reply text matches through matchResponse.
 */
package unnamed;

public abstract class AbstractCommandTask extends CBusCommand
{
    protected boolean busy = false;

    public AbstractCommandTask(CommandSource parameterSource)
    {
        super(parameterSource);
    }

    @Override
    public void clear()
    {
        super.clear();
        busy = false;
    }

    protected abstract boolean matchResponse(String parameterResponse);

    public final boolean isBusy()
    {
        return busy;
    }
}
