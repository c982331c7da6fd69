package unnamed;

import com.brinono.cgate.sys.expose.MethodParameterException;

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

    private MethodResult execute(Handler handler)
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
