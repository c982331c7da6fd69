package unnamed;

import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.StringTokenizer;

/**
 * Handler for the On method for a CGroup
 */
public final class OnHandler extends ParameterHook
{

    private CGroup owner;    

    public OnHandler(CGroup owner)
    {
        super();
        this.owner = owner;
    }

    // The method runs through parseCommand, as ExposedMethod calls it; it was a private method
    // of another name that nothing called, so On and Off on a C-Group always failed.
    @Override
    public final MethodResult parseCommand(StringTokenizer st, ResponseWriter handler)
    throws MethodParameterException
    {
        boolean okay = false;
        try
        {
            okay = owner.turnOn(false, handler.getOwner());
         }
        catch(Exception e)
        {
            // Any failure, including a runtime exception, becomes a MethodParameterException with
            // the cause dropped.
            throw new MethodParameterException();
        }

        return new MethodResult(okay);
    }
}
