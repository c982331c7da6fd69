/*
 * Reads parameters from every object an address resolves to and queues one response per value or
 * error. The command line gives an address and a parameter name. The address is resolved with an
 * `AddressResolver` against the session label. Each matched `ManagedObject` is then handled by the
 * name: '?' lists parameter names, '??' lists descriptions, '*' reads every parameter, and any
 * other name reads that one parameter. A parameter error on one object or one parameter is turned
 * into a response code and the loop goes on.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterNotFoundException;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;
import com.brinono.cgate.sys.expose.ParameterSecurityException;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * The GET (Show) command provides a generic means of
 * retrieving a parameter value for a particular
 * object.
 */

public final class GetCommand extends Command
{
   /** The Command constructor sets the required access level
    * and the help lines for this command. */
   public GetCommand()
   {

      // Access level 2 is lower than the 3 required by SET and the 5 required by SEND and RECALL
      // in this document.
      accessController = new AccessLevel(2);
      setHelpLines(new String[] {
         "syntax: GET <object-id> <param-name>",
         "or:     SHOW  <object-id> <param-name>",
         "Show the parameter given in <param-name> for the object",
         "given in <object-id>.",
         "<object-id> is a network, group, unit, application, terminal or system entity",
         "<param-name> is a named parameter or '*' to show all parameters, ",
         "'?' to get a list of parameters, or '??' to get a list of parameters with",
         "descriptions."});
   }

   /**
    * GETs, or SHOWs the property specified in <param-name> of the
    * ManagedObject specified in <object-id>.
    * The syntax of this command is <p>GET object-id param-name </p><br>
    * or: <p>SHOW object-id param-name</p><br>
    *
    * @param cs the ClientSession issuing the command.
    * @param st the StringTokenizer from the parsed command line.
    * @param out where to write command responses to.
    * @return always false.
    */
   @Override
   protected final boolean execute(
         ClientSession cs, StringTokenizer st, CommandOutput out)
   {
      // Both tokens are read inside the `parse` block below.
      String address = null;
      String propertyName;
      String propertyValue;

      // The block is left by `break` only after both tokens are read, so `propertyName` is
      // definitely assigned afterwards. A missing token falls through to the failure report and
      // return. Tokens after the parameter name are not read.
      parse:
      {
         // Get the address of the thing to Get the property of.
         if ((address = nextToken(st)) != null) {
            if ((propertyName = nextToken(st)) != null) {
               /*every thing OK*/ break parse;
            }
         }

         // Reached when the address or the parameter name is missing.
         reportFailure(out);
         return false;
      }

      classify:
      {
         // A new resolver is built on every call, and the session label is passed along with the
         // address text.
         AddressResolver resolver = new AddressResolver();
         AddressMatches addrs = null;

         try {
            addrs = resolver.resolve(cs.getLabel(),
                  address, false, null);
         }
         catch (AddressSyntaxException e) {
            // Each address exception queues its own code and then leaves `classify`, which skips
            // straight to the final return.
            out.queueResponse(400, e.getMessage());
            break classify;
         }
         catch (DoesNotExistException e) {
            out.queueResponse(401, address + " (" + e.getMessage() + ")");
            break classify;
         }
         catch (AddressParseException e) {
            out.queueResponse(401, address + " (" + e.getMessage() + ")");
            break classify;
         }

         // An empty match set gets a single 401 with no text rather than one response per object.
         if (addrs.objects.size() <= 0) {
            out.queueResponse(401, null);
            break classify;
         }

         Enumeration enumAddrs = addrs.objects.elements();
         ManagedObject mo;

         // Each matched object is handled on its own, and every branch below ends with `continue`
         // or falls to the end of the loop body. One object's failure therefore never stops the
         // rest.
         while (enumAddrs.hasMoreElements()) {
            mo = (ManagedObject)enumAddrs.nextElement();

            // '?', '??' and '*' are special cases
            if (propertyName.equals("?")) {
               // '?' sends all of this object's parameter names as one 300 response.
               out.queueResponse(300,
                     mo.eventSource, "Parameters=" + mo.properties.listNames());
               continue;
            }
            else if (propertyName.equals("??")) {
                  // '??' queues one 102 line per description, each prefixed with the object's
                  // address, as in "address: description".
                  String[] parts =
                     mo.properties.describeParameters();

                  for (int i = 0; i < parts.length; i++) {
                     out.queueResponse(102, mo.eventSource.getAddress() +
                        ": " + parts[i]);
                  }
               continue;

            }
            else if (propertyName.equals("*")) {
               // '*' reads each name through `getProperty` with the session, the same path as a
               // single read. Each parameter gets its own value line or error line.
               Enumeration e = mo.properties.enumerateNames();
               String nextProperty;

               while (e.hasMoreElements()) {
                  nextProperty = (String)e.nextElement();

                  try {
                     propertyValue = mo.getProperty(nextProperty, cs);
                     out.queueResponse(300, mo.eventSource,
                           nextProperty + "=" + propertyValue);
                  }
                  catch (ParameterSecurityException e1) {
                     out.queueResponse(420, mo.eventSource.getAddress() +
                           " (" + e1.getMessage() + ")");
                  }
                  catch (ParameterNotFoundException e2) {
                     out.queueResponse(402, mo.eventSource.getAddress() +
                           " (" + e2.getMessage() + ")");
                  }
                  catch (ParameterOperationFailedException e3) {
                     out.queueResponse(408, mo.eventSource.getAddress() +
                           " (" + e3.getMessage() + ")");
                  }
                  catch (ParameterException e4) {
                     // Any other `ParameterException` reuses code 402, the same code as a missing
                     // parameter.
                     out.queueResponse(402, mo.eventSource.getAddress() +
                           " (" + e4.getMessage() + ")");
                  }

               }

               continue;
            }

            try {
               // A plain name queues one 300 response per object in the form name=value.
               propertyValue = mo.getProperty(propertyName, cs);
               out.queueResponse(300, mo.eventSource,
                     propertyName + "=" + propertyValue);
            }
            catch (ParameterSecurityException e1) {
               out.queueResponse(420, mo.eventSource.getAddress() +
                     " (" + e1.getMessage() + ")");
            }
            catch (ParameterNotFoundException e2) {
               out.queueResponse(402, mo.eventSource.getAddress() +
                     " (" + e2.getMessage() + ")");
            }
            catch (ParameterOperationFailedException e3) {
               out.queueResponse(408, mo.eventSource.getAddress() +
                     " (" + e3.getMessage() + ")");
            }
            catch (ParameterException e4) {
               out.queueResponse(402, mo.eventSource.getAddress() +
                     " (" + e4.getMessage() + ")");
            }

         }

      }

      // Every path through this method returns false, including the error paths above.
      return (false);
   }

}
