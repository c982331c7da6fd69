/*
 * Sets one named parameter to a value on each object that an address resolves to, or lists
 * parameter names when the name is '?'. The parameter name "address", in any case, is treated
 * specially. For that name an `AddressParseException` is tolerated, and if nothing matched, a new
 * unit is created from the index and typed network parsed out of the address so that its address
 * can be set. Values go through `properties.setValue` with the normalized name and the session's
 * access level. Each parameter exception is mapped to a response code, and the loop continues with
 * the next object.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitSpecification;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterFormatException;
import com.brinono.cgate.sys.expose.ParameterNotFoundException;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;
import com.brinono.cgate.sys.expose.ParameterOutOfRangeException;
import com.brinono.cgate.sys.expose.ParameterSecurityException;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * The SET command is used to set a single parameter for a particular
 * object.
 */

public final class SetCommand extends Command
{

   /** The Command constructor sets the required access level
    * and the help text for this command. */
   public SetCommand()
   {
      // Level 3 is higher than GET's 2 and lower than the 5 used by SEND and RECALL.
      accessController =  new AccessLevel(3);

      setHelpLines(new String[]{
         "syntax: SET <object-id> <param-name> <value>",
         "Set the parameter given in <param-name> to the value in",
         "<value> for the object <object-id>.",
         "<object-id> is a network, group, unit, or system entity",
         "<param-name> is a named parameter.",
         "<value> is the value to set the parameter to."}
      );
   }

   @Override
   protected final boolean execute(ClientSession cs,
         StringTokenizer st, CommandOutput out)
   {
      // `paramKey` and `paramValue` become definitely assigned because the only `break` out of
      // `parse` comes after all three tokens are read.
      String address = null;
      String paramKey;
      String paramValue;

      // Leave this block once all arguments are read; otherwise
      // report the failure.
      parse:
      {
         // Get the address of the thing to set the property of.
         if ((address = nextToken(st)) != null) {

            if ((paramKey = nextToken(st)) != null) {
               if ((paramValue = nextToken(st)) != null) {
                  /*every thing OK*/
                  break parse;
               }
            }

         }

         // Reached when any of the three tokens is missing. A value containing spaces cannot be
         // given, since only one token is read.
         reportFailure(out);
         return false;
      }

      // The resolver is kept outside `classify` because it is used again for `resolveIndex` on the
      // "address" path.
      AddressResolver resolver = new AddressResolver();
      AddressMatches addrs = null;

      classify:
      {
         boolean gettingAddress;

         // The comparison ignores case, so "Address" and "ADDRESS" also take this path.
         gettingAddress = (paramKey.equalsIgnoreCase("address"));

         // its possible the object requested does not exist, yet.
         // the only case of this is setting an address for the object.
         // so if the error is an AddressParseException, we continue, and
         // just set an address value for a new datum that would otherwise
         // not be valid.

         try {
            addrs = resolver.resolve(cs.getLabel(),
                  address, false, null);
         }
         catch (AddressSyntaxException e) {
            out.queueResponse(400, e.getMessage());
            break classify;
         }
         catch (DoesNotExistException e) {
            out.queueResponse(401, address + " (" + e.getMessage() + ")");
            break classify;
         }
         catch (AddressParseException e) {
            // For the "address" key the exception is absorbed and `addrs` stays null, so the code
            // below can create the object.
            if (!gettingAddress) { // setting an address anyway
               out.queueResponse(401, address + " (" + e.getMessage() + ")");
               break classify;
            }
            else {
               // do nothing
            }
         }

         // A null result is replaced with an empty set so the size checks below can run without a
         // null test.
         if (addrs == null)
            addrs = new AddressMatches();

         // setting an address for an object that does not exist yet
         if (gettingAddress && (addrs.objects.size() <= 0)) {
            try {
               int oid;
               Network2 nb;
               // Both the index must be 0 or more and the typed network must be non-null;
               // otherwise nothing is added and the 401 check below fires.
               if ((oid = resolver.resolveIndex(cs.getLabel(), address)) >= 0
                     && (nb = AddressResolver.resolveTyped(
                     cs.getLabel(), address)) != null) {
                  addrs.add(CBusUnitSpecification.createUnit(
                        nb, oid, "", "", "")
                     );
               }

            }
            catch (AddressSyntaxException e1) {
               out.queueResponse(400, e1.getMessage());
               break classify;
            }
            catch (DoesNotExistException e2) {
               out.queueResponse(401, address + " (" + e2.getMessage() + ")");
               break classify;
            }
            catch (AddressParseException e3) {
               out.queueResponse(401, address + " (" + e3.getMessage() + ")");
               break classify;
            }
         }


         // An address that still has no objects here ends the command with a bare 401.
         if (addrs.objects.size() <= 0) {
            out.queueResponse(401, null);
            break classify;
         }

         Enumeration enumAddrs = addrs.objects.elements();
         ManagedObject mo;

         while (enumAddrs.hasMoreElements()) {

            mo = (ManagedObject)enumAddrs.nextElement();

            // '?' is compared exactly, and a value token is still required even though this branch
            // does not use it.
            if (paramKey.equals("?")) {

               out.queueResponse(300,
                     mo.eventSource, "Parameters=" +
                     mo.properties.listNames());

            }
            else {

               try {
                  // The name is normalized before lookup, while the "address" test above used the
                  // raw token. The session's access level is passed so that `setValue` can apply
                  // it.
                  mo.properties.setValue(
                        AddressResolver.normalizeName(paramKey),
                        paramValue, cs.accessLevel);
                  // One 200 is queued per object that accepted the value, so a multi-object
                  // address can give a mix of 200 and error lines.
                  out.queueResponse(200, mo.eventSource.getAddress());
               }
               catch (ParameterSecurityException e) {
                  out.queueResponse(420, mo.eventSource.getAddress() +
                        " (" + e.getMessage() + ")");
               }
               catch (ParameterNotFoundException e) {
                  out.queueResponse(402, mo.eventSource.getAddress() +
                        " (" + e.getMessage() + ")");
               }
               catch (ParameterOutOfRangeException e) {
                  // Out-of-range and format errors share code 405.
                  out.queueResponse(405, mo.eventSource.getAddress() +
                        " (" + e.getMessage() + ")");
               }
               catch (ParameterFormatException e) {
                  out.queueResponse(405, mo.eventSource.getAddress() +
                        " (" + e.getMessage() + ")");
               }
               catch (ParameterOperationFailedException e) {
                  out.queueResponse(408, mo.eventSource.getAddress() +
                        " (" + e.getMessage() + ")");
               }
               catch (ParameterException e) {
                  // Any other `ParameterException` falls back to 402, the code also used for an
                  // unknown parameter.
                  out.queueResponse(402, mo.eventSource.getAddress() +
                        " (" + e.getMessage() + ")");
               }
            }

         }

      }

      // This method returns false on every path, as the other commands in this document do.
      return (false);

   }

}
