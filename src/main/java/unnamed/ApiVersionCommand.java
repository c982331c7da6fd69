/*
 * Implements the APIVER command at access level 2. It queues every entry from ApiVersions as its
 * own 138 response, and adds extra detail when the first argument is "details".
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.Iterator;
import java.util.StringTokenizer;

public final class ApiVersionCommand extends Command
{
  public ApiVersionCommand()
  {
    this.accessController = new AccessLevel(2);
    setHelpLines(new String[] { "Syntax:  APIVER [details]", "Return the API Version for the C-Gate server.", " adding \"details\" gives last API chaned details" });
  }
  
  @Override
  protected final boolean execute(ClientSession caller, StringTokenizer tokenizer, CommandOutput output)
  {
    boolean details = false;
    // Only the first token is checked, ignoring case; any other word leaves details false.
    if (tokenizer.hasMoreTokens())
      details = tokenizer.nextToken().equalsIgnoreCase("details");
    for (Iterator versions = ApiVersions.iterator(); versions.hasNext(); output.queueResponse(138, ((ApiVersion)versions.next()).describe(details)));
    return false;
  }
}
