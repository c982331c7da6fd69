/*
 * Looks up a named configuration value in the shared ConfigRegistry, loading its parameters on
 * first use. Falls back to a caller-supplied default.
 */
package unnamed;

import com.brinono.cgate.config.ConfigUnknownParameterException;
import com.brinono.cgate.sys.SysEvent;

public final class ConfigAccess {
   public static String getConfigValue(String key, String defaultValue) {
      String retVal;
      try {
         ConfigRegistry registry = ConfigRegistry.instance;
         if(registry.parameters == null) {
            registry.loadParameters();
         }

         retVal = registry.parameters.getValue(key);
      } catch (ConfigUnknownParameterException e) {
         SysEvent.logEvent(8, 799, null, "config parameter " + key + " not found");
         return defaultValue;
      }

      if(retVal == null) {
         retVal = defaultValue;
      }

      return retVal;
   }

   /**
    * Passes a null default, so a missing key gives null.
    */
   public static String getConfigValue(String key) {
      return UnitSlot.getConfigValue(key, null);
   }
}
