/*
 * No-op base callback for parameters: beforeRead and afterWrite do nothing, and parseCommand
 * returns a MethodResult built with false. Subclasses override only what they need.
 */
package unnamed;

import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;

import java.util.StringTokenizer;

public class ParameterHook
{
  public void beforeRead() throws ParameterOperationFailedException {}
  public void afterWrite() throws ParameterException {}

  public MethodResult parseCommand(StringTokenizer toks,
                                   ResponseWriter p) 
    throws MethodException
  {
    return new MethodResult(false);
  }
}
