/*
 * Variant of the local PCI unit whose accept always writes PCI parameter 0x42 as 5 and parameter
 * 0x21 as 0xff, and whose isReady always reports false.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;

import unnamed.Address;
import unnamed.PciLocal;

public class CBus2PCILocalNLS extends CBus2PCILocal implements PciLocal {

	public CBus2PCILocalNLS(CBusNetwork network, int i, String s, String s2, int j, int k, int l) {
		super(network, i, s, s2, j, k, l);
	}
	
	private CBus2PCILocalNLS(int id, CBusNetwork network) {
		super(id, network);
	}
	
    public final boolean isReady()
    {
        return false;
    }
    
	
    public final void accept(Address address) throws CBusNetworkException {
        int i=17;
        readExtended(address);
        
        // Parameter 0x30 becomes 85 only when pciFlowControl and learnActive2 are both set;
        // otherwise it is 17.
        if (pciFlowControl&&learnActive2) i=85;
		writePciParam(address,0x30, i);
    	writePciParam(address, 0x42, 0x05); //local sal mode off
    	writePciParam(address, 0x21, 0xff); //turn on all bits
    }

}
