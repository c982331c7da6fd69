/*
 * Collects hex record lines into contiguous data segments and lets callers walk them with a
 * cursor. addSegment reads an "S2" record's byte count, three-byte address and data as hex, then
 * appends the data to a segment ending exactly at that address or starts a new segment. Other
 * lines starting with "S" are accepted without effect. Callers walk the segments with rewind, then
 * hasNext, getAddress and getData, then next.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class SegmentBuffer {
   public int totalLength = 0;
   public Vector segments = new Vector();
   public int cursor = 0;

   public final int getTotalLength() {
      return this.totalLength;
   }

   /**
    * For "S20800100011223344AB" the count is 8, so the data is 4 bytes, "11223344", at address
    * 0x1000; a later record at 0x1004 appends to that segment. An empty line returns true, while
    * lines not starting with "S", too short, or shorter than their count claims return false.
    */
   public final boolean addSegment(String data) {
      if (data.length() == 0) {
         return true;
      } else if (!data.startsWith("S")) {
         return false;
      } else if (!data.startsWith("S2")) {
         return true;
      } else if (data.length() < 4) {
         return false;
      } else {
         int count;
         if ((count = parseHexByte(data, 2)) < 0) {
            return false;
         } else {
            // the byte count also covers the three address bytes and the checksum byte
            int length = count - 3 - 1;
            // Data starts at index 10, after "S2", two count digits and six address digits, and
            // uses two hex digits per byte; the two digits after it must be present.
            int end = 10 + 2 * length;
            if (length < 0 || data.length() < end + 2) {
               return false;
            } else {
               int address = parseHexWord(data, 4, 10);
               boolean found = false;
               Enumeration elements = this.segments.elements();

               while (elements.hasMoreElements()) {
                  Segment segment = (Segment)elements.nextElement();
                  if (segment.address + segment.length == address) {
                     segment.data.append(data.substring(10, end));
                     // length counts bytes while data holds two characters per byte.
                     segment.length += length;
                     found = true;
                     break;
                  }
               }

               if (!found) {
                  Segment segment = new Segment(this);
                  segment.address = address;
                  segment.data = new StringBuffer(data.substring(10, end));
                  segment.length = length;
                  // New segments go to the front, so the cursor visits them newest first.
                  this.segments.add(0, segment);
               }

               this.totalLength += length;
               return true;
            }
         }
      }
   }

   private void dump() {
      Enumeration elements = this.segments.elements();

      while(elements.hasMoreElements()) {
         Segment segment = (Segment)elements.nextElement();
         System.err.println("add=" + Integer.toString(segment.address, 16) + " len=" + segment.length);
      }

   }

   public final void rewind() {
      this.cursor = 0;
   }

   public final boolean hasNext() {
      return this.cursor < this.segments.size();
   }

   public final void next() {
      ++this.cursor;
   }

   /**
    * Valid only while hasNext is true; past the end, Vector.get throws
    * ArrayIndexOutOfBoundsException.
    */
   public final int getAddress() {
      return ((Segment)this.segments.get(this.cursor)).address;
   }

   public final StringBuffer getData() {
      return ((Segment)this.segments.get(this.cursor)).data;
   }

   /**
    * Reads the count digits at indexes 2 and 3, returning -1 for a short line or non-hex text.
    */
   private static int parseHexByte(String data, int position) {
      if (4 > data.length()) {
         return -1;
      } else {
         try {
            return Integer.parseInt(data.substring(2, 4), 16);
         } catch (NumberFormatException e) {
            return -1;
         }
      }
   }

   /**
    * Reads the six address digits at indexes 4 to 9 as a 24-bit value, returning -1 for short or
    * non-hex input.
    */
   private static int parseHexWord(String data, int offset, int length) {
      if (10 > data.length()) {
         return -1;
      } else {
         try {
            return Integer.parseInt(data.substring(4, 10), 16);
         } catch (NumberFormatException e) {
            return -1;
         }
      }
   }
}
