/*
 * Chooses which serial port library the server uses: the constructor registers two embedded
 * supporters with PortSupporterRegistry and then calls selectSupporter, which picks one by the
 * configured id and stores it in the shared supporter field. Commands reach the shared instance
 * through getInstance and read supporter directly, so a later selectSupporter call changes what
 * they all see. getDebugStrings reports the registered and selected libraries for diagnostics.
 */
package unnamed;

import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.portpower.common.PortPluginException;
import com.brinono.portpower.common.PortSupporters;
import com.brinono.portpower.plugin.javaxcomm.PortSupporterJavaxComm;

import java.util.Iterator;

public final class PortLibraryManager
    implements CommandSink
  {
    private static PortLibraryManager instance;
    private static String defaultPluginName = "serialio";
    private static String javaxCommPluginName = "javaxcomm";
    private static String emptyName = "";
    private static String defaultSerialPluginName = "serialio";
    public PortSupporter supporter;

    /**
     * Creates the instance on first use; synchronized so concurrent first calls cannot create two.
     */
    public static synchronized PortLibraryManager getInstance()
    {
      if (instance == null) {
        instance = new PortLibraryManager();
      }
      return instance;
    }

    /**
     * A PortPluginException here is logged and leaves supporter null, so callers must check for
     * null.
     */
    public PortLibraryManager()
    {
      this.supporter = null;
      try
      {
        PortSupporterRegistry.getInstance().addEmbeddedSupporter(PortSupporterJavaxComm.class, "javaxcomm");

        PortSupporterRegistry.getInstance().addEmbeddedSupporter(SerialPortSupporter.class, "serialio");


        selectSupporter();
      }
      catch (PortPluginException e) {
        SysEvent.logEvent(9, 999, null, "FAILURE creating port library: " + e.getMessage());
      }
    }

    /**
     * Reads "serial.plugin-id", falling back to "serialio" when it is empty or a
     * NumberFormatException is raised. Embedded supporters are searched first and plugin
     * supporters only when enabled, so an embedded one wins a name clash. With no match, supporter
     * becomes null, replacing any earlier selection, and the miss is logged.
     */
    public final void selectSupporter()
    {
      String name = "serialio";

      try {
        name = UnitSlot.getConfigValue("serial.plugin-id", "serialio");
      }
      catch (NumberFormatException e)
      {
        name = "serialio";
      }
      if ("".equals(name)) {
        name = "serialio";
      }

      // embedded supporters first, then plugin supporters when enabled
      PortSupporterRegistry registry = PortSupporterRegistry.getInstance();
      PortSupporter found = (PortSupporter) registry.primarySupporters.get(name);
      if (found == null && registry.secondaryEnabled) {
        found = (PortSupporter) registry.secondarySupporters.get(name);
      }
      this.supporter = found;
      if (this.supporter == null)
        SysEvent.logEvent(9, 999, null, "Supporter not found : " + name);
    }

    @Override
    public final DebugStrings getDebugStrings()
    {
      DebugStrings debugStrings = new DebugStrings();
      try {
        // never taken; keeps the PortPluginException handler valid
        if (false) {
          throw (PortPluginException) null;
        }
        // Embedded libraries are listed first, then a line saying whether plugin libraries are
        // enabled, with plugin libraries listed only when they are.
        PortSupporters primary = PortSupporterRegistry.getInstance().primarySupporters;

        Iterator iterator = primary.valueIterator();
        while (iterator.hasNext()) {
          PortSupporter embedded = (PortSupporter)iterator.next();

          debugStrings.add("[PortPowerCoach] embedded library : " + embedded.getClass().getName());
        }

        if (PortSupporterRegistry.getInstance().secondaryEnabled)
        {
          debugStrings.add("[PortPowerCoach] plugin libraries are enabled");
          PortSupporterRegistry registry = PortSupporterRegistry.getInstance();
          PortSupporters secondary = registry.secondaryEnabled ? registry.secondarySupporters : null;

          Iterator pluginIterator = secondary.valueIterator();
          while (pluginIterator.hasNext())
          {
            PortSupporter plugin = (PortSupporter)pluginIterator.next();

            debugStrings.add("[PortPowerCoach] plugin library : " + plugin.getClass().getName());
          }

        }
        else
        {
          debugStrings.add("[PortPowerCoach] plugin libraries are not enabled");
        }
      } catch (PortPluginException e) {
        SysEvent.logEvent(9, 999, null, "FAILURE listing plugins: " + e.getMessage());
      }

      String selectedName = "<none>";
      if (this.supporter != null) {
        selectedName = this.supporter.getClass().getName();
      }
      debugStrings.add("[PortPowerCoach] selected library : " + selectedName);

      return debugStrings;
    }

    public final PortSupporter getSupporter()
    {
      return this.supporter;
    }
  }
