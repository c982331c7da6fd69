/*
 * Copies one file to a new file, choosing zip, gzip or plain streams for source and destination
 * separately, so a copy can also compress or decompress. For a zip source only the entry named
 * entryName is read. For a zip destination the data is stored under that same entry name.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class FileCopier {
   public static void copyFile(File source, File dest, boolean flag, String entryName) throws IOException {
      InputStream in;
      if(SlotTable.isZipFile(source)) {
         ZipInputStream zipIn = new ZipInputStream(new FileInputStream(source));
         ZipEntry entry = zipIn.getNextEntry();

         // Entries are scanned in order and the first exact name match is read. A source without
         // that entry fails with IOException.
         while(entry != null && !entry.getName().equals(entryName)) {
            entry = zipIn.getNextEntry();
         }

         if(entry == null) {
            throw new IOException("Zip entry " + entryName + " not found");
         }

         in = zipIn;
      } else if(SlotTable.isGzipFile(source)) {
         in = new GZIPInputStream(new FileInputStream(source));
      } else {
         in = new FileInputStream(source);
      }

      // An existing destination is never overwritten; this check happens after the source has been
      // opened.
      if(dest.exists()) {
         throw new IOException("Destination file exists");
      }

      OutputStream out;
      if(SlotTable.isZipFile(dest)) {
         ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(dest, false));
         zipOut.putNextEntry(new ZipEntry(entryName));
         out = zipOut;
      } else if(SlotTable.isGzipFile(dest)) {
         out = new GZIPOutputStream(new FileOutputStream(dest, false));
      } else {
         out = new FileOutputStream(dest, false);
      }

      byte[] buffer = new byte[10000];
      // Copies in chunks of up to 10000 bytes while the input reports bytes available, writing
      // only reads that returned data.
      while(in.available() > 0) {
         int read = in.read(buffer, 0, 10000);
         if(read > 0) {
            out.write(buffer, 0, read);
         }
      }

      in.close();
      out.close();
   }

   private static boolean isZipFile(File file) throws IOException {
      String path = file.getCanonicalPath();
      // Compares the last four characters ignoring case, so "Data.ZIP" matches. A path shorter
      // than four characters gives a negative offset, for which regionMatches returns false.
      return path.regionMatches(true, path.length() - 4, ".zip", 0, 4);
   }

   private static boolean isGzipFile(File file) throws IOException {
      String path = file.getCanonicalPath();
      return path.regionMatches(true, path.length() - 3, ".gz", 0, 3);
   }
}
