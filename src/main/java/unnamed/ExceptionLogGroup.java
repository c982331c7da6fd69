/*
 * Thread group whose uncaught-exception handler appends a report to a local file: the build
 * version, time, thread, group and stack trace. Once the file passes about one megabyte it is
 * rotated to a single backup. The trace is also printed to standard error, and a critical SysEvent
 * is logged whether or not the file could be written.
 */
package unnamed;

import com.brinono.cgate.sys.SysEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public final class ExceptionLogGroup extends ThreadGroup {
   private static String exceptionFileName = "exception.info";
   private static String oldExceptionFileName = "oldexception.info";
   private static int maxExceptionFileSize = 1000000;

   public ExceptionLogGroup(String name) {
      super(name);
   }

   @Override
   public final void uncaughtException(Thread thread, Throwable e) {
      try {
         File file = new File(exceptionFileName);
         // File.length gives 0 for a missing file, so the first report simply creates it. Past
         // 1,000,000 bytes the old backup is deleted and the current file becomes the backup,
         // leaving at most two files.
         if(file.length() > (long)maxExceptionFileSize) {
            File oldFile = new File(oldExceptionFileName);
            oldFile.delete();
            file.renameTo(oldFile);
            file = new File(exceptionFileName);
         }

         PrintWriter writer = new PrintWriter(new FileWriter(file, true));
         Date date = new Date();
         writer.println("-***- C-Gate Server Exception -***-");
         writer.println("Version:   " + BuildInfo.getVersionString());
         writer.println("Time:      " + date.toString());
         writer.println("Thread:    " + thread.toString());
         writer.println("Group:     " + this.getName());
         writer.println("Exception: " + e.toString());
         writer.println("Stack Details Below:");
         e.printStackTrace(writer);
         writer.println("-----------------------------------");
         writer.flush();
         writer.close();
         e.printStackTrace();
      } catch (Exception ex) {
         e.printStackTrace();
      }

      SysEvent.logEvent(1, 903, null, "Critical Server Exception: refer " + exceptionFileName + " for details");
   }
}
