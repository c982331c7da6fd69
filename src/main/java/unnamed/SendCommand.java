/*
 * Sends a literal packet string to each CBus network that an address resolves to and reports the
 * first reply line. The network id and the packet are each one token, and further tokens are not
 * read. For every `CBusNetwork` match, a `CBusPacket` is built from the output's source info and
 * the session context. The packet is uppercased and sent with no checksum and no confirm wait,
 * expecting one response line, and that line is queued as "Response=…". Matches that are not
 * networks are skipped with no output.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class SendCommand extends Command
{

   public SendCommand()
   {
      // Level 5 is the highest access level required by any command in this document, shared with
      // RECALL.
      accessController = new AccessLevel(5);
      setHelpLines(new String[]{
         "syntax: Send <network-id> <command>",
         "Sends the literal command <command> to the network."}
      );
   } // SendCommand

   @Override
   public final boolean execute(
         ClientSession cs, StringTokenizer st, CommandOutput out)
   {
      String idArg, cbusStringArg;

      if ((idArg = nextToken(st)) == null) {
         reportFailure(out);
         return false;
      }

      // The packet must be a single token, because `StringTokenizer` splits on whitespace.
      if ((cbusStringArg = nextToken(st)) == null) {
         reportFailure(out);
         return false;
      }

      // all resolution is done via the AddressResolver.
      ManagedObject mo;
      AddressResolver resolver = new AddressResolver();

      AddressMatches matches;

      try {
         matches = resolver.resolve(cs.getLabel(), idArg, false, null);
      }
      catch (AddressParseException e) {
         out.queueResponse(401, e.getMessage());
         return false;
      }

      if (matches == null) {
         out.queueResponse(401, null);
         return false;
      }

      // A non-null but empty match set is rejected in the same way as a null one.
      if (matches.objects.size() <= 0) {
         out.queueResponse(401, null);
         return false;
      }

      Enumeration enumMatches = matches.objects.elements();
      CBusNetwork net;

      while (enumMatches.hasMoreElements()) {
         mo = (ManagedObject)enumMatches.nextElement();

         if (mo instanceof CBusNetwork) {
            net = (CBusNetwork)mo;

            CBusCommand command = new CBusPacket(out.getInfo());
            ((CBusPacket)command).context = cs.getContext();
            command.setNetwork(net);
            // The text is uppercased before sending, so mixed-case input is sent as uppercase.
            command.setPacket(cbusStringArg.toUpperCase());
            command.useChecksum = false;
            command.setAwaitingConfirm(false);
            // Exactly one response line is requested, and it is read back with `getLine(0)` after
            // sending.
            command.setResponseLines(1);
            command.setExpectsResponse(true);

            try {
               command.send();
            }
            catch (CBusCommandException e) {
               // After a send failure, the code still reaches the Response line below for this
               // network.
               out.queueResponse(
                  524, net.eventSource, "Command send error");
            }

            out.queueResponse(300, "Response=" + command.getLine(0));

         }

      }

      return false;
   }

}
