package unnamed;

import com.brinono.cgate.cbus.dev.CBusTerminal;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.SysEvent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class that represent a x-operations group of components.
 */
@SuppressWarnings({ "rawtypes", "static-access" })
public final class CGroup extends CBusObject
{


    /**
     * Modes
     */
    private static int MODE_UNUSED_B = 0;
    private static int MODE_POWER = 1;
    private static int MODE_SWITCH = 2;

    /**
     * The operation mode of the x-ports group.
     */
    private int mode = MODE_UNUSED_B;

    /**
     * Total power consumed by the CGroup (if in power mode).
     */
    private long unusedTotal;
    private long power = 0;

    /**
     * Flag that indicates whather the CGroup had a problem or not.
     */
    private boolean hasErrors = false;

    /**
     * Insatnce variable containing the string representations of the
     * CBus addresses of the CBus objects that make up the CBus objects
     * referred to by this CGroups x-ports.
     */
    private Vector addresses;

    /**
     * Name property of the x-ports group.
     */
    private StringParameter nameProperty = new StringParameter("Name", "The name of this CGroup", 
        2,
        3, 
        null, 
        null);

    /**
     * Power property of the x-ports group.
     */
    LongParameter powerProperty;


    /**
     * On method for the x-ports group.
     */
    private ExposedMethod onCommand;

    /**
     * Off method for the x-ports group.
     */
    private ExposedMethod offCommand;

    /**
     * Ramp method for the x-ports group.
     */
    private ExposedMethod rampCommand;


    /**
     * Creates an x-ports group object given the name, mode and the contents.
     * @param name The name of the group object
     * @param modeName The name of the mode of the object
     * @param addresses A string representation of all the cbus objects that make up the group
     */
    public CGroup(String name, String modeName, Vector addresses)
    {
        properties.add(nameProperty);

        powerProperty = new LongParameter("Power", "The combine power usage of all the members of this group", 2,
        8, new PowerUpdater(this), 0L,
        Long.MIN_VALUE, Long.MAX_VALUE);
        // Register the fields to make them exposed.
        OnHandler on = new OnHandler(this);
        properties.add(powerProperty);

        ComponentRegistry r = eventSource;        


        onCommand = new ExposedMethod("On",  "Turn off all the menbers of this CGroup", 3, on);
        methods.register(onCommand);
 
        OffHandler off = new OffHandler(this);
        offCommand = new ExposedMethod("Off",  "Turn off all the menbers of this CGroup", 3, off);
        methods.register(offCommand);

        RampHandler ramp = new RampHandler(this);
        rampCommand = new ExposedMethod("Ramp",  "Ramp CGroup members to <level> in <time>", 3, ramp);
       methods.register(rampCommand);

        r.setOwner(name, null , false);
        // Any mode name other than "power", case-insensitive, selects switch mode.
        if (modeName.equalsIgnoreCase("power")) 
        {
            this.mode = MODE_POWER;
            this.addresses = addresses;
        }
        else
        {
            this.mode = MODE_SWITCH;
            this.addresses = addresses;
        }
        // Registered under its name, so two groups with the same name both call register with that
        // name.
        ObjectRegistry.register(name, this);
        nameProperty.value = name;
    }


    /**
     * Resolves the address of all the objects in this CGroup and sums thier power.
     * @param doQuery Flag indicating whether each CBusTerminal in the CGroup
     * should be updated before its power is read. Set to false if only the last
     * sample in the CBusTerminal object should be used.
     * @return A long representing the total power
     */
    private long sumPower(boolean doQuery)
    {
        CBusTerminal g2;
        ManagedObject mo;
        long total = 0;
        new AddressResolver();
        Enumeration addressEnum = addresses.elements();


        while(addressEnum.hasMoreElements())
        {
            String address = (String)addressEnum.nextElement();


            AddressMatches topGroup;
            try
            {
                // Each address may resolve to several objects, and every match is handled.
                topGroup = AddressResolver.resolve(null, address, false, null);
            }
            catch(AddressParseException a)
            {
                hasErrors = true;
                reportUnknown(address);
                continue;
            }
        
            if(topGroup != null && topGroup.objects.size() > 0) 
            {
                AddressMatches g3 = topGroup;
                Enumeration en = g3.objects.elements();
                while (en.hasMoreElements()) 
                {
                    mo = (ManagedObject)en.nextElement();
                    if(mo instanceof CBusTerminal)
                    {
                        g2 = (CBusTerminal)mo;
                        // Get a new reading of in CBusTerminal object
                        if(doQuery)
                        {
                            // Only when doQuery is set is each terminal refreshed; otherwise its
                            // last stored power is summed.
                            g2.onUpdate();
                        }
                        CBusTerminal g4 = g2;
                        total += g2.power;
                    }
                    else // Not a CBusTerminal!
                    {
                        reportUnknown(address);
                        hasErrors = true;
                    }
                }
            }
            else
            {
                hasErrors = true;
                reportUnknown(address);
            }
        }
        return total;
    }


