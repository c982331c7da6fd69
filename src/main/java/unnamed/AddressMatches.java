/*
 * Holds ManagedObject references in a Vector and drops nulls as they are added, so count and get
 * only ever see real objects. The constructors start it empty, with one object, or with the values
 * of a Hashtable.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class AddressMatches {
   public Vector objects = new Vector();

   public AddressMatches() {
   }

   public AddressMatches(ManagedObject object) {
      if(object != null) {
         this.add(object);
      }

   }

   /**
    * Uses the table's values, not its keys, in the table's enumeration order. A value that is not
    * a ManagedObject fails the cast.
    */
   public AddressMatches(Hashtable hashtable) {
      Enumeration enumeration = hashtable.elements();

      while(enumeration.hasMoreElements()) {
         this.add((ManagedObject)enumeration.nextElement());
      }

   }

   public final void add(ManagedObject object) {
      if(object != null) {
         this.objects.add(object);
      }

   }

   public final Enumeration elements() {
      return this.objects.elements();
   }

   public final int count() {
      return this.objects.size();
   }

   /**
    * elementAt throws ArrayIndexOutOfBoundsException for any index outside 0 to count()-1.
    */
   public final ManagedObject get(int index) {
      return (ManagedObject)this.objects.elementAt(index);
   }
}
