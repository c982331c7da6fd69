package unnamed;

import com.brinono.cgate.sys.expose.MethodParameterException;

/**
 * Handler for Off method for a CGroup
 */
public final class OffHandler extends ParameterHook
{

    private CGroup owner;    

    public OffHandler(CGroup owner)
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
            okay = owner.turnOff(false, handler.getOwner());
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
