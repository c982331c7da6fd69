package unnamed;

public final class ErrorTrackingResponse extends CommandOutput
{
  // Set once any 4xx or 5xx response code has been written
  boolean hadError = false;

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
    return this.name;
  }

  @Override
  public final void respond(int code, String text)
  {
    super.respond(code, text);
    // Errors stick: a later 2xx code never clears the flag.
    this.hadError |= (code >= 400) && (code < 600);
  }

  @Override
  public final void respondFrom(int code, ComponentRegistry source, String text)
  {
    super.respondFrom(code, source, text);
    this.hadError |= (code >= 400) && (code < 600);
  }
}
