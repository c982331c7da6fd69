/*
 * A single-holder lock that keeps only a weak reference to its holder, so a holder that is
 * garbage-collected frees the lock.
 */
package unnamed;

import java.lang.ref.WeakReference;

public class Lockable
{
    WeakReference lockObject;
    Object lockSyncObject = new Object();

    public String lock(final Object value)
    {
        System.gc();
        synchronized (lockSyncObject)
        {
            if (lockObject == null || lockObject.get() == null)
            {
                lockObject = new WeakReference(value);
                return null;
            }
            // Returns null on success, otherwise the current holder's toString; locking again with
            // the same holder also returns its string.
            return lockObject.get().toString();
        }
    }

    public synchronized boolean unlock(final Object value)
    {
        synchronized (lockSyncObject)
        {
            // The holder is matched by identity, not equals.
            if (lockObject == null || lockObject.get() != value)
            {
                return false;
            }
            lockObject = null;
            return true;
        }
    }
}
