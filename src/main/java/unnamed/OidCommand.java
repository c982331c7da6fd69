/*
 * OID command at access level 3. It ignores any arguments, generates an identifier with
 * UuidGenerator, and replies with code 301 as "OID=" followed by that value.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

final class OidCommand extends Command
{
  OidCommand()
  {
    this.accessController = new AccessLevel(3);
    String[] help = { "Syntax:  OID", "Generate a unique Object ID (OID or uuid)." };

    setHelpLines(help);
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer st, CommandOutput response)
  {
    String oid = UuidGenerator.generate();
    response.queueResponse(301, new StringBuilder().append("OID=").append(oid).toString());
    return false;
  }
}
