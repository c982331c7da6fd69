/*
 * Looks up a programming session by name and reports one parameter as a name=value line with code
 * 315. When the name is *, it reports every parameter of the session's unit specification instead.
 * Each value comes from the session's getParameterValue; one ResponseWriter and one warnings list
 * are shared by all reads, and the collected warnings are sent once at the end through sendItems.
 * A failure on one parameter queues its own error line and the loop carries on, so a * request can
 * mix value lines and error lines.
 */
package unnamed;

import com.brinono.cgate.cbus.pp.PPArrayIndexException;
import com.brinono.cgate.cbus.pp.PPBadParameterException;
import com.brinono.cgate.cbus.pp.PPException;
import com.brinono.cgate.cbus.pp.unitspec.Param;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

//Return the value of a unit parameter.
//
public final class ParamGetCommand extends BaseCommand {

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
            String sessionName = argTok.nextToken();
            if (argTok.hasMoreTokens()) {
                String paramName = argTok.nextToken();
                UnitMemory session
                    = SessionRegistry.find(sessionName);

                if (session == null) {
                    output.queueResponse(408,
                        "Programming session not found");

                    return false;
                }
                // The writer wraps this command's output and is handed to every getParameterValue
                // call in this request.
                ResponseWriter handle = new ResponseWriter(output);
                // Get the value of the specified parameter.
                // First determine if caller wants values for all
                // parameters or just a single one.
                //
                ArrayList warnings = new ArrayList();
                // Only the exact token * selects all parameters; any other name is looked up as
                // given.
                if (paramName.equals("*")) {

                   // Gather information for ALL parameters

                    if (session.unitSpec == null) {
                        // A session without a unit specification has nothing to list, so the
                        // request is refused with 460 and no warnings are sent.
                        output.queueResponse(460,
                                    "Parameter not found");
                        return false;
                    }

                    Iterator pEnum
                        = session.unitSpec.getParameterIterator();

                    if (pEnum == null) {
                        output.queueResponse(460,
                                    "Parameter not found");
                        return false;
                    }

                    while (pEnum.hasNext()) {
                        Param param
                            = (Param) pEnum.next();

                        String name = param.getName();
                        // Each parameter's failure is caught inside the loop and mapped by
                        // exception type to 461, 460 or 408, so one bad parameter does not stop
                        // the rest.
                        try{
                            String rawValue
                                = session.getParameterValue(
                                    name, handle, warnings);

                            output.queueResponse(315,
                                name + "=" + rawValue);
                        } catch (PPArrayIndexException pe) {
                            output.queueResponse(461,
                                pe.getMessage());
                        } catch (PPBadParameterException pb) {
                            output.queueResponse(460,
                                pb.getMessage());
                        } catch (PPException e) {
                            output.queueResponse(408,
                                e.getMessage());
                        }
                    }
                } else {
                    // A single-name request uses the same error mapping but gives exactly one line
                    // before the warnings.
                    try {
                        String rawValue
                            = session.getParameterValue(
                                paramName, handle, warnings);
                        output.queueResponse(315,
                            paramName + "=" + rawValue);
                    } catch (PPArrayIndexException pe) {
                        output.queueResponse(461,
                            pe.getMessage());
                    } catch (PPBadParameterException pb) {
                        output.queueResponse(460,
                            pb.getMessage());
                    } catch (PPException e) {
                        output.queueResponse(408,
                            e.getMessage());
                    }
                }
                // Warnings are sent once, after all value and error lines, whether or not any read
                // failed.
                sendItems(output, warnings);

                return false;
            } else {
                output.queueResponse(400, null);

                return false;
            }
        } else {
            output.queueResponse(400, null);

            return false;
        }
    }

}
