package unnamed;

import java.util.Vector;

/**
 * The named parameters decoded from one SAL command, in the order they were put.
 * format() gives the "name=value" list for the application log; getValues() gives the
 * values alone, space separated, for the SAL (load-change) log.
 */
public final class SalParameters
{
    private final Vector names = new Vector();
    private final Vector values = new Vector();

    public SalParameters()
    {
    }

    public final void put(String name, int value)
    {
        put(name, Integer.toString(value));
    }

    /**
     * Putting a name again replaces its value and keeps its place.
     */
    public final void put(String name, String value)
    {
        int i = names.indexOf(name);
        if (i >= 0)
        {
            values.setElementAt(value, i);
        }
        else
        {
            names.addElement(name);
            values.addElement(value);
        }
    }

    /**
     * For example "zone=3 point=1"; empty when nothing was put.
     */
    public final String format()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.size(); i++)
        {
            if (i > 0)
            {
                sb.append(' ');
            }
            sb.append(names.elementAt(i)).append('=').append(values.elementAt(i));
        }
        return sb.toString();
    }

    /**
     * For example "3 1"; empty when nothing was put.
     */
    public final String getValues()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.size(); i++)
        {
            if (i > 0)
            {
                sb.append(' ');
            }
            sb.append(values.elementAt(i));
        }
        return sb.toString();
    }
}
