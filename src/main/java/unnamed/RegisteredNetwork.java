package unnamed;

import com.brinono.cgate.debug.DebugStrings;

/**
 * A network in the background sync queue, with the thread syncing it (null while waiting) and
 * whether it goes back in the queue after each sync.
 */
public class RegisteredNetwork
{
    public Network3 network;
    public NetworkThread thread = null;
    public boolean repeat = false;

    public RegisteredNetwork(Network3 network)
    {
        this.network = network;
    }

    public DebugStrings debugStrings()
    {
        DebugStrings strings = new DebugStrings();
        strings.add("Network " + (network.network != null ? network.network.name : "?")
                    + (thread != null ? " syncing" : " waiting") + (repeat ? " (repeating)" : ""));
        return strings;
    }
}
