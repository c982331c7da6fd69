/*
 * Sets one named parameter in a programming session. It reads the session name, the parameter name
 * and a value, makes sure the session's unit specification is loaded, and looks up the parameter
 * by name. The value is then written through UnitMemory.setValue with any array index parsed from
 * the name. Each kind of PP exception maps to its own reply code: 460 bad parameter, 461 bad
 * index, 462 bad value, 463 bad format, and 408 otherwise.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.pp.PPArrayIndexException;
import com.brinono.cgate.cbus.pp.PPBadParamFormatException;
import com.brinono.cgate.cbus.pp.PPBadParamValueException;
import com.brinono.cgate.cbus.pp.PPBadParameterException;
import com.brinono.cgate.cbus.pp.PPException;
import com.brinono.cgate.cbus.pp.unitspec.Param;

import java.util.StringTokenizer;

public final class WriteParamCommand extends BaseCommand
{
    @Override
    protected final boolean execute
        ( ClientSession context,
          StringTokenizer tok,
          CommandOutput out )
    {
        if (tok == null)
        {
            out.queueResponse(400, null);
            return false;
        }
        if (!tok.hasMoreTokens())
        {
            out.queueResponse(400, null);
            return false;
        }
        String session_name = tok.nextToken();
        if (!tok.hasMoreTokens())
        {
            out.queueResponse(400, null);
            return false;
        }
        String param = tok.nextToken();
        if (!tok.hasMoreTokens())
        {
            out.queueResponse(400, null);
            return false;
        }
        // The value is taken with readRemaining only after checking that at least one token is
        // left, so an empty value is never passed on.
        String value = readRemaining(tok);

        UnitMemory memory;
        if ((memory = SessionRegistry.find(session_name)) == null)
        {
            out.queueResponse(408, "Programming session not found");
            return false;
        }
        try
        {
            String name = param;
            // requireSpec must run before unitSpec is read, since the lookup on the next line
            // depends on it.
            memory.requireSpec();
            Param param_spec = memory.unitSpec.getParameter(name);
            // An unknown name throws the bad-parameter exception, which becomes reply 460.
            if (param_spec == null) throw new PPBadParameterException("No such parameter: " + name);
            // Factory parameters are not written to C-Bus units.
            if ((! (memory.unitObject instanceof CBusUnit))
                || (! param_spec.getProtection().equalsIgnoreCase("factory")))
            {
                // The write is skipped only when the session's unit is a CBusUnit and the
                // parameter's protection is "factory" (in any case). Success is reported either
                // way, so a factory parameter on a CBusUnit replies 200 and changes nothing.
                memory.setValue( param_spec, value, UnitMemory.parseArrayIndex(name), null );
            }
            reportSuccess(out);
        }
        catch (PPBadParameterException err)
        {
            out.queueResponse(460, err.getMessage());
        }
        catch (PPArrayIndexException err)
        {
            out.queueResponse(461, err.getMessage());
        }
        catch (PPBadParamValueException err)
        {
            out.queueResponse(462, err.getMessage());
        }
        catch (PPBadParamFormatException err)
        {
            out.queueResponse(463, err.getMessage());
        }
        catch (PPException err)
        {
            out.queueResponse(408, err.getMessage());
        }
        return false;
    }
}
