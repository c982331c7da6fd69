/*
 * Models a CBus2 interface unit that is local to its network. Each constructor registers this
 * unit's address as the network's access unit once the parent constructor has run.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

public class CBus2PCILocal extends CBus2PCILocalable
{
    public CBus2PCILocal( final CBusNetwork net, final int addr, final String name, final String label, final int s, final int g, final int a )
	{
		super( net, addr, name, label, s, g, a );
		net.setAccessUnit( addr );
	}
    
    public CBus2PCILocal( final int addr, final CBusNetwork net )
	{
    	super( addr, net );
    	net.setAccessUnit( addr );
	}
    
}
