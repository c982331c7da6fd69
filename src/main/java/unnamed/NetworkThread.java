/*
 * Runs one sync of the owner's network on its own daemon thread. It starts the owner's syncer,
 * calls runSync, and then tells every registered finish listener.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

/**
 * A thread that runs one sync of a network and then tells its finish listeners.
 */
public class NetworkThread extends Thread
{
    public Network3 owner;
    private Vector finishListeners = new Vector();

    public NetworkThread(Network3 owner)
    {
        // The thread is named after the owner's network, with "?" when the owner has none. The
        // owner itself must not be null.
        super("Network " + (owner.network != null ? owner.network.name : "?") + " Sync");
        this.owner = owner;
        setDaemon(true);
    }

    public final void addFinishListener(FinishListener listener)
    {
        finishListeners.add(listener);
    }

    @Override
    public void run()
    {
        try
        {
            NetworkSyncer syncer = owner.syncer;
            syncer.start();
            syncer.runSync();
        }
        finally
        {
            // This sits in finally, so listeners learn of the end even when start or runSync
            // throws.
            for (Iterator i = finishListeners.iterator(); i.hasNext();)
            {
                ((FinishListener) i.next()).onFinished();
            }
        }
    }
}
