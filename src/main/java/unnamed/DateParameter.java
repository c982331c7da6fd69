/*
 * Date parameter stored as a java.util.Date and exchanged as text in the yyyyMMdd-HHmmss pattern.
 * setValue parses the text, then hands off to setDate, which does the write check and calls the
 * hook. getValue checks read access, runs the hook, then formats the date.
 */
package unnamed;

import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;
import com.brinono.cgate.sys.expose.ParameterSecurityException;

public final class DateParameter extends Parameter
{
  private static String DATEFORMAT = "yyyyMMdd-HHmmss";
  public java.util.Date value = null;

  private java.util.Date getDate()
  {
    return value;
  }

  public DateParameter(String n, String d, int rl, int wl, ParameterHook h)
  {
    super(n, d, 
          rl, // Read Access
          wl, // Write
          h);
  }

  private void setDate(java.util.Date d, int l)
    throws ParameterException
  {
    checkWriteAccess(l);
    value = d;
    if (handler != null) handler.afterWrite();
  }

  @Override
  public final void setValue(String v, int l)
    throws ParameterException
  {
	// A fresh formatter is made on each call, so no formatter state is shared between threads;
	// default lenient parsing lets out-of-range fields roll over rather than fail.
	java.text.DateFormat df = new java.text.SimpleDateFormat(DATEFORMAT);
	java.util.Date parsed;
	
	try
	{
	  parsed = df.parse(v);
	}
	catch (java.text.ParseException e)
	{
	  // A parse failure becomes a plain ParameterException with the parser's message, and write
	  // access is only checked once parsing has succeeded.
	  throw new ParameterException(e.getMessage());
	}		

    setDate(parsed, l);
  }

  @Override
  public final String getValue(int l)
    throws ParameterOperationFailedException, 
           ParameterSecurityException
  {
    checkReadAccess(l);
    if (handler != null) handler.beforeRead();
    // An unset value reads back as the empty string rather than null.
    String result = "";
    if (value != null)
    {
      java.text.DateFormat df = new java.text.SimpleDateFormat(DATEFORMAT);
      result = df.format(value);
    }
    return result;
  }
}
