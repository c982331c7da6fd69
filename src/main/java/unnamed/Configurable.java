/*
 * Managed object that carries a ConfigStore created with it; getParameters returns that same
 * store.
 */
package unnamed;

public class Configurable extends CBusObject {
   public ConfigStore configStore = new ConfigStore();

   public final ConfigStore getParameters() {
      return this.configStore;
   }
}
