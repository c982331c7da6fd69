package unnamed;

public final class ErrorTrackingResponse extends CommandOutput
{
  // Set once any 4xx or 5xx response code has been written
  boolean hadError = false;
  // Text of the last response written, which RUN reports when a line fails
  String lastMessage = null;

  public ErrorTrackingResponse(CommandOutput backing)
  {
    super(backing);
  }

  public final boolean hasError()
  {
    return this.hadError;
  }

  public final String getName()
  {
    return this.commandLine;
  }

  @Override
  public final void queueResponse(int code, String text)
  {
    super.queueResponse(code, text);
    this.lastMessage = text;
    // Errors stick: a later 2xx code never clears the flag.
    this.hadError |= (code >= 400) && (code < 600);
  }

  @Override
  public final void queueResponse(int code, ComponentRegistry source, String text)
  {
    super.queueResponse(code, source, text);
    this.lastMessage = text;
    this.hadError |= (code >= 400) && (code < 600);
  }
}
