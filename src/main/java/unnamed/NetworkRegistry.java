/*
 * Keeps a static map from names to networks, created on first use.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetwork;

import java.util.Hashtable;

public final class NetworkRegistry
{
  private static Hashtable networks = null;

  /**
   * An existing name is replaced; Hashtable throws NullPointerException for a null name or
   * network.
   */
  private static void register(String name, CBusNetwork network)
  {
    ensureInitialized();
    
    networks.put(name, network);
  }

  private static void unregister(String name)
  {
    ensureInitialized();
    
    networks.remove(name);
  }

  private static CBusNetwork find(String name)
  {
    ensureInitialized();
    
    return (CBusNetwork)networks.get(name);
  }

  private static void ensureInitialized()
  {
    if (networks == null) {
      networks = new Hashtable();
    }
  }
}
