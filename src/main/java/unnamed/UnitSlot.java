/*
 * Holds what is known about one unit address: its assignment and serial, its entries, a status
 * latch and several state flags, which isAvailable combines into one test. Static getConfigValue
 * reads the global config registry and loads defaults on first use.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkUnraveller;
import com.brinono.cgate.config.ConfigUnknownParameterException;
import com.brinono.cgate.sys.SysEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class UnitSlot
{
    public int           address;
    public ArrayList     entries;
    public ArrayList     pendingEntries;
    public boolean       assigned;
    public SerialNumber  serial;
    public String        label;
    public Latch         status;

    public boolean       locked, disabled, hidden, reserved;
    public boolean       faulted, scanned, queued, dirty;

    private CBusNetworkUnraveller unraveller;

    public final boolean isAvailable()
    {
        // assigned and reserved are not part of this test, so callers that need an unassigned slot
        // check assigned themselves, as SlotTable.findFreeSlot does.
        if(!faulted && !hidden && !status.isActive() && !locked && !disabled)
            return(true);

        return(false);
    }

    public UnitSlot(CBusNetworkUnraveller unraveller, Integer address)
    {
        entries = new ArrayList();
        pendingEntries = new ArrayList();
        assigned = false;
        serial = null;
        status = new Latch();
        locked = false;
        disabled = false;
        hidden = false;
        reserved = false;
        faulted = false;
        scanned = false;
        queued = false;
        dirty = false;

        // Unboxing the Integer means a null address throws here.
        this.address = address.intValue();
    }

    /**
     * Joins the format() of each entry with ", ", and an empty list gives ""; every entry must be
     * a SerialNumber or the cast fails.
     */
    public final String joinEntries()
    {
        String string = "";

        for(Iterator more = entries.iterator(); more.hasNext(); /* */)
        {
            SerialNumber value = (SerialNumber)more.next();

            if(string != "")
                string += ", ";

            string += value.format();
        }

        return(string);
    }

    public UnitSlot()
    {
    }

    public static String getConfigValue(String key, String defaultValue)
    {
        String value;

        try
        {
            ConfigRegistry registry = ConfigRegistry.instance;

            if(registry.store == null)
                registry.loadDefaults();

            value = registry.store.getValue(key);
        }
        catch(ConfigUnknownParameterException exception)
        {
            // Unknown keys are logged and fall back to defaultValue, as a stored null value also
            // does.
            SysEvent.logEvent(8, 799, null, "config parameter " + key + " not found");
            return(defaultValue);
        }

        if(value == null)
            return(defaultValue);

        return(value);
    }

    /**
     * Null is the fallback, so callers must handle a null result.
     */
    public static String getConfigValue(String key)
    {
        return getConfigValue(key, null);
    }

}
