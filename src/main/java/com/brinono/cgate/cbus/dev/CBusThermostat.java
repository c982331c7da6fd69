/*
 * Extends the OEM unit so that its application is read from the unit rather than set from outside.
 * loadApplication requests one status value. On success it stores that value in application slot
 * 0, sets slot 1 to 255 and flags the change; checkAll, readStatus, checkApplications and
 * setApplications all call it. readUnitMode requests three status values and stores them as a
 * dotted project name. Both requests encode the command byte from the current slot 0, so they use
 * whichever application was last loaded.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.ApplicationHolder;
import unnamed.StatusReader;

public class CBusThermostat extends CBusOEMUnit implements ApplicationHolder
{
   /**
    * Status request code and the number of values readUnitMode expects back.
    */
   private static int statusCode = 14;
   private static int statusLength = 3;

   public CBusThermostat(CBusNetwork network, int unitId, String location, String address, int deviceType, int firmwareVersion, int outputOverride)
   {
     super(network,unitId,location,address,deviceType,firmwareVersion,outputOverride);
     this.pendingSync = false;
   }

   @Override
   public final boolean readUnitMode(Address address)
   {
      StatusReader sc = new StatusReader();
      sc.address = address;
      sc.encodeCommandByte(this.applications[0]);
      sc.setNetwork(this.network);

      try
      {
          sc.request(address,this.address,CBusThermostat.statusCode, CBusThermostat.statusLength,3);
      }
      catch (CBusCommandException e)
      {
          // a failed request is treated as a failed read
          return false;
      }

      // Exactly three values are needed; 1, 4 and 20 become the project name 1.4.20.
      int responses[] = sc.getResponses(CBusThermostat.statusLength);
      if (responses == null || responses.length != 3)
          return false;

      Integer hdr1 = responses[0];
      Integer hdr2 = responses[1];
      Integer hdr3 = responses[2];
      this.setProjectName(hdr1 + "." + hdr2 + "." + hdr3);
      return true;
   }

   @Override
   protected final boolean readStatus(Address address)
   {
      boolean success = true;
      // loadApplication runs even when super.readStatus fails.
      success &= super.readStatus(address);
      success &= this.loadApplication(address);
      return success;
   }

   @Override
   public final boolean checkAll(Address address, int unitIndex)
   {
      boolean success = true;
      // &= keeps loadApplication running even when the base checks fail.
      success &= super.checkAll(address, unitIndex);
      success &= this.loadApplication(address);
      return success;
   }

   @Override
   protected final boolean checkApplications(Address address)
   {
       // The load result is not used, so this check always passes, and the log shows both slots
       // after the load attempt.
       this.loadApplication(address);

       SysEvent.logEvent(8, 736, this.eventSource, "applications:" + Integer.toString(this.applications[0]) + "," + Integer.toString(this.applications[1]));
       return true;
   }
   
   @Override
   public final void setApplications(int[] applications)
   {
       // the application is always read back from the unit instead
       SysEvent.logEvent(9, 999, this.eventSource, "SETAPPLICATION() INTERCEPTED");
       this.loadApplication(this.getIdentity());
       // The flag is set even if the load fails, in which case the applications keep their
       // previous values.
       this.applicationsSet = true;
   }

   private boolean loadApplication(Address address)
   {
       StatusReader sc = new StatusReader();
       sc.address = address;
       sc.encodeCommandByte(this.applications[0]);
       sc.setNetwork(this.network);

       try
       {
           sc.request(address, this.address, 6, 1, 2);
       }
       catch (CBusCommandException e)
       {
           // a failed request is treated as a failed read
           return false;
       }

       int responses[] = sc.getResponses(1);
       if (responses == null || responses.length != 1)
           return false;

       Integer hdr1 = responses[0];

       // State changes only after exactly one value comes back, so a failed request leaves both
       // the applications and the setting untouched.
       this.applicationSetting.value = hdr1;
       this.incrementChanges();
       this.applicationsChanged = true;
       this.applications[0] = hdr1;
       this.applications[1] = 255;
       return true;
   }

}
