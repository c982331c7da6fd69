package unnamed;

/**
 * CommandSource represents the source of a command:
 * a session id, a command id and the request it came with.
 */
public class CommandSource
{
    public String sessionId = null;
    public String commandId = null;
    public CommandOutput request = null;

    public CommandSource()
    {
    }

    private CommandSource(final String sessionIdIn, final String commandIdIn, final CommandOutput requestIn)
    {
        this.sessionId = sessionIdIn;
        this.commandId = commandIdIn;
        this.request = requestIn;
    }

    /**
     * Gets the user command id of the client command.
     */
    public final String getCommandId()
    {
        // A null id is reported as "{none}".
        return commandId == null ? "{none}" : commandId;
    }

    /**
     * Sets the user command id of the client command.
     */
    public final void setCommandId(final String commandIdIn)
    {
        commandId = commandIdIn;
    }

    public final String getSessionId()
    {
        return sessionId == null ? "{none}" : sessionId;
    }

    public final void setSessionId(final String sessionIdIn)
    {
        sessionId = sessionIdIn;
    }

    /**
     * The leading space lets callers append this directly, as SalLog does.
     */
    public final String describe()
    {
        return " sessionId=" + getSessionId() + " commandId=" + getCommandId();
    }

    /**
     * Queues response code 208 with the text and sends pending output. Without a request nothing
     * is sent.
     */
    public final void fail(int code, final String errorText)
    {
        if (request != null)
        {
            request.queueResponse(208, errorText);
            request.sendPending();
        }
    }

    public final CommandOutput getRequest()
    {
        return request;
    }

    public final void setRequest(CommandOutput requestIn)
    {
        request = requestIn;
    }

    /**
     * Reports the request's pending flag, or false when there is no request.
     */
    public final boolean isCompleted()
    {
        if (request != null)
        {
            return request.pending;
        }
        return false;
    }

    /**
     * Reports the request's command line, or "{unknown}" when there is no request.
     */
    public final String getStatus()
    {
        if (request != null)
        {
            return request.commandLine;
        }
        return "{unknown}";
    }
}
