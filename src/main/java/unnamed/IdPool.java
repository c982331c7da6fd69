/*
 * Static pool of reusable integer ids, guarded by the class lock. acquire removes and returns the
 * oldest pooled id, or 0 when the pool is empty. recycle first trims ids from the front while the
 * pool is over maxPoolSize, then adds the id only if it is not already present.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.Vector;

public final class IdPool {
   private static Vector pool = null;
   private static int maxPoolSize = 50;

   private static synchronized void recycle(int id) {
      ensurePool();
      // drop the oldest ids while the pool is over its limit
      while (pool.size() > maxPoolSize) {
         acquire();
      }

      Integer value = new Integer(id);
      if (pool.indexOf(value) < 0) {
         pool.addElement(value);
      }

   }

   public static synchronized int acquire() {
      ensurePool();

      try {
         Integer value = (Integer)pool.firstElement();
         pool.removeElement(value);
         return value;
      } catch (NoSuchElementException e) {
         return 0;
      }
   }

   private static void ensurePool() {
      if (pool == null) {
         pool = new Vector();
      }

   }
}
