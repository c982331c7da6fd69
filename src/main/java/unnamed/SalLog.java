/*
 * Keeps a static list of EventTrace sinks for load change records and hands each formatted record
 * to all of them. log builds one line from the operation details, the address's output name and
 * object id, and the optional command source, then broadcasts it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class SalLog
{
    private static Vector sinks = new Vector();

    public static void addListener(final EventTrace sink)
    {
        // register interest in load change events
        sinks.addElement(sink);
        // apply the load-change buffer size to this sink
        int newBufferSize;
        try
        {
            String x = UnitSlot.getConfigValue("load-change.buffer-size", "500");
            newBufferSize = Integer.parseInt(x);
        }
        catch (NumberFormatException e)
        {
            newBufferSize = 500;
        }
        // Overrides the sink's buffer size with load-change.buffer-size, falling back to 500 on a
        // non-numeric value.
        sink.setBufferSize(newBufferSize);
    }

    public static void removeListener(final EventTrace sink)
    {
        sinks.removeElement(sink);
    }

    private static void broadcast2(final String string)
    {
        final Enumeration enumeration = sinks.elements();
        while (enumeration.hasMoreElements())
        {
            EventTrace sink = (EventTrace) enumeration.nextElement();
            sink.log(string);
        }
    }

    public static void broadcast(final String string)
    {
        broadcast2(string);
    }

    public static void log(final boolean isGetOperation,
                                          final String annotation,
                                          final String opString,
                                          final ComponentRegistry id,
                                          final String valueString,
                                          final int sourceUnitIn,
                                          final CommandSource commandSource)
    {
        // Example: a set (isGetOperation false) with annotation "lighting", operation "on", output
        // name "254/56/1", value "255" and source unit 12 gives "# lighting on 254/56/1 255
        // #sourceunit=12 OID=". The object id follows if there is one, then the command source's
        // sessionId and commandId text.
        final StringBuffer stringBuffer = new StringBuffer();
        if (!isGetOperation)
        {
            stringBuffer.append("# ");
        }
        stringBuffer.append(annotation);
        stringBuffer.append(" ");
        stringBuffer.append(opString);
        stringBuffer.append(" ");
        stringBuffer.append(id.getOutputName());
        stringBuffer.append(" ");
        stringBuffer.append(valueString);
        stringBuffer.append(" ");
        stringBuffer.append("#sourceunit=");
        stringBuffer.append(Integer.toString(sourceUnitIn));
        stringBuffer.append(" OID=");

        // With no name resolver the OID field stays empty.
        final String oid = id.getObjectId();
        if (oid != null)
        {
            stringBuffer.append(oid);
        }

        if (commandSource != null)
        {
            stringBuffer.append(commandSource.describe());
        }

        broadcast2(stringBuffer.toString());
    }
}
