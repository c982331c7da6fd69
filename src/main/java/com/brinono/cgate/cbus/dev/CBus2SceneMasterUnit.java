/*
 * Loads a scene master's configuration from three consecutive 8-value parameter blocks starting at
 * parameter 80. Nine of those values become group addresses for the unit's first application. One
 * more becomes a trigger group in the second application, which is created if missing and then
 * sent an indicator kill and set to state 3. accept returns false without changing anything if any
 * block read fails.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.app.triggercontrol.CBusTriggerControlApplication;
import com.brinono.cgate.cbus.app.triggercontrol.CBusTriggerGroup;
import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.NetworkApplication;

public class CBus2SceneMasterUnit extends CBus2InputUnit {

	private int triggerGroupAddress;

	private CBusTriggerGroup triggerGroup;

	public CBus2SceneMasterUnit(CBusNetwork network, int i, String s, String s2,
			int j, int k, int l) {
		super(network, i, s, s2, j, k, l);
	}
	
	private CBus2SceneMasterUnit(int id, CBusNetwork network) {
		super(id, network);
		// Nine slots match the nine entries that accept assigns.
		groupSlotCount=9;//this reserves 9 slots for scene addresses
	}
	
	
	final boolean accept(Address address)
    {
    	int i = 80;//first parameter block
    	int j = 8;//block length
    	int arr[]=null;
    	int arr1[]=null;
        int arr2[]=null;
    	
        // Blocks are read at 80, 88 and 96; the first failed read returns false before any group
        // address is set.
        if((arr = readParameters(address,i,j)) == null)return false;
        i+=j;
        if((arr1 = readParameters(address,i,j)) == null)return false;
        i+=j;
        if((arr2 = readParameters(address,i,j)) == null)return false;
        
        // Slot values come from parameters 80, 81, 82, 87, 90, 93, 96, 99 and 102; for example,
        // arr1[2] is parameter 88+2=90.
        int slots[]=new int[]{
        		arr[0],
        		arr[1],
        		arr[2],
        		arr[7],
        		arr1[2],
        		arr1[5],
        		arr2[0],
        		arr2[3],
        		arr2[6]
        };

        // The application returned by this call is discarded.
        network.getApplication(applications[0], true);
        for(i = 0; i < slots.length; i++)
        {
        	setGroupAddress(i, slots[i]);
        }

        NetworkApplication cbustriggercontrolapplication=network.getApplication(applications[1], true);
        // Parameter 83 (arr[3]) gives the trigger group address; it is recorded even when the
        // second application is not trigger control.
        triggerGroupAddress=arr[3];
        if(cbustriggercontrolapplication instanceof CBusTriggerControlApplication)
        {
            CBusTriggerControlApplication cbustriggercontrolapplication1;
            CBusTriggerGroup cbustriggergroup;
            // The group is looked up again after createGroup, so the indicator kill and state
            // change happen only if a group is then present.
            if((cbustriggergroup = (cbustriggercontrolapplication1 = (CBusTriggerControlApplication)cbustriggercontrolapplication).getGroup(triggerGroupAddress)) == null)
                cbustriggercontrolapplication1.createGroup(triggerGroupAddress);
            if((cbustriggergroup = cbustriggercontrolapplication1.getGroup(triggerGroupAddress)) != null)
            {
                cbustriggergroup.sendIndicatorKill(null);
                cbustriggergroup.setState(3);
            }
        }
		
        return true;
    }
	
	
    public final boolean checkLoad(Address address)
    {
    	
        // Always reports the load as acceptable.
        return( true );
    }
	
	

}
