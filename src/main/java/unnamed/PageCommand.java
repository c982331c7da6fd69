/*
 * A unit command whose cal value also carries a page number in its upper bits. The page is
 * selected on the target unit by a separate request, and only then is the ordinary command sent.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public final class PageCommand extends UnitCommand
{
   private int pageNumber = 0;
   
   @Override
   public final void execute() throws CBusCommandException
   {
      sendPageCommand();
      super.execute();
   }
   
   @Override
   public final void sendUnitCommand(int opcode, int cal, int len, int flags)
   {
      reset();

      targetAddress = opcode;
      
      // For example, cal 0x0312 selects page 3 and passes 0x12 on as the command.
      pageNumber = cal >>> 8;
      
      super.sendUnitCommand(opcode, cal & 255, len, flags);
   }
   
   @Override
   public final void sendMultiCommand(int opcode, int cal, int len, int[] list, int flags)
   {
      reset();

      targetAddress = opcode;
      
      pageNumber = cal >>> 8;
      
      super.sendMultiCommand(opcode, cal & 255, len, list, flags);
   }
   
   private void sendPageCommand() throws CBusCommandException
   {
      NetworkRequest nr;
      
      nr = new NetworkRequest();
      // Targets context when set, otherwise the command's address.
      nr.bind(context != null ? context : address, network);
      nr.setRetryOverride(retryOverride);
      // The page register is written on the target unit (unitHex, two hex digits).
      nr.selectPage(Integer.parseInt(unitHex, 16), pageNumber);
      nr.send();

      if (!nr.hasResponse())
      {
         // Throwing here stops execute before super.execute sends the command.
         throw new CBusCommandException(827, "no response to page command", 408, "no response to page command");
      }
   }
}
