/*
 * Adapts a Handler to a CommandOutput. Each message goes out as a code 120 line, end flushes, and
 * cancellation is read from and set on the response's stopRequested flag. With no response,
 * onMessage, end and setDone do nothing, and isCancelled falls back to Handler's.
 */
package unnamed;

public class ResponseWriter extends Handler
{
  public CommandOutput response;

  public ResponseWriter(CommandSource source)
  {
    super(source);
  }

  public ResponseWriter(CommandOutput response)
  {
    super(null);
    this.response = response;
    // owner is taken from the response's info only when a response is given.
    if (response != null)
      this.owner = response.getInfo();
  }

  @Override
  public void onMessage(String message)
  {
    if (this.response != null)
      this.response.queueResponse(120, message);
  }

  public final void end()
  {
    if (this.response != null)
      this.response.flushResponse();
  }

  @Override
  public final boolean isCancelled()
  {
    // Reported straight from the cancelled flag.
    if (this.response != null)
      return this.response.stopRequested;
    return super.isCancelled();
  }

  /**
   * Returns false when there is no response to mark as stopped.
   */
  public final boolean setDone()
  {
    if (this.response != null)
    {
      this.response.stopRequested = true;
      return true;
    }
    return false;
  }
}
