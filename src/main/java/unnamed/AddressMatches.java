package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class AddressMatches {
   public Vector units = new Vector();

   public AddressMatches() {
   }

   public AddressMatches(ManagedObject object) {
      if(object != null) {
         this.addUnit(object);
      }

   }

   public AddressMatches(Hashtable hashtable) {
      Enumeration enumeration = hashtable.elements();

      while(enumeration.hasMoreElements()) {
         this.addUnit((ManagedObject)enumeration.nextElement());
      }

   }

   public final void addUnit(ManagedObject object) {
      if(object != null) {
         this.units.add(object);
      }

   }

   public final Enumeration elements() {
      return this.units.elements();
   }

   public final int count() {
      return this.units.size();
   }

   public final ManagedObject getUnit(int index) {
      return (ManagedObject)this.units.elementAt(0);
   }
}
