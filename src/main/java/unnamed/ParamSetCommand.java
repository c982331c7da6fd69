/*
 * Reads one parameter from the unit behind a programming session, or all parameters when none or *
 * is named, and returns them as an XML snippet framed by codes 343 and 344. When the session's
 * unit object is a CBusUnit, the chosen parameters are first marked with markParam and then
 * fetched with readUnit. Their values are formatted with formatValue and stored in each Param with
 * setCurrentValue. The Param objects are then marshalled with Castor straight to the output
 * writer. Specification and parameter errors are thrown as PP exceptions and answered in one outer
 * handler; XML failures give 444.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.pp.PPBadParameterException;
import com.brinono.cgate.cbus.pp.PPException;
import com.brinono.cgate.cbus.pp.unitspec.Param;
import com.brinono.cgate.cbus.pp.unitspec.Parameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

//Read one or all unit parameters into the programming
// session and return their current values in XML format.
//
public final class ParamSetCommand extends BaseCommand {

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
            // The parameter name is optional and defaults to *, so a call with only a session name
            // reads everything.
            String paramName = "*";
            if (argTok.hasMoreTokens()) {
                paramName = argTok.nextToken();
            }
            UnitMemory session
                = SessionRegistry.find(sessionName);

            if (session == null) {
                output.queueResponse(408,
                    "Programming session not found");

                return false;
            }
            ResponseWriter handle = new ResponseWriter(output);
            try {
                // Get the value of the specified parameter.
                // First determine if caller wants values for all
                // parameters or just a single one.
                //
                if (session.unitSpec == null) {
                    // Throwing here sends the missing specification to the outer PPException
                    // handler and code 408.
                    throw new PPException("No valid unit specification");
                }

                LockManager.touchLock(session.unitAddress);

                if (paramName == null) {
                    throw new PPBadParameterException("bad parameter");
                }

                if (paramName.equals("*")) {
                    // Load the parameters
                    Iterator pEnum
                        = session.unitSpec.getParameterIterator();

                    if (pEnum == null) {
                        throw new PPException("No valid parameters");
                    }

                    // If the unit object is not a CBusUnit, nothing is marked or read, and
                    // formatValue works on the session as it stands.
                    if (session.unitObject instanceof CBusUnit) {
                        CBusUnit cbusUnit
                            = (CBusUnit) session.unitObject;

                        // Every parameter is marked with the same fixed arguments before a single
                        // readUnit call, so the unit is read once for the whole set rather than
                        // once per parameter.
                        while (pEnum.hasNext()) {
                            session.markParam(
                                (Param) pEnum.next(),
                                    0, true, true, false);
                        }

                        // readUnit's second argument is true unless the unit object is also a
                        // PpUnit, so the two kinds of unit are read in different modes.
                        boolean usePP
                            = (session.unitObject
                                instanceof PpUnit);
                        session.readUnit(cbusUnit, !usePP, handle);
                    }
                    // Gather information for ALL parameters
                    pEnum = session.unitSpec.getParameterIterator();

                    // A fresh iterator is needed because the marking loop used up the first one.
                    // The Parameters container collects the same Param objects whose current value
                    // is set below.
                    Parameters parameters = new Parameters();
                    ArrayList warnings = new ArrayList();
                    while (pEnum.hasNext()) {
                        Param param = (Param) pEnum.next();
                        // Save for later saving to XML
                        parameters.addParam(param);

                        String cValue
                            = session.formatValue(param, 0, warnings);

                        // The formatted value is stored in the Param itself, so that it is part of
                        // the object the marshaller writes.
                        param.setCurrentValue(cValue);
                    }
                    try {
                        // Marshalling writes straight to the output writer, and flushResponse is
                        // called before 344 is queued, so the XML falls between the begin and end
                        // lines.
                        output.queueResponse(343,
                            "Begin XML snippet");

                        Marshaller m
                            = new Marshaller (output.getWriter());

                        m.setValidation(false);
                        m.setSuppressNamespaces(true);
                        m.setEncoding("utf-8");
                        m.marshal(parameters);
                        output.flushResponse();
                        output.queueResponse(344,
                            "End XML snippet");
                    } catch (MarshalException me) {
                        // An XML failure after 343 has been queued gives a 444 line and no 344 end
                        // line.
                        output.queueResponse(444,
                            "XML creation failed: " + me.getMessage());
                    } catch (ValidationException ve) {
                        output.queueResponse(444,
                            "XML creation failed: " + ve.getMessage());
                    } catch (IOException ie) {
                        output.queueResponse(444,
                            "XML creation failed: " + ie.getMessage());
                    }
                } else {
                    // Read a single parameter
                    Param param
                        = session.unitSpec.getParameter(paramName);

                    // An unknown parameter name throws, so the outer handler answers 460.
                    if (param == null) {
                        throw new PPBadParameterException("Bad parameter");
                    }

                    if (session.unitObject instanceof CBusUnit) {
                        CBusUnit cbusUnit
                            = (CBusUnit) session.unitObject;

                        session.markParam(param, 0, true, true, false);

                        boolean usePP
                            = (session.unitObject
                                instanceof PpUnit);

                        session.readUnit(cbusUnit, !usePP, handle);
                    }

                    ArrayList warnings = new ArrayList();
                    String cValue
                        = session.formatValue(param, 0, warnings);

                    param.setCurrentValue(cValue);
                    try {
                        output.queueResponse(343,
                            "Begin XML snippet");

                        Marshaller m
                            = new Marshaller (output.getWriter());

                        // Unlike the * branch, this branch leaves namespace handling and encoding
                        // at the Marshaller's defaults.
                        m.setValidation(false);
                        m.marshal(param);
                        output.flushResponse();
                        output.queueResponse(344,
                            "End XML snippet");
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
                }
            } catch (PPBadParameterException pb) {
                // A bad-parameter error from either branch, including a name missing from the
                // specification, is answered with 460.
                output.queueResponse(460,
                            pb.getMessage());

                return false;
            } catch (PPException e) {
                // Other PP errors, such as a missing specification or a null parameter iterator,
                // are answered with 408.
                output.queueResponse(408,
                            e.getMessage());

                return false;
            }

            return false;
        } else {
            output.queueResponse(400, null);

            return false;
        }
    }

}
