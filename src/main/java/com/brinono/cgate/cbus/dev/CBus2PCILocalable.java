/*
 * Manages a PCI that can run in local SAL mode by writing PCI parameters 0x30, 0x42 and 0x21
 * through writePciParam, which stores a value only when it differs from what the unit holds.
 * Network settings decide those values: allow-v3-pci and pci-flow-control are read at
 * construction, and pci.local-sal on each accept. reconfigure and onParameterChange both rerun
 * accept, ignore any failure, and then poll the unit with options 9. The localSal flag is shared
 * state: accept and setLocalSalMode set it, and isReady reports it.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusUnitSpecification;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.PciLocal;

public class CBus2PCILocalable extends CBus2PCI implements PciLocal {
	private int spareLevel;

	private boolean allowV3Pci=false;
	
	boolean pciFlowControl=false;

	private boolean localSal=false;

	public CBus2PCILocalable(CBusNetwork network, int i, String s, String s2,
			int j, int k, int l) {
		super(network, i, s, s2, j, k, l);
		
		// Both settings are read once per instance. allow-v3-pci defaults to on and
		// pci-flow-control to off, and any value other than "yes" (case ignored) counts as off.
		allowV3Pci=network.getSetting("allow-v3-pci","yes").equalsIgnoreCase("yes");
		
		pciFlowControl=network.getSetting("pci-flow-control","no").equalsIgnoreCase("yes");
	}

	
	
	public CBus2PCILocalable(int id, CBusNetwork network) {
		super(id, network);
		
		allowV3Pci=network.getSetting("allow-v3-pci","yes").equalsIgnoreCase("yes");
		
		pciFlowControl=network.getSetting("pci-flow-control","no").equalsIgnoreCase("yes");
	}
	
	
	
	/**
	 * Writes parameter 0x42 as 7 for local SAL mode or 5 otherwise. localSal changes only after
	 * the write succeeds, so a thrown CBusNetworkException leaves the flag as it was.
	 */
	public final void setLocalSalMode(Address address, boolean isLocalSal ) throws CBusNetworkException {
		int i=0x5;
		if (isLocalSal) i=0x7;
		writePciParam(address, 0x42, i); //local sal mode
		localSal=isLocalSal;
	}

	public void accept(Address address) throws CBusNetworkException {
		// The setting is read again on every call, so a changed pci.local-sal takes effect on the
		// next accept, and it replaces any value set by setLocalSalMode.
		localSal=network.getSetting("pci.local-sal","yes").equalsIgnoreCase("yes");

		int i=17;
		readExtended(address);
		if (pciFlowControl&&learnActive2) i=85;
		
		int j=5;
		if (localSal) j=7;//local sal enabled
		
		// The three writes run in this order and stop at the first CBusNetworkException, leaving
		// the later parameters unwritten.
		writePciParam(address,0x30, i);

		writePciParam(address, 0x42, j); //local sal mode

		writePciParam(address, 0x21, 0xff); //turn on all bits
	}

	public final void onClose(Address address) {
	}

	public boolean isReady() {
		return localSal;
	}

	public final boolean checkAll(Address address, int bus)
	{
		// Uses &= rather than && so every check runs even after one fails; the result is true only
		// if all four pass.
		boolean flag = true;
		flag&=checkNetworkAddress(address);
		flag&=checkAddressRange(address,bus);
		flag&=readExtended(address);
		flag&=checkExtended(address, bus);

		return( flag );
	}
	
	
	public final void reconfigure(Address address)
	{
		try {
			accept(address);
		} catch (CBusNetworkException be){
			//
		}
		// Polls even when accept failed, so the unit's state is still refreshed.
		poll(address,9);
	}
	
	
	public final void onParameterChange(Address address)
	{
		// Sets state 2 and logs the change, then runs the same accept-then-poll sequence as
		// reconfigure.
		setState(2);
		SysEvent.logEvent(3,853,eventSource,
				"PCI parameter change detected");
		try {
			accept(address);
		} catch (CBusNetworkException be){
			//
		}
		poll(address,9);
	}
	
	protected final boolean readExtended(Address address)
	{
		// With V3 support off, no unit query is made and network.v3Detected keeps its previous
		// value; the method returns true either way.
		if (allowV3Pci){
		readVersion(address);
		if (readUnitMode(address)) {
			SysEvent.logEvent(8,763,
					network.eventSource,"C-Bus PCI V3 or later detected at unit: "+Integer.toString(this.address));
			network.v3Detected=true;
		} else network.v3Detected=false;}
		return(true);
	}
	
	
	public final boolean isV54OrLater(Address address) {
		getVersion(address);//read version from unit
		// A unit that gives no version counts as older than 5.4; otherwise any version comparing
		// equal to or above "5.4" returns true.
		if (firmwareVersion==null) return false;
		
		if (CBusUnitSpecification.compareVersions(firmwareVersion, "5.4")>=0)
			return true;
		return false;
	}
	
	
	
}
