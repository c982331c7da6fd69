package unnamed;

import java.io.Writer;
import java.util.StringTokenizer;

/**
 * Reports the version with 301. When the first argument is "debug", the full PatchSet text is also
 * written to the capture writer.
 */
public final class VersionCommand
extends BaseCommand
{
  /**
   * Executes the command.
   * @param context command context containing the information needed to execute the command
   * @param args string arguments to this command
   * @param output output object capable of responding to the command
   * @return always returns false
   */
  @Override
  protected final boolean execute(ClientSession context, StringTokenizer args, CommandOutput output)
  {
    // The comparison ignores case, and any other argument is ignored.
    boolean showLog = args.hasMoreTokens()? args.nextToken().equalsIgnoreCase("debug") : false;

    try
    {
      PatchSet p = PatchSet.getInstance();
      output.queueResponse(301, "version="+p.version);
      if (showLog)
      {
        Writer w = output.getCaptureWriter();
        w.write(p.toString());
        output.flushCapture();
        output.queueResponse(344, "End XML Snippet");
      }
    }
    catch (Exception ex)
    {
      // Any exception, including a write failure, gives 408, even if the 301 is already queued.
      output.queueResponse(408, ex.getMessage());
    }

    return false;
  }
}
