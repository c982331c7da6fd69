/*
 * Sends text notices about units and their states to every registered EventTrace sink by enqueuing
 * each line on it. A message is built from a registry's output name plus optional "#State",
 * "#InterfaceState" and "#OID" tags. Two flags, read once when the class loads, decide whether
 * OIDs are appended and whether state changes are reported at all. Sinks live in one static
 * Vector, so addSink and removeSink affect every later broadcast.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ChangeAdvice {
   private static Vector sinks = new Vector();
   private static boolean showOid = false;
   private static boolean showState = false;

   public static void addSink(EventTrace sink) {
      sinks.addElement(sink);
   }

   public static void removeSink(EventTrace sink) {
      sinks.removeElement(sink);
   }

   /**
    * With no sinks registered, the message is built and then dropped.
    */
   private static void broadcast(String message) {
      Enumeration enumeration = sinks.elements();

      while(enumeration.hasMoreElements()) {
         EventTrace sink = (EventTrace)enumeration.nextElement();
         sink.enqueue(message);
      }

   }

   /**
    * Unlike the other loggers, this one always includes both OIDs and ignores the display flags. A
    * null registry argument throws NullPointerException.
    */
   public static void logNewUnit(int address, ComponentRegistry newUnit, ComponentRegistry network, String unitType, String firmwareVersion) {
      String networkOid = network.getObjectId();
      String newUnitOid = newUnit.getObjectId();
      broadcast("New Unit Detected NetworkOID=" + networkOid + " Address=" + Integer.toString(address) + " UnitType=" + unitType + " FirmwareVersion=" + firmwareVersion + " NewUnitOID=" + newUnitOid);
   }

   public static void logUnit(ComponentRegistry registry) {
      if(registry != null) {
         String oid = registry.getObjectId();
         String message = registry.getOutputName();
         if(showOid && oid != null) {
            message = message + " #OID=" + oid;
         }

         broadcast(message);
      }

   }

   /**
    * Does nothing when state display is off, and silently skips objects whose eventSource is null.
    */
   public static void logState(ManagedObject object) {
      if(showState && object != null) {
         ComponentRegistry registry = object.eventSource;
         if(registry != null) {
            String oid = registry.getObjectId();
            String name = registry.getOutputName();
            String message = name + " #State=" + object.getStateName();
            if(showOid && oid != null) {
               message = message + " #OID=" + oid;
            }

            broadcast(message);
         }
      }

   }

   public static void logInterfaceState(ComponentRegistry registry, String interfaceState) {
      if(registry != null) {
         String oid = registry.getObjectId();
         String name = registry.getOutputName();
         String message = name + " #InterfaceState=" + interfaceState;
         if(showOid && oid != null) {
            message = message + " #OID=" + oid;
         }

         broadcast(message);
      }

   }

   static {
      // Only "yes", in any letter case, enables a flag; a missing parameter falls back to "yes".
      // "no", "true" or any other text disables it.
      showOid = !UnitSlot.getConfigValue("ccp.display-oids", "yes").equalsIgnoreCase("yes")?false:true;
      showState = !UnitSlot.getConfigValue("ccp.display-state", "yes").equalsIgnoreCase("yes")?false:true;
   }
}
