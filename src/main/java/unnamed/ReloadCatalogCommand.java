/*
 * Reloads the unit specification catalog through CBusUnitSpecification.reload and reports success.
 * It ignores any arguments, and a CBusUnitSpecException gives 408 with the message prefixed by
 * "Catalog reload failed: ".
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitSpecException;
import com.brinono.cgate.cbus.core.CBusUnitSpecification;

import java.util.StringTokenizer;

public final class ReloadCatalogCommand extends BaseCommand
{
    @Override
    protected final boolean execute
        ( ClientSession context,
          StringTokenizer tok,
          CommandOutput out )
    {
        try
        {
            CBusUnitSpecification.reload();
            reportSuccess(out);
        }
        catch (CBusUnitSpecException err)
        {
            out.queueResponse(408, "Catalog reload failed: " + err.getMessage());
        }
        return false;
    }
}
