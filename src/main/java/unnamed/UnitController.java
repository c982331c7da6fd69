/*
 * An application object for one index whose state is read from its NetworkApplication and whose
 * priority changes set state 3; it logs messages tagged with the application's name.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.sys.SysEvent;

public class UnitController extends ApplicationObject {
    public int priority;

    /**
     * Synchronized so that the priority and the state change happen together for other
     * synchronized callers; getPriority reads without locking.
     */
    public final synchronized void setPriority(int val)
    {
        priority = val;
        setState(3);
    }

    /**
     * Returns the current priority.
     */
    public int getPriority() {
        return priority;
    }

    @Override
    public final int getState()
    {
        return application.getState();
    }

    public UnitController(int index, NetworkApplication application)
    {
        super(index, application);
    }

    /**
     * Empty hooks for subclasses to fill.
     */
    public void onUnitAdded(CBusUnit unit)
    {
    }

    public void onUnitRemoved(CBusUnit unit)
    {
    }

    public final void logWarning(String message)
    {
        // Messages are dropped when no application is set.
        if(application != null) {
            SysEvent.logEvent(8, 702, eventSource, "[" + application.getName2() + "] " + message);
        }
    }

    private void logInfo(String message) {
        if(application != null) {
            SysEvent.logEvent(5, 851, eventSource, "[" + application.getName2() + "] " + message);
        }
    }

    private void logError(String message) {
        SysEvent.logEvent(1, 945, eventSource, "[" + application.getName2() + "] " + message);
    }

}
