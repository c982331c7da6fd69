/*
 * Reads a run of stored bytes from each CBus unit that an address resolves to and writes one line
 * per unit. The arguments are an address, a start offset (decimal, or hex after '$') and an
 * optional count that defaults to 1. The range is checked before any address lookup. For each
 * matched `CBusUnit`, an `ExtendedReplyParser` is set up with the session context, the unit's
 * network and its address. The parser is then sent and its bytes are read back with `readRange`.
 * Matches that are not `CBusUnit`s produce no output.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class RecallCommand extends Command {

   /** The Command constructor sets the required access level
    * for this command.
    */
   public RecallCommand()
   {
      // Access level 5, the same level that SEND requires.
      accessController = new AccessLevel(5);
   }

   @Override
   protected final boolean execute(ClientSession c, StringTokenizer s,
         CommandOutput r)
   {
      String token;
      String addrArg;

      // The address and offset are required, and a missing one ends the command with a failure
      // report.
      if ((addrArg = nextToken(s)) == null) {
         reportFailure(r);
         return false;
      }

      String oidArg;
      int oid = 0;
      int paramCount = 1;
      int radix = 10;

      if ((oidArg = nextToken(s)) == null) {
         reportFailure(r);
         return false;
      }

      // what base should this be parsed in?
      if (oidArg.startsWith("$")) {
         radix = 16;
         oidArg = oidArg.substring(1);
      }

      try {
         oid = Integer.parseInt(oidArg, radix);
      }
      catch (NumberFormatException e) {
         reportFailure(r); return false;
      }

      // The count is always parsed as decimal; there is no '$' handling for it.
      if ((token = nextToken(s)) != null) {
         try {
            paramCount = Integer.parseInt(token);
         }
         catch (NumberFormatException e) {
            reportFailure(r); return false;
         }
      }


      // Example: offset 250 with count 8 gives 250+8-1 = 257, which is over 255, so 405 is queued.
      // Offset 248 with count 8 ends at 255 and passes. A negative value such as "-1" survives
      // `parseInt` and is rejected here by `oid < 0`.
      if (((oid + paramCount) - 1 > 255)
            || (oid < 0)
            || (paramCount > 8)
            || (paramCount <= 0)
         ) { r.queueResponse(405, null); return false;
      }

      ManagedObject o;
      AddressResolver resolver = new AddressResolver();
      AddressMatches matches = null;

      // Only `AddressParseException` is caught here, and a null result is checked separately
      // below.
      try {
         matches = resolver.resolve(c.getLabel(),
               addrArg, false, null);
      }
      catch (AddressParseException e) {
         r.queueResponse(401, e.getMessage()); return false;
      }

      if (matches == null) {
         r.queueResponse(401, null); return false;
      }

      Enumeration enum1 = matches.objects.elements();
      while (enum1.hasMoreElements()) {
         o = (ManagedObject)enum1.nextElement();

         if (o instanceof CBusUnit) {
            CBusUnit pci = (CBusUnit)o;

            // A fresh parser is built for each unit so that the setup of one unit does not carry
            // into the next.
            ExtendedReplyParser parser = new ExtendedReplyParser();
            parser.context = c.getContext();
            parser.setNetwork(pci.getNetwork());
            parser.setupReply(pci.address, oid, paramCount);

            try {
               parser.send();
            }
            catch (CBusCommandException e) {
               // A send failure is reported and answered with 401 for this unit, and the loop
               // moves on to the next match.
               e.report();
               r.queueResponse(401, pci.eventSource, e.getMessage());
               continue;
            }

            int[] b = parser.readRange(oid, paramCount);

            // A null result from `readRange` means no bytes came back, so 522 is queued and this
            // unit is skipped.
            if (b == null) {
               r.queueResponse(522, pci.eventSource, "Could not recall bytes");
               continue;
            }

            // The line is built by hand: "300-" while more matches remain and "300 " for the last
            // one. The check counts every remaining match, including those that are not units.
            String s1 = "300";
            s1 += (enum1.hasMoreElements() ? "-" : " ");
            s1 += (pci.eventSource).getAddress();

            s1 += ": recall=";

            // Each byte is written as hex and decimal, so the bytes {31, 200} give
            // "recall=$1f(31),$c8(200)" before the trailing comma is cut.
            for (int i = 0; i < paramCount; i++) {
               s1 += ("$" + Integer.toString(b[i], 16) + "(" +
                     Integer.toString(b[i], 10) + "),");
            }
            // Because the count is at least 1, at least one trailing comma exists to remove.
            s1 = s1.substring(0, s1.length() - 1);
            r.writeLine(s1);

         }

      }

      return false;
   }

}
