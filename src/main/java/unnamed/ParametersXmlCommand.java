/*
 * Loads the unit specification file named by the first argument through ParamSetLoader and copies
 * all its parameter definitions into a Parameters container. That container is marshalled with
 * Castor to the output writer between codes 343 and 344. No programming session is involved, and
 * every path returns false.
 */
package unnamed;

import com.brinono.cgate.cbus.pp.unitspec.Param;
import com.brinono.cgate.cbus.pp.unitspec.Parameters;

import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

//Return parameter definitions in XML format.
//
public final class ParametersXmlCommand extends BaseCommand {

    @Override
    protected final boolean execute(
        ClientSession context,
        StringTokenizer argTok,
        CommandOutput output) {

        if (argTok == null) {
            output.queueResponse(400, null);

            return false;
        }

        if (argTok.hasMoreTokens()) {

            String resourceName = argTok.nextToken();
            Iterator pEnum;
            // Any exception from loading or iterating is caught by the outer handler and answered
            // with 408 and its message. This includes the exception raised when the loader returns
            // null.
            try {
                UnitSpecLoader2 pSet
                    = ParamSetLoader.loadSpecFile(resourceName);

                pEnum = pSet.getParameterIterator();
                // Create the list of parameters
                Parameters parameters = new Parameters();
                while (pEnum.hasNext()) {
                    parameters.addParam((Param)pEnum.next());
                }

                // The begin line is queued only after the whole parameter list has been built, so
                // a loading failure gives a single 408 line with no framing.
                output.queueResponse(343, "Begin XML Snippet");
                try {
                    Marshaller m = new Marshaller (output.getWriter());
                    m.setValidation(false);
                    m.setSuppressNamespaces(true);
                    m.setEncoding("utf-8");
                    m.marshal(parameters);
                    output.flushResponse();
                } catch (MarshalException me) {
                    output.queueResponse(444,
                        "XML creation failed: " + me.getMessage());
                } catch (ValidationException ve) {
                    output.queueResponse(444,
                        "XML creation failed: " + ve.getMessage());
                } catch (IOException ie) {
                    output.queueResponse(444,
                        "XML creation failed: " + ie.getMessage());
                }
                // The end line is queued even when marshalling failed, so a 444 line can appear
                // between 343 and 344.
                output.queueResponse(344, "End XML Snippet");
            } catch (Exception ex) {
                output.queueResponse(408, ex.getMessage());
            }

            return false;
        } else {
            output.queueResponse(400, null);

            return false;
        }
    }

}
