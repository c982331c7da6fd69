/*
 * Implements test_response at access level 6. It takes a network address and one response token,
 * resolves the address, and passes the token with the output's info to injectResponse on each
 * matched network. It reports success once per network.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class TestResponseCommand extends Command
{
  public TestResponseCommand()
  {
    this.accessController = new AccessLevel(6);
    setHelpLines(new String[] { 
      "syntax: test_response <network-id> <response>", 
      "Injects the response given to the network given to", 
      "test C-Gate response processing" });
  }
  
  @Override
  public final boolean execute(ClientSession caller, StringTokenizer tokenizer, CommandOutput output)
  {
    
    String netAdrStr;
    if ((netAdrStr = nextToken(tokenizer)) == null)
    {
      reportFailure(output);
      return false;
    }
    String respStr;
    // Both arguments are required, and only a single token is read as the response.
    if ((respStr = nextToken(tokenizer)) == null)
    {
      reportFailure(output);
      return false;
    }

    
    AddressResolver adrpsr;
    AddressMatches matches;
    try
    {
      adrpsr = new AddressResolver();
      matches = AddressResolver.resolve(caller.getLabel(), netAdrStr, false, null);
    }
    catch (AddressParseException excp)
    {
      output.queueResponse(401, excp.getMessage());
      return false;
    }
    
    if (matches == null)
    {
      output.queueResponse(401, null);
      return false;
    }

    // An empty match set is rejected with 401 before any injection.
    if (matches.objects.size() <= 0)
    {
      output.queueResponse(401, null);
      return false;
    }

    Enumeration num = matches.objects.elements();
    while (num.hasMoreElements())
    {
      ManagedObject obj;
      // Matches that are not networks are skipped silently, so success is reported only for
      // networks.
      if ((obj = (ManagedObject)num.nextElement()) instanceof CBusNetwork)
      {
        CBusNetwork obj_cn = (CBusNetwork)obj;

        obj_cn.injectResponse(respStr, output.getInfo());
        
        reportSuccess(output);
      }
    }
    return false;
  }
}
