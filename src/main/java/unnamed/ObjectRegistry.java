package unnamed;

import java.util.Hashtable;

/**
 * Central registry binding symbolic names to managed objects.
 */
public final class ObjectRegistry {
   private static Hashtable byName = new Hashtable();
   private static Hashtable nameByObject = new Hashtable();

   /**
    * Register an object under a name.
    * @param name symbolic name
    * @param object managed object
    */
   public static void register(String name, ManagedObject object) {
      // Names are case-insensitive. Registering the same name again replaces the forward entry but
      // leaves the old object's reverse entry in place.
      String key = name.toLowerCase();
      byName.put(key, object);
      nameByObject.put(object, key);
   }

   /**
    * Remove registration for an object.
    * @param object object to remove
    */
   public static void unregister(ManagedObject object) {
      String key = (String)nameByObject.get(object);
      nameByObject.remove(object);
      if (key != null && byName.get(key) == object) {
         byName.remove(key);
      }

   }

   /**
    * Lookup matches for the provided name.
    * @param expression name, or "*" for all registered objects
    * @return address matches
    */
   public static AddressMatches lookup(String expression) {
      if (expression == null) {
         return null;
      } else if (expression.equals("*")) {
         return new AddressMatches(byName);
      } else {
         String key = expression.toLowerCase();
         return new AddressMatches((ManagedObject)byName.get(key));
      }
   }

   private static String nameOf(ManagedObject object) {
      return (String)nameByObject.get(object);
   }

   /**
    * Retrieve an object by its registered name.
    * @param name symbolic name
    * @return managed object or null
    */
   public static ManagedObject getByName(String name) {
      if (name == null) {
         return null;
      } else {
         String key = name.toLowerCase();
         return (ManagedObject)byName.get(key);
      }
   }
}
