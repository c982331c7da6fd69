/*
 * Answers a command by passing getMethodsFor of the writer to the unit's checkCurrent and wrapping
 * the result; the tokenizer is ignored.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

import java.util.StringTokenizer;

public final class UnitPropertyGetHandler extends ParameterHook
{
	private CBusUnit unit;

	public UnitPropertyGetHandler(CBusUnit unit)
	{
		this.unit = unit;
	}
	
    @Override
    public final MethodResult parseCommand(
    		StringTokenizer stringtokenizer, ResponseWriter responsewriter)
    {
        return new MethodResult(unit.checkCurrent(ManagedObject.getMethodsFor(responsewriter)));
    }
}
