/*
 * Answers a command by passing getMethodsFor of the writer to the unit's refreshAll and wrapping
 * the result; the tokenizer is ignored.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

import java.util.StringTokenizer;

public final class UnitStateGetHandler extends ParameterHook
{
	private CBusUnit unit;

	public UnitStateGetHandler(CBusUnit unit)
	{
		this.unit = unit;
	}

    @Override
    public final MethodResult parseCommand(
    		StringTokenizer stringtokenizer, ResponseWriter responsewriter)
    {
        return new MethodResult(unit.refreshAll(ManagedObject.getMethodsFor(responsewriter)));
    }
}
