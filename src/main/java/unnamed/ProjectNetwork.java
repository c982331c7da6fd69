/*
 * A network that hands its synchronisation work to a Network3 state machine and layers per-network
 * configuration over the project's. Session start and reset both request a sync, session stop
 * removes the machine from the queue, and process and the MMI hooks run through the machine and
 * its syncer. Incoming frames and events 1 and 2 re-evaluate the machine's place in the shared
 * SyncTemplar. Parameter lookups try the network's own store before the project, and setValue adds
 * a project parameter to the network store before overriding it.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.config.ConfigUnknownParameterException;
import com.brinono.cgate.config.ConfigValueNotDifferentException;
import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.sys.CGateCalendar;

import java.util.Date;

public class ProjectNetwork
    extends Network2
    implements CommandSink, ConfigSource, Runnable
{
    private boolean  pending;
    /**
     * Set only in the constructor, so every delegating method can read it; its nextSyncDue also
     * serves as the last-updated date.
     */
    private Network3 state;

    public ProjectNetwork(Project project, String name, String ip, String port, String userData)
    {
        super(project, name, ip, port, userData);
        state = new Network3(this);
    }

    @Override
    public final void startSession()
    {
        state.requestSync();
    }

    @Override
    public final void stopSession()
    {
        state.removeFromQueue();
    }

    @Override
    public final void setConnected(boolean value)
    {
        connected = value;
    }

    @Override
    public final boolean process(ResponseWriter out, boolean scanRequired, int errorCount)
    {
        return state.runSync(out, scanRequired, errorCount);
    }

    @Override
    public final void reset()
    {
        state.requestSync();
    }

    @Override
    public final long getPollInterval()
    {
        return 1000;
    }

    @Override
    protected final boolean dispatch(Address destination, ResponseWriter out, boolean required)
    {
        // The response writer is not passed on; only the destination and the required flag reach
        // the syncer.
        return state.syncer.runSystemMmi(destination, required);
    }

    @Override
    public void sendCommand(Address destination)
    {
        ConfigCommand command = new ConfigCommand();
        command.context = destination;
        command.setNetwork(this);
        try {
            // A CBusCommandException from send is swallowed, so callers get no sign that the
            // command failed.
            command.send();
        } catch (CBusCommandException ignore) {
        }
    }

    @Override
    public final boolean accepts(ResponseWriter out)
    {
        return state.syncer.runBootMmi(out);
    }

    private int getRetryCount()
    {
        return retryCount;
    }

    @Override
    public final int getTotal()
    {
        return total;
    }

    @Override
    public final void refresh()
    {
        super.refresh();
    }

    @Override
    public final void onFrame(ResponseWriter packet)
        throws CBusNetworkException
    {
        // The base class handles the frame first, and scheduling is re-evaluated afterwards.
        super.onFrame(packet);
        updateSchedule();
    }

    private void updateSchedule()
    {
        // While scheduled, an overdue machine is set to run immediately and the registry is
        // notified; the machine is then requeued, or registered when requeue returns false. When
        // not scheduled, the machine is taken out of the queue.
        if(scheduled)
        {
            Network3 machine = state;

            if(machine.nextSyncDue.getTime() < (new CGateCalendar()).getTimeInMillis())
            {
                machine.scheduleSyncAfterMillis(0);
                SyncTemplar.getInstance().notifyChange();
            }

            if(!SyncTemplar.getInstance().requeue(machine))
                SyncTemplar.getInstance().register(machine);

            return;
        }

        state.removeFromQueue();
    }

    @Override
    protected final void onEvent(int event)
    {
        // Events 1 and 2 both re-evaluate scheduling; every event, these included, is then passed
        // to the base class.
        switch(event)
        {
            case 1:
                updateSchedule();
                break;

            case 2:
                updateSchedule();
                break;
        }

        super.onEvent(event);
    }

    @Override
    public final ConfigParameter getParameter(String key)
    {
        ConfigParameter parameter = null;

        // An unknown key in the network store counts as absent and falls through to the project
        // lookup.
        if(configStore != null)
        {
            try
            {
                parameter = configStore.getParameter(key);
            }
            catch(ConfigUnknownParameterException exception)
            {
                parameter = null;
            }
        }

        if(parameter == null)
            parameter = project.getParameter(key);

        // Parameters not flagged as network-level are hidden, so callers get null even when the
        // project defines the key.
        if((parameter != null) && !((ConfigParameter)parameter).isNetwork())
            parameter = null;

        return((ConfigParameter)parameter);
    }

    @Override
    public final void setValue(String key, String value)
        throws ConfigUnknownParameterException, ConfigValueNotDifferentException
    {
        // Keys unknown to the global registry are rejected before anything is stored.
        if(!(ConfigRegistry.instance.store.getParameter(key) != null))
            throw new ConfigUnknownParameterException();

        // With no network store, the call returns without storing the value or throwing.
        if(configStore != null)
        {
            ConfigParameter parameter = null;

            try
            {
                parameter = configStore.getParameter(key);
            }
            catch(ConfigUnknownParameterException exception)
            {
                parameter = null;
            }

            // On the first override of a key, the project's parameter is compared first and only
            // then added to the network store, so an unchanged value adds nothing. Example: with
            // project value "3", setting "3" throws ConfigValueNotDifferentException, while
            // setting "5" adds the entry and sets it to "5".
            if(parameter == null)
            {
                parameter = project.getParameter(key);

                if(((ConfigParameter)parameter).value.equals(value))
                    throw new ConfigValueNotDifferentException();

                parameter = configStore.addParameter((ConfigParameter)parameter);
            }
            else
            {
                if(((ConfigParameter)parameter).value.equals(value))
                    throw new ConfigValueNotDifferentException();
            }

            ((ConfigParameter)parameter).value = value;
        }
    }

    @Override
    public final void resetParameter(String key)
        throws ConfigUnknownParameterException
    {
        if(!(ConfigRegistry.instance.store.getParameter(key) != null))
            throw new ConfigUnknownParameterException();

        if(configStore != null)
        {
            try
            {
                // Removing the override makes getParameter fall back to the project value; a key
                // with no override is ignored.
                configStore.removeParameter(key);
            }
            catch(ConfigUnknownParameterException exception)
            {
            }
        }
    }

    @Override
    protected final void onUnitChanged(int address, int property)
    {
        NetworkSyncer syncer = state.syncer;
    }

    @Override
    protected final void onUnitRemoved(int address, int property)
    {
        NetworkSyncer syncer = state.syncer;
    }

    @Override
    public final DebugStrings getDebugStrings()
    {
        DebugStrings strings = new DebugStrings();

        strings.add("Network: " + name);

        // Transmitter and monitor lines are indented one level under the network name; the state's
        // lines are added as they come.
        if(transmitter != null)
            strings.addAll(transmitter.getDebugStrings().indentBy(1));

        if(trafficMonitor != null)
            strings.addAll(trafficMonitor.getDebugStrings().indentBy(1));

        if(state != null)
            strings.addAll(state.getDebugStrings());

        return(strings);
    }

    @Override
    public final Date getLastUpdated()
    {
        // Returns the machine's own Date object, so a later non-null setLastUpdated changes what
        // earlier callers hold.
        return state.nextSyncDue;
    }

    @Override
    public final void setLastUpdated(Date value)
    {
        Network3 machine = state;

        // A non-null value is copied into the existing Date in place and the registry is notified;
        // null replaces the Date with the current time and sends no notification.
        if(value != null)
        {
            machine.nextSyncDue.setTime(value.getTime());
            SyncTemplar.getInstance().notifyChange();
        }
        else
        {
            machine.nextSyncDue = new Date();
        }
    }
}
