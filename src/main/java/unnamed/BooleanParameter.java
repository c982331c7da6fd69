/*
 * Boolean parameter that accepts yes/true or no/false in any case, keeps the result in the public
 * value field and reads back as "yes" or "no". Access checks and the optional hook wrap each read
 * and write.
 */
package unnamed;

import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;
import com.brinono.cgate.sys.expose.ParameterOutOfRangeException;
import com.brinono.cgate.sys.expose.ParameterSecurityException;

public final class BooleanParameter extends Parameter
{

  public boolean value;

  public BooleanParameter(String n, String d, int rl, int wl, ParameterHook h, boolean v)
  {
    super(n, d, rl, wl, h);
    value = v;
  }

  @Override
  public final void setValue(String v, int l)
    throws ParameterException
  {

    // Write access is checked before parsing, so a caller without rights gets the security
    // exception even for unparseable text.
    checkWriteAccess(l);
    String t = v;

    if (t.equalsIgnoreCase("yes") || t.equalsIgnoreCase("true")) 
    	value = true;
    
    else if (t.equalsIgnoreCase("no") || t.equalsIgnoreCase("false")) value = false;

    else throw new ParameterOutOfRangeException("Boolean value does not parse to true or false");

    // The hook runs only after a successful parse; bad text throws first and leaves value
    // unchanged.
    if (handler != null) handler.afterWrite();
  }
  @Override
public final String getValue(int l)
    throws ParameterOperationFailedException, 
           ParameterSecurityException
  {
    checkReadAccess(l);
    if (handler != null) handler.beforeRead();
    return value ? "yes" : "no";
  }
}
