/*
 * Exposes the JVM system properties as read-only parameters: only user level 2 or higher may read
 * a value, and every write is refused. Names are returned sorted, either joined with commas or as
 * one "name - system parameter" entry each.
 */
package unnamed;

import com.brinono.cgate.sys.expose.ParameterNotFoundException;
import com.brinono.cgate.sys.expose.ParameterSecurityException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public final class SystemParameters
    extends ParameterRegistry
{
    public SystemParameters()
    {
        super();
    }

    public final String getValue(final String stringIn, final int userLevel)
        throws ParameterNotFoundException, ParameterSecurityException
    {
        if (userLevel >= 2)
        {
            String value = System.getProperty(stringIn);
            // An unknown name throws ParameterNotFoundException rather than returning null.
            if (value == null)
            {
                throw new ParameterNotFoundException("Parameter " + stringIn + " not found");
            }
            return value;
        }
        throw new ParameterSecurityException();
    }

    public final void setValue(final String stringIn, final String stringIn2, final int userLevel)
        throws ParameterSecurityException
    {
        throw new ParameterSecurityException();
    }

    public final String listNames()
    {
        String result = "";
        final Enumeration k = enumerateNames();
        while (k.hasMoreElements())
        {
            // Names a, b and c give "a, b, c"; with no properties the result is an empty string.
            result = result + (String) k.nextElement();
            if (k.hasMoreElements())
            {
                result = result + ", ";
            }
        }
        return result;
    }

    public final Enumeration enumerateNames()
    {
        final Enumeration k = System.getProperties().propertyNames();
        // Collections.list copies the names so they can be sorted into natural string order.
        ArrayList l = Collections.list(k);
        Collections.sort(l);
        return Collections.enumeration(l);
    }

    public final String[] describeParameters()
    {
        // Sized from the current property count and filled in sorted order.
        String x[] = new String[System.getProperties().size()];
        {
            int i = 0;
            final Enumeration k = enumerateNames();
            while (k.hasMoreElements())
            {
                final String name = (String) k.nextElement();
                x[i] = name + " - system parameter";
                i++;
            }
        }
        return x;
    }
}
