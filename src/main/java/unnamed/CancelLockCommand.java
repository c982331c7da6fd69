/*
 * Cancels a named lock for the calling session: the first token is the lock name, further tokens
 * are ignored, and the result from LockManager picks the response.
 */
package unnamed;

import java.util.StringTokenizer;

public final class CancelLockCommand extends BaseCommand
{
  @Override
  protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output)
  {
    // A missing tokenizer and an empty one both yield the same 400 response.
    if (tokenizer == null) {
      output.queueResponse(400, null);
      return false;
    }
    if (!tokenizer.hasMoreTokens()) {
      output.queueResponse(400, null);
      return false;
    }

    String lockName = tokenizer.nextToken();

    boolean cancelled = LockManager.cancelLock(context, lockName);
    if (cancelled) {
      output.queueResponse(200, null);
    } else {
      output.queueResponse(427, "Cancel lock failed");
    }
    return false;
  }
}
