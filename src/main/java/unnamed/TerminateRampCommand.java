/*
 * Implements TERMINATERAMP at access level 3. It resolves one object id, accepts an optional
 * "force" keyword, and invokes each match's TerminateRamp method, queuing 200 on success and 408
 * on a failed result. Invocation errors map to 420 for security, 402 for an unknown method, 405
 * for bad parameters and 408 otherwise.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodNotFoundException;
import com.brinono.cgate.sys.expose.MethodParameterException;
import com.brinono.cgate.sys.expose.MethodSecurityException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public class TerminateRampCommand extends Command
{
  public TerminateRampCommand()
  {
    this.accessController = new AccessLevel(3);
    setHelpLines(new String[] { "syntax: TERMINATERAMP <object-id>", "Sends a terminate ramp message to the object.", "<object-id> must resolve to a CBus Group." });
  }
  
  @Override
  protected final boolean execute(ClientSession caller, StringTokenizer tokenizer, CommandOutput output)
  {
    AddressMatches addressMatches;
    boolean force;
    try
    {
      // The helpers queue their own error responses and throw ArgException, so the catch only has
      // to stop.
      addressMatches = findObject(nextToken(tokenizer), output, "<object-id>", caller, true, "auto");
      force = checkKeyword(nextToken(tokenizer), output, "[force]", "force", true);
      checkNoExtraArgs(tokenizer, output);
    }
    catch (Command.ArgException e)
    {
      return false;
    }
    Enumeration objects;
    ManagedObject obj;
    StringTokenizer methodArgs;
    for (objects = addressMatches.objects.elements(); objects.hasMoreElements();)
    {
      obj = (ManagedObject)objects.nextElement();
      methodArgs = tokenizer;
      // With force, each invocation receives a fresh tokenizer holding just "force"; otherwise the
      // command's own tokenizer is passed on.
      if (force) methodArgs = new StringTokenizer("force");
      try
      {
        MethodResult result;
        if ((result = obj.invokeMethod("TerminateRamp", caller, methodArgs, new ResponseWriter(output))).success)
        {
          // Every match gets its own response line, so one object's failure does not stop the
          // others.
          output.queueResponse(200, obj.eventSource.getOutputName());
        }
        else
          output.queueResponse(408, obj.eventSource.getOutputName());
      }
      catch (MethodSecurityException e)
      { 
        output.queueResponse(420, 
          obj.eventSource.getOutputName() + " (" + e.getMessage() + ")");
      }
      catch (MethodNotFoundException e)
      { 
        output.queueResponse(402, 
          obj.eventSource.getOutputName() + " (" + e.getMessage() + ")");
      }
      catch (MethodParameterException e)
      { 
        output.queueResponse(405, 
          obj.eventSource.getOutputName() + " (" + e.getMessage() + ")");
      }
      catch (MethodException e)
      { 
        output.queueResponse(408, 
          obj.eventSource.getOutputName() + " (" + e.getMessage() + ")");
      }
    }
    
    return false;
  }
  
  /**
   * Always returns true, so this command never reports itself disabled.
   */
  public boolean isEnabled()
  {
    return true;
  }
}
