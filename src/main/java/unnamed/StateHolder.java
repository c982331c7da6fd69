/*
 * Holds no state: the constructors ignore their argument, and both private checks return false
 * without reading anything.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkUnraveller;

public class StateHolder
{
    private CBusNetworkUnraveller unraveller;

    public StateHolder(CBusNetworkUnraveller unraveller)
    {
    }

    public StateHolder()
    {
    }

    private static boolean isLegacy()
    {
        return(false);
    }

    private static boolean isTestMode()
    {
        return(false);
    }

}
