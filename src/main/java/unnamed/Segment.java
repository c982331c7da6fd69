/*
 * Holds one contiguous run of bytes as hex text, together with its start address and byte length.
 */
package unnamed;

public final class Segment {
   public int address = 0;
   int length = 0;
   public StringBuffer data;

   private SegmentBuffer owner;

   Segment(SegmentBuffer owner) {
   }


}
