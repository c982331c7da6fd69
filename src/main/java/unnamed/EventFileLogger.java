/*
 * Opens the server's event log and registers it as a SysEvent listener. It first tries a
 * RollingFileWriter built from a numbered name pattern, with splitting set by configuration. If
 * that fails it opens a plain file instead; if both fail, nothing is registered and only an error
 * is printed.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitAddressSeekerBundle;
import com.brinono.cgate.sys.SysEvent;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.selvevan.util.io.IOExceptionExt;
import org.selvevan.util.io.RollingFileWriter;

public final class EventFileLogger extends CBusObject {
   private BufferedWriter writer;

   public static void openEventLog(String fileName) {
      boolean split = UnitSlot.getConfigValue("event-file.split", "no").equalsIgnoreCase("yes");
      int splitSize = 0;
      int splitCount = 0;
      int dot = fileName.lastIndexOf(".");
      // Inserts the "${n}" placeholder before the last dot. For example, "events.log" becomes the
      // stripExtension result followed by "${n}.log", while "events" becomes "events${n}".
      String pattern = (dot < 0 ? fileName : CBusUnitAddressSeekerBundle.stripExtension(fileName)) + "${n}" + (dot < 0 ? "" : new String(fileName.substring(dot, fileName.length())));
      if(split) {
         try {
            splitSize = Integer.parseInt(UnitSlot.getConfigValue("event-file.split-size", "0"));
         } catch (NumberFormatException e) {
            splitSize = 0;
         }

         // Both limits must be set. An unparsable value becomes 0, and a count of 0 resets the
         // size to 0, so splitting is configured only when size and count are both non-zero.
         if(splitSize != 0) {
            try {
               splitCount = Integer.parseInt(UnitSlot.getConfigValue("event-file.split-count", "0"));
            } catch (NumberFormatException e) {
               splitCount = 0;
            }

            if(splitCount == 0) {
               splitSize = 0;
            }
         }
      }

      PrintWriter eventWriter = null;

      try {
         eventWriter = new RollingFileWriter(pattern, null, splitSize, splitCount);
      } catch (IOExceptionExt e) {
         System.err.print("Error initialising rolling event file " + pattern + " : " + e.a(false, null));
         System.err.flush();
      }

      if(eventWriter == null) {
         try {
            // The fallback FileWriter truncates any existing file and never rolls over.
            eventWriter = new PrintWriter(new FileWriter(fileName));
         } catch (IOException e) {
            System.err.println("Error initialising event file " + fileName + " : " + e.getMessage());
            System.err.flush();
         }
      }

      if(eventWriter != null) {
         System.out.println("Logging to file: " + fileName);
         EventTrace sink;
         SysEvent.addListener(sink = new PrintWriterEventSink(eventWriter, "EventFile"));

         int bufferSize;
         try {
            // The buffer size is applied after the sink is added. 2000 is used both when the value
            // is missing and when it cannot be parsed.
            bufferSize = Integer.parseInt(UnitSlot.getConfigValue("event-file.buffer-size", "2000"));
         } catch (NumberFormatException e) {
            bufferSize = 2000;
         }

         sink.bufferSize = bufferSize;
      }

   }
}
