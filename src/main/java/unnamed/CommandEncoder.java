/*
 * Sets up a request that expects a one-line reply of a given length, recording the target, prefix
 * and length the reply should match.
 */
package unnamed;

public final class CommandEncoder extends ExtendedReplyParser
{
   @Override
   public final void setupReply(int opcode, int param, int length)
   {
      reset();
      
      targetAddress = opcode;
      
      // param supplies two bytes: 0x1234 gives 0x12 here and 0x34 from param & 0xFF.
      String high = toHex(param >>> 8);
      
      replyLength = length;
      sourceAddress = toHex(opcode);
      
      prefix = toHex(128 + replyLength + 1) + toHex(param & 0xFF);
      // (2 + length) doubled, so a reply length of 4 expects 12.
      expectedLength = (2 + replyLength) << 1;
      
      StringBuilder sb;

      sb = new StringBuilder();
      
      sb.append('\\');
      sb.append("46");
      
      sb.append(toHex(opcode));
      sb.append("00");
      sb.append("1B");
      sb.append(high);
      sb.append(toHex(param & 255));
      sb.append(toHex(replyLength));
      
      packet = sb.toString();
      
      expectsResponse = true;

      responseLines = 1;
   }
   
   @Override
   public final int[] readRange(int address, int count)
   {
      // Only the low eight bits are kept, so 0x1A3 reads from 0xA3.
      address &= 255;
      
      return super.readRange(address, count);
   }
}
