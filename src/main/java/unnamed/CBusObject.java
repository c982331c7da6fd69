/*
 * Base managed object whose constructor starts every instance in state 1.
 */
package unnamed;

import java.util.Properties;

public class CBusObject extends ManagedObject {
   private Properties properties2;
   private String label;

   public CBusObject() {
      new Properties();
      this.state = 1;
   }
}
