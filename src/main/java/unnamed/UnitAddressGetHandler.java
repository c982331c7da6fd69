/*
 * Answers a command by passing getMethodsFor of the writer and code 0x09 to the unit's poll; the
 * tokenizer is ignored.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;

import java.util.StringTokenizer;

public final class UnitAddressGetHandler extends ParameterHook
{
	private CBusUnit unit;

	public UnitAddressGetHandler(CBusUnit unit)
	{
		this.unit = unit;
	}
	
    @Override
    public final MethodResult parseCommand(StringTokenizer stringtokenizer, ResponseWriter responsewriter)
    {
        return new MethodResult(unit.poll(ManagedObject.getMethodsFor(responsewriter), 0x09));
    }
}
