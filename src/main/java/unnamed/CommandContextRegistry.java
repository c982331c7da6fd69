/*
 * Singleton registry of command contexts, registered as "cc" in ObjectRegistry so that address
 * lookups can reach it. getDebugStrings reports the list size and then, for each Address in the
 * list, its id, description and attempt count.
 */
package unnamed;

import com.brinono.cgate.debug.DebugStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks registered command contexts.
 */
public final class CommandContextRegistry extends CBusObject implements CommandSink {
   private static CommandContextRegistry instance = new CommandContextRegistry();

   /**
    * Obtain singleton instance.
    * @return registry instance
    */
   public static CommandContextRegistry getInstance() {
      return instance;
   }

   public ArrayList contexts = new ArrayList();

   /**
    * Access currently registered contexts.
    * @return context list
    */
   public final List getContexts() {
      return this.contexts;
   }

   /**
    * Each construction, including the static instance, binds "cc" to the newest object, since
    * ObjectRegistry.register replaces an earlier entry.
    */
   public CommandContextRegistry() {
      ObjectRegistry.register("cc", this);
      this.eventSource.setOwner("cc", null, false);
   }

   /**
    * Describe registry contents.
    * @return description strings
    */
   @Override
   public final DebugStrings getDebugStrings() {
      DebugStrings out = new DebugStrings();
      List contextList = this.contexts;
      out.add("Command Contexts: " + contextList.size());

      for (Address context : (List<Address>) contextList) {
         out.add("  ID=" + context.id + " Desc=" + context.text + " Commands=" + Integer.toString(context.attempts));
      }

      return out;
   }
}
