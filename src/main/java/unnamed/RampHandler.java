/*
 * Adapts the Ramp exposed method to CGroup.ramp: parseCommand reads a level and a time from the
 * remaining tokens and reports whether every member ramped.
 */
package unnamed;

import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.StringTokenizer;

/**
 * Handler for Ramp
 */
public final class RampHandler extends ParameterHook
{

    private CGroup owner;    

    public RampHandler(CGroup owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public final MethodResult parseCommand(StringTokenizer st, ResponseWriter writer)
    throws MethodParameterException
    {
        boolean okay = false;

        try
        {
            int level = AddressResolver.parseLevel(st);
            int time = AddressResolver.parseTime(st, true);
            okay = owner.ramp(false, level, time, writer.getOwner());
        }
        catch(Exception e)
        {
            // Any failure in parsing or ramping becomes a MethodParameterException without its
            // cause.
            throw new MethodParameterException();
        }
        return new MethodResult(okay);
    }

}
