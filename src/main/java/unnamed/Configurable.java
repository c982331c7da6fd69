package unnamed;

public class Configurable extends CBusObject {
   public ConfigStore settings = new ConfigStore();

   public final ConfigStore getParameters() {
      return this.settings;
   }
}