    /**
     * Resolves the address of all the objects in the CGroup and returns them 
     * in an ArrayList. Unknown objects or non-group objects are reported.
     * @return An ArrayList containing Group objects.
     */
    private ArrayList getMembers(Vector addresses)
    {
        Group2 g;
        ManagedObject mo;
        new AddressResolver();
        Enumeration addressEnum = addresses.elements();
        ArrayList groups = new ArrayList();
        hasErrors = false;


        while(addressEnum.hasMoreElements())
        {
            String address = (String)addressEnum.nextElement();

            AddressMatches topGroup;
            try
            {
                topGroup = AddressResolver.resolve(null, address, false, null);
            }
            catch(AddressParseException a)
            {
                hasErrors = true;
                reportUnknown(address);
                continue;
            }
        
            if(topGroup != null && topGroup.objects.size() > 0) 
            {
                AddressMatches g3 = topGroup;
                Enumeration en = g3.objects.elements();
                while (en.hasMoreElements()) 
                {
                    mo = (ManagedObject)en.nextElement();
                    if(mo instanceof Group2)
                    {
                        g = (Group2)mo;
                        groups.add(g);
                    }
                    else // Not a Group2!
                    {
                        reportUnknown(address);
                        hasErrors = true;
                    }
                }
            }
            else
            {
                reportUnknown(address);
                hasErrors = true;
            }
        }
        return groups;
    }


    /**
     * Turns on all the member groups.
     *
     * @return true if every member was turned on
     */
    public final boolean turnOn(boolean mustSucceed, CommandSource source) 
    {
        // Check that we are in Switch State
        if (this.mode != MODE_SWITCH) 
        {
            return false;    
        }

        ArrayList groups = getMembers(addresses);

        // Nothing is sent unless every member resolved and all members pass their own check, so
        // the command never goes to only part of the group.
        if (!canOperate(groups, false)) 
        {
            return false;
        }

        Group2 g;
        boolean okay = true;
        Iterator en = groups.iterator();
        while(en.hasNext())
        {
            g = (Group2)en.next();
            // Every member is sent the command even after one fails; the result is true only if
            // all succeed.
            boolean result = g.turnOn(source, false);
            okay = okay && result;
        }
        return okay;
    }


    /**
     * Turns off all the member groups.
     *
     * @return true if every member was turned off
     */
    public final boolean turnOff(boolean mustSucceed, CommandSource source) 
    {
        // Check that we are in Switch State
        if (this.mode != MODE_SWITCH) 
        {
            return false;    
        }

        ArrayList groups = getMembers(addresses);
        if (!canOperate(groups, false)) 
        {
            return false;
        }

        Group2 g;
        boolean okay = true;
        Iterator en = groups.iterator();
        while(en.hasNext())
        {
            g = (Group2)en.next();
            boolean result = g.turnOff(source, false);
            okay = okay && result;
        }
        return okay;
    }


    /**
     * Ramps all the member groups to the given level in the given time.
     *
     * @return true if every member was ramped
     */
    public final boolean ramp(boolean mustSucceed, int level, int time, CommandSource source) 
    {
        // Check that we are in Switch State
        if (this.mode != MODE_SWITCH) 
        {
            return false;    
        }

        ArrayList groups = getMembers(addresses);
        if (!canOperate(groups, false)) 
        {
            return false;
        }

        Group2 g;
        boolean okay = true;
        Iterator en = groups.iterator();
        while(en.hasNext())
        {
            g = (Group2)en.next();
            boolean result = g.ramp(level, time, false, source);
            okay = okay && result;
        }
        return okay;
    }                        


    /**
     * Checks to see if the any operation on this CGroup can be carried out.
     */
    private boolean canOperate(ArrayList groups, boolean force)
    {
        // Check force
        if(force)
        {
            return true;
        }

        // Check for any errors in current CGroup
        if(hasErrors)
        {
            return false;        
        }

        // Check to see if there are any errors in members of the
        // CGroup
        if(groups != null && groups.size() > 0)
        {
            boolean okay = true;
            Iterator en = groups.iterator();
            while(en.hasNext())
            {
                Group2 g = (Group2)en.next();
                okay = okay && g.isState(3);
            }
            return okay;
        }
        else
        {
            // A group with no resolved members cannot operate.
            return false;
        }
    }
    
    /**
     * Reports an unknown object found in the C-Group.
     */
    private void reportUnknown(String address)
    {
        SysEvent.logEvent(1, 937, eventSource, "Unknown object " + address + " in C-Group");          
    }


    /**
     * Updates the object's CBus-X properties from the relevant CBus devices.
     */
    @Override
    public final void onUpdate() 
    {
        switch(this.mode)
        {
            // Case 1 is MODE_POWER and case 2 is MODE_SWITCH; the modes are matched by literal
            // value.
            case 1:
            // Implement the group power updating
            power = sumPower(true);
            SysEvent.logEvent(3, 701, eventSource, "power=" + java.lang.Long.toString(power));
            break;
            
            case 2:
            // Implement group status updating  
            Iterator i;
            Group2 g;
            ArrayList groups = getMembers(addresses);

            // g.update() runs after the body has assigned g, so each member is updated in turn.
            for(i = groups.iterator(); i.hasNext(); g.onUpdate())
            {
                g = (Group2)i.next();
            }
            break;
            
        }
    }


    /**
     * Gives PowerUpdater access to the sampled power of a CGroup.
     */
    static long readPower(CGroup cGroup, boolean doQuery)
    {
        // Always uses the stored samples; doQuery is ignored, so reading the property never
        // queries devices.
        return cGroup.sumPower(false);
    }

}
