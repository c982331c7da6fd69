package unnamed;

/**
 * A sequence of CommandSources.
 */
public final class CommandSequence
    extends CommandSource
{
    /** commands to iterate over */
    private CommandSource[] commands = null;
    /** current command position */
    public int position = 0;

    /**
     * Keeps the caller's array itself, so later changes to it show here.
     */
    public CommandSequence(CommandSource[] commands)
    {
        this.commands = commands;
        position = 0;
    }

    public final CommandSource current()
    {
        // Returns null past the end or with a null array. position is public and may be set beyond
        // the end.
        return commands != null && position < commands.length ? commands[position] : null;
    }

    /**
     * Advance to the next position in the sequence
     * @return the current source prior to advancing
     */
    public final CommandSource advance()
    {
        // position advances even when current is null, so calls past the end keep returning null.
        final CommandSource s = current();
        position++;
        return s;
    }

    public final String describeCurrent()
    {
        final CommandSource cs = current();
        // An empty string when there is no current source, so appending it adds nothing.
        return cs == null ? "" : " sessionId=" + cs.getSessionId() + " commandId=" + cs.getCommandId();
    }

    public final String describeAndAdvance()
    {
        final String describeCurrent = describeCurrent();
        position++;
        return describeCurrent;
    }
}
