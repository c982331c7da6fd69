package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

import java.util.StringTokenizer;

/**
 * A parameter hook that answers a command on the unit rather than a read or a write.
 */
public final class UnitLookupCommand extends ParameterHook
{
	private CBusUnit unit;

	public UnitLookupCommand(CBusUnit unit)
	{
		this.unit = unit;
	}
	
    /**
     * Anything after the command word is not read, and the result is whatever tryWrite returns.
     */
    @Override
    public final MethodResult parseCommand(StringTokenizer stringtokenizer, ResponseWriter responsewriter)
    {
        // Resets the unit's error flags, using the methods chosen for this response writer.
        return new MethodResult(CBusUnit.tryWrite(unit, ManagedObject.getMethodsFor(responsewriter)));
    }
}
