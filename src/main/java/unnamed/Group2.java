/*
 * Models one group of a network application: its level, the units that target it, and listeners,
 * plus named parameters and commands whose hook objects call back into it. Outgoing requests
 * (turnOn, turnOff, ramp, setUnitLevel) each build a command addressed by the application address
 * and this group's index, execute it, and report failures to the application. Incoming changes
 * arrive through applyLevel or terminateRamp, which update the level state and then notify every
 * unit, every listener and the SAL log in that order. setLevel and setLevelDirect publish a sync
 * event only when model-change events are enabled and the level changed.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.sys.SysEvent;

import java.util.Enumeration;
import java.util.Vector;

public class Group2 extends UnitController
{
    private boolean flag;
    /**
     * Units that target this group; onUnitAdded keeps entries unique, and each one gets
     * handleCommand on every applied level or ramp termination.
     */
    private Vector units = new Vector();
    /**
     * CommandHandler listeners notified after the units on each level change; addListener rejects
     * null and duplicates.
     */
    private Vector listeners = new Vector();
    public boolean areaFlag = false;
    /**
     * Read once in the constructor from a network setting; when false, setLevel and setLevelDirect
     * log no sync updates.
     */
    private boolean modelChangeEvents = false;
    private LevelState level = new LevelState();
    /**
     * Read and written by isProtected, setProtected and the Protect and UnProtect command actions.
     */
    public BooleanParameter protectedFlag = new BooleanParameter("Protected", "If set, protects group from allon/alloff operations", 2, 3, null, false);
    IntParameter levelAttr;
    public IntParameter rampTimeAttr;
    StringParameter unitsAttr;
    StringParameter typeAttr;
    private ExposedMethod offCmd;
    private ExposedMethod onCmd;
    private ExposedMethod rampCmd;
    private ExposedMethod terminateRampCmd;
    private ExposedMethod protectCmd;
    private ExposedMethod unprotectCmd;

    public Group2(int groupNumber, NetworkApplication application)
    {
        super(groupNumber, application);

        // create group-level command methods/parameters

        this.properties.add(this.protectedFlag);
        // Its hook copies the group's level in before each read and, after a write, ramps the
        // group to the written value in zero time.
        this.levelAttr = new IntParameter("Level", "The current level of this group", 2, 3, new LevelAttrUpdater(this), 0, 0, 255);
        this.properties.add(this.levelAttr);
        // Used by ramp whenever it is called with a time of -1.
        this.rampTimeAttr = new IntParameter("RampTime", "The stored ramp time for this group - only impacts CI command", 2, 3, null, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.rampTimeAttr);
        // Units and Type are recomputed by their hooks just before each read, so a read reflects
        // the current unit list and area flag.
        this.unitsAttr = new StringParameter("Units", "List of unit that this group is used by.", 2, 8, new UnitsAttrUpdater(this), "");
        this.properties.add(this.unitsAttr);
        this.typeAttr = new StringParameter("Type", "Returns either group or area if this is an area", 2, 8, new TypeAttrUpdater(this), "");
        this.properties.add(this.typeAttr);
        this.offCmd = new ExposedMethod("Off", "Turn off this group (set level to zero)", 3, new WriteCommandHandler(this));
        this.methods.register(this.offCmd);
        this.onCmd = new ExposedMethod("On", "Turn on this group (set level to maximum)", 3, new ReadCommandHandler(this));
        this.methods.register(this.onCmd);
        this.rampCmd = new ExposedMethod("Ramp", "Ramp this group to the specified level in the specified time", 3, new RampCommandHandler(this));
        this.methods.register(this.rampCmd);
        this.terminateRampCmd = new ExposedMethod("TerminateRamp", "Send a ramp terminate command for this group", 3, new StatusCommandHandler(this));
        this.methods.register(this.terminateRampCmd);
        this.protectCmd = new ExposedMethod("Protect", "Protect this group from allon/alloff commands", 3, new ProtectCommandAction(this));
        this.methods.register(this.protectCmd);
        this.unprotectCmd = new ExposedMethod("UnProtect", "Unprotect this group from allon/alloff commands", 3, new UnprotectCommandAction(this));
        this.methods.register(this.unprotectCmd);
        // The event source is named from the group number; under legacy addressing a group of the
        // current application is renamed network.groupNumber, e.g. group 12 on a network named 254
        // becomes 254.12.
        this.eventSource.setNameFromId(groupNumber, application, false);
        if (ComponentRegistry.isLegacyAddressing())
            if (application.isCurrentApplication())
                this.eventSource.setName(application.network.name + "." + Integer.toString(groupNumber));

        // establish model-changed notification setting
        this.modelChangeEvents = application.network.getSetting("application.model-change-events", "yes")
                 .equalsIgnoreCase("yes");
    }

    /* return the current level */
    public final int getPriority()
    {
        // LevelAttrUpdater calls this to fill the Level parameter before each read.
        return this.level.get();
    }

    private void setLevelAndRamp(int newLevel, int rampTime)
    {
        // Records both the new level and the ramp time, unlike setLevel which passes only the
        // level.
        this.level.update(newLevel, rampTime);
    }

    /** Method invoked when a unit targeted at this group is added. */
    public final void onUnitAdded(CBusUnit unit)
    {
        // A unit already present is ignored, so a unit receives each change once.
        if (this.units.contains(unit))
            return;
        this.units.addElement(unit);
    }

    /** Method invoked when a unit targeted at this group is removed. */
    public final void onUnitRemoved(CBusUnit unit)
    {
        // Loops until no copy remains, although onUnitAdded keeps at most one.
        while (this.units.contains(unit))
        {
            this.units.remove(unit);
        }

    }

    public final synchronized void setLevel(int newLevel)
    {
        // Capturing the old level first lets a sync event fire only on a real change, e.g. setting
        // 100 when already at 100 logs nothing.
        int previous = this.level.get();
        this.level.set(newLevel);
        if (this.modelChangeEvents && previous != newLevel)
            this.notifySync(newLevel);
    }

    /** Set the level to the given value and publish. */
    public final synchronized void setLevelDirect(int newLevel)
    {
        int previous = this.level.get();
        // Writes the value field directly instead of going through level.set, then reads back with
        // get so the event reports what the state now returns.
        this.level.value = newLevel;
        int current = this.level.get();
        if (this.modelChangeEvents &&
            previous != this.level.get())
            this.notifySync(current);
    }

    private void notifySync(int newLevel)
    {
        // The same level=N text goes to both the system event log and the SAL log, with source
        // unit -1 and no packet.
        String text = "level=" + Integer.toString(newLevel);
        SysEvent.logEvent(7, 738, this.eventSource,
                   "SyncUpdate: " + text);
        SalLog.log(false, this.application.getName2(), "SyncUpdate",
                 this.eventSource, text, -1, null);
    }

    public final void setArea(boolean area)
    {
        // Marks the group as an area, or as an ordinary group.
        this.areaFlag = area;
    }

    public final boolean isArea()
    {
        return this.areaFlag;
    }

    public final boolean turnOn(CommandSource packet, boolean force)
    {
        // Unless the group is in state 3 or the caller forces it, the request is refused with
        // false and nothing is sent.
        if (!this.isState(3) && !force)
        {
            return false;
        }
        else
        {
            // The command carries the methods context for the packet's origin and is addressed by
            // the application address and this group's index.
            ChannelStatusCommand command;
            (command = new ChannelStatusCommand(packet)).setContext(getMethodsFor(packet));
            command.init(this.application.address, this.index);
            command.setNetwork(this.application.network);

            try
            {
                command.execute();
                return true;
            }
            catch (CBusCommandException e)
            {
                // On failure the message goes back to the requester through the application, the
                // exception is reported, and false is returned.
                this.application.onResponse(e.getMessage(), packet);
                e.report();
                return false;
            }
        }
    }

    public final boolean turnOff(CommandSource packet, boolean force)
    {
        // Same state gate and failure handling as turnOn, with a different command type.
        if (!this.isState(3) && !force)
        {
            return false;
        }
        else
        {
            ChannelLevelCommand command;
            (command = new ChannelLevelCommand(packet)).setContext(getMethodsFor(packet));
            command.init(this.application.address, this.index);
            command.setNetwork(this.application.network);

            try
            {
                command.execute();
                return true;
            }
            catch (CBusCommandException e)
            {
                this.application.onResponse(e.getMessage(), packet);
                e.report();
                return false;
            }
        }
    }

    public final boolean ramp(int level, int time, boolean force, CommandSource packet)
    {
        if (!this.isState(3) && !force)
        {
            return false;
        }
        else
        {
            // A time of -1 means use the stored RampTime parameter, e.g. with RampTime 4 a call
            // ramp(128, -1, ...) ramps over 4.
            if (time == -1)
            {
                time = this.rampTimeAttr.value;
            }

            RampCommand command;
            (command = new RampCommand(packet)).setContext(getMethodsFor(packet));
            command.setNetwork(this.application.network);
            command.setupRamp(this.application.address, this.index, time, level);

            try
            {
                command.execute();
                return true;
            }
            catch (CBusCommandException e)
            {
                this.application.onResponse(e.getMessage(), packet);
                return false;
            }
        }
    }

    public final boolean setUnitLevel(CommandSource packet, boolean force)
    {
        if (!this.isState(3) && !force)
        {
            return false;
        }
        else
        {
            UnitSetCommand command;
            (command = new UnitSetCommand(packet)).setContext(getMethodsFor(packet));
            command.init(this.application.address, this.index);
            command.setNetwork(this.application.network);

            try
            {
                command.execute();
                return true;
            }
            catch (CBusCommandException e)
            {
                this.application.onResponse(e.getMessage(), packet);
                e.report();
                return false;
            }
        }
    }

    /** Apply a new level value for this group. */
    public final void applyLevel(int newLevel, int sourceUnit, int rampTime, CommandSource packet)
    {
        // Sets state 3, the same state the outgoing commands test for, before anything else.
        this.setState(3);
        int previousLevel = this.level.get();
        this.setLevelAndRamp(newLevel, rampTime);
        String message = "new level=" + Integer.toString(newLevel) + " sourceunit=" + Integer.toString(sourceUnit) + " ramptime=" + Integer.toString(rampTime);
        // Packet details, when known, are appended to the log text.
        if (packet != null)
            message = message + packet.describe();
        SysEvent.logEvent(7, 730, this.eventSource, message);

        // The loop body is empty: each iteration's update clause hands the level and ramp time to
        // the next unit.
        for (Enumeration e = this.units.elements(); e.hasMoreElements(); ((CBusUnit)e.nextElement()).handleCommand(this.index, newLevel, rampTime, packet))
        {
            ;
        }

        // Listeners run after all units, and the SAL log entry comes last.
        this.notifyListeners(previousLevel, newLevel, packet);
        this.notifyLevelChange(newLevel, rampTime, sourceUnit, packet);
    }

    /** Update the level internally without notifying units or listeners. */
    public final void setLevelInternal(int newLevel, int sourceUnit, int rampTime)
    {
        // Same state and level update as applyLevel, but units, listeners and the SAL log are left
        // untouched, and the event is logged only when the level changed.
        this.setState(3);
        int previous = this.level.get();
        this.setLevelAndRamp(newLevel, rampTime);
        if (previous != newLevel)
        {
            SysEvent.logEvent(7, 730, this.eventSource,
                       "new level=" + Integer.toString(newLevel) +
                       " sourceunit=" + Integer.toString(sourceUnit) + " ramptime=" + Integer.toString(rampTime));
        }
    }

    /** Terminate any ramp, keeping the last known level of this group. */
    public final boolean terminateRamp(int sourceUnit, CommandSource packet)
    {
        int current = this.level.get();
        // A ramp time of 0 holds the group at its last known level; units receive that level with
        // no ramp.
        this.setLevelAndRamp(current, 0);
        SysEvent.logEvent(7, 730, this.eventSource,
                   "ramp terminated new level=" + Integer.toString(current) +
                   " sourceunit=" + Integer.toString(sourceUnit));

        for (Enumeration e = this.units.elements(); e.hasMoreElements(); ((CBusUnit)e.nextElement()).handleCommand(this.index, current, 0, packet))
        {
            ;
        }

        this.notifyListeners(current, this.level.get(), packet);
        // Passing -1 as the ramp time makes notifyLevelChange emit terminateramp with #level=N;
        // this method then reports success in every case.
        this.notifyLevelChange(current, -1, sourceUnit, packet);

        return true;
    }

    private void notifyLevelChange(int newLevel, int rampTime, int sourceUnit, CommandSource packet)
    {
        String arguments = "";
        String command;
        // Maps the change to a SAL command name: with zero ramp time, 0 is off, 255 is on and
        // anything else is ramp N 0; a negative time is terminateramp; otherwise ramp N T, e.g.
        // level 128 over 4 gives ramp with arguments 128 4.
        if (rampTime == 0)
        {
            if (newLevel == 0)
            {
                command = "off";
            }
            else if (newLevel == 255)
            {
                command = "on";
            }
            else
            {
                command = "ramp";
                arguments = Integer.toString(newLevel) + " 0";
            }
        }
        else if (rampTime < 0)
        {
            command = "terminateramp";
            arguments = "#level=" + Integer.toString(newLevel);
        }
        else
        {
            command = "ramp";
            arguments = Integer.toString(newLevel) + " " + Integer.toString(rampTime);
        }

        SalLog.log(true, this.application.getName2(), command, this.eventSource, arguments, sourceUnit, packet);
    }

    public final void addListener(CommandHandler listener)
    {
        // Null and already-registered listeners are ignored.
        if (listener != null && !this.listeners.contains(listener))
            this.listeners.addElement(listener);
    }

    public final void removeListener(CommandHandler listener)
    {
        if (listener != null)
        {
            while (this.listeners.contains(listener))
            {
                this.listeners.removeElement(listener);
            }

        }
    }

    private void notifyListeners(int previousLevel, int newLevel, CommandSource packet)
    {
        // Each listener receives this group, the new level and the packet.
        for (Enumeration e = this.listeners.elements(); e.hasMoreElements(); ((CommandHandler)e.nextElement()).handle(this, newLevel, packet))
        {
            ;
        }

    }

    public final void onUpdate()
    {
        // Two separate events log the state name and the current level.
        SysEvent.logEvent(3, 701, this.eventSource,
                   "state=" + this.getStateName());
        SysEvent.logEvent(3, 701, this.eventSource,
                   "level=" + Integer.toString(this.level.get()));
    }

    public final void setProtected(boolean prot)
    {
        // Sets protection on or off as given.
        this.protectedFlag.value = prot;
    }

    public final boolean isProtected()
    {
        return this.protectedFlag.value;
    }

    public final String getUnitList()
    {
        String list = "";

        // The empty-body loop appends each unit's address plus a comma; the final comma is cut
        // afterwards, e.g. units 3 and 12 give 3,12.
        for (Enumeration e = this.units.elements(); e.hasMoreElements();
            list = list + Integer.toString(((CBusUnit)e.nextElement()).address) + ",")
        {
            ;
        }

        // The length check skips trimming when no unit was appended.
        return list.length() > 1 ? list.substring(0, list.length() - 1) : list;
    }

    public final int getRampTime()
    {
        return this.rampTimeAttr.value;
    }

    public final void setRampTime(int rampTime)
    {
        this.rampTimeAttr.value = rampTime;
    }
}
