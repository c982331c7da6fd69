/*
 * Command hook that asks the JVM to run garbage collection and always reports success.
 */
package unnamed;

import java.util.StringTokenizer;

final class GcCommand extends ParameterHook {
   private ManagedObject unit;

   GcCommand(ManagedObject unit) {
   }

   @Override
   public final MethodResult parseCommand(StringTokenizer tokenizer, ResponseWriter output) {
      System.gc();
      return new MethodResult(true);
   }
}
