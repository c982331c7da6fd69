/*
 * EventTrace that writes its lines to a PrintWriter instead of a socket. Each line gets the prefix
 * when one is set and is flushed at once.
 */
package unnamed;

import com.brinono.cgate.cmd.CgateSocketIOException;

import java.io.PrintWriter;

public final class PrintWriterEventSink extends EventTrace {
   private PrintWriter writer2 = null;

   private PrintWriterEventSink(PrintWriter writer) {
      this(writer, null, null);
   }

   public PrintWriterEventSink(PrintWriter writer, String name) {
      this(writer, name, null);
   }

   private PrintWriterEventSink(PrintWriter writer, String name, String description) {
      super(null, name, null);
      this.writer2 = writer;
   }

   @Override
   protected final void writeLine(String line) throws CgateSocketIOException {
      if(this.writer2 != null) {
         if(this.prefix != null) {
            line = this.prefix + line;
         }

         try {
            this.writer2.println(line);
            this.writer2.flush();
         } catch (Exception e) {
            throw new CgateSocketIOException("EventPrintSink-" + this.name + ": ERROR ENCOUNTERED WHILE WRITING: " + e.getMessage());
         }
      }

   }
}
