/*
 * Extends the wireless unit into a bridge that binds a Network2 tunnel with setFlag and releases
 * it with reset. checkAll adds one read of seven values after the base checks, storing the first
 * in bridgeFlags and the rest in settings and counting each change. The accessors derive views
 * from those two fields: flag bits for isEnabled and isActive, a comma list for the TunnelPath
 * parameter, and a count from settings[0] for getBytes. The FarSide parameter shows the bound
 * tunnel's name on each read.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.SeekerReply;
import unnamed.ConfigTarget;
import unnamed.Network2;
import unnamed.ParameterHook;
import unnamed.StringParameter;
import unnamed.UnitTask;

public class WirelessCBusGateway extends CBusWirelessUnit implements ConfigTarget {
	/**
	 * Network bound by setFlag and cleared by reset; null while nothing is bound.
	 */
	Network2 tunnel=null;
	private boolean hasFarSideSuffix=false;
	/**
	 * Seven settings, all 0xff until checkAll or readSettings stores a reply; entry 0 feeds
	 * getIndex and entries 1 to 6 the other views.
	 */
	private int[] settings=new int[] {0xff,0xff,0xff,0xff,0xff,0xff,0xff};
	private int bridgeFlags=0;
	
	/**
	 * Binds c and gives it this unit's address when protect is false or isState(3) holds;
	 * otherwise nothing changes and false is returned.
	 */
	public final boolean setFlag(Network2 c, boolean protect)
	{
		if (isState(3) || !protect) 
		{
			this.tunnel=c;
			c.setBridgeAddress(this.address);
			return true;
		}
		return false;
	}
	public final boolean isReady()
	{
		return hasFarSideSuffix;
	}
	public final boolean accept(Address a)
	{
		return false;
	}
	public final Network2 getOwner()
	{
		return this.tunnel;
	}
	/**
	 * Joins settings[1] to settings[6] with commas, so the initial values read as
	 * "255,255,255,255,255,255".
	 */
	public final String getLabel2()
	{
		String label = "";
		for (int i = 1; i < 6; i++)
		{
			label += Integer.toString(this.settings[i]) + ",";
		}
		return label + Integer.toString(this.settings[6]);
	}
	public final int[] getValues()
	{
		int[] values=new int[this.settings.length-1];
		for(int x=1;x<this.settings.length;x++)
		{
			values[x-1] = settings[x];
		}
		return values;
	}
	/**
	 * Releases the bound network before dropping it; with none bound it only clears the field.
	 */
	public final void reset()
	{
		if (this.tunnel != null)
		{
			this.tunnel.release();
		}
		this.tunnel = null;
	}
	/**
	 * Integer division turns the first setting into a count: 27 gives 3, and the initial 255 gives
	 * 28.
	 */
	public final int getIndex()
	{
		return this.settings[0] / 9;
	}
	public final int[] getBytes()
	{
		int count;
		int[] values;
		// A count of 0 returns null. Otherwise the array has count slots, filled from settings[1..]
		// as far as settings holds values.
		if ((count = this.getIndex()) == 0)
		{
			return null;
		}
		values = new int[count];
		// The loop also stops at the end of settings, so with the initial count of 28 only slots 0
		// to 5 are filled and the rest stay 0.
		for(int x=1;x<=count && x<this.settings.length;x++)
		{
			values[x-1] = settings[x];
		}
		return values;
	}
	public final boolean isEnabled()
	{
		// Bit 0 of bridgeFlags, while isActive tests bit 1; a flags value of 3 makes both true.
		if ((this.bridgeFlags & 1) != 0) return true; else return false;
	}
	public final boolean isActive() 
	{
		if ((this.bridgeFlags & 2) > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public final void setTarget(Network2 c)
	{
		this.network = c;
	}
	public final boolean checkAll(Address target, int n1)
	{
		boolean ok = true;
		ok &= checkNetworkAddress(target);
		ok &= checkAddressRange(target, n1);
		ok &= readUnitMode(target);
		int i;
		int[] reply;
		if ((reply = readParameters(target, 65, 7)) != null && reply.length == 7)
		{
			if (this.bridgeFlags != reply[0])
			{
				this.bridgeFlags = reply[0];
				this.incrementChanges();
			}
			for (i = 0; i < 6; ++i)
			{
				if (this.settings[i] != reply[i + 1])
				{
					this.incrementChanges();
					this.settings[i] = reply[i + 1];
				}
			}
			ok &= true;
		}
		else
		{
			ok &= false;
		}
		return ok;
	}
	private boolean readSettings(Address a)
	{
		int i;
		int[] reply;
		if ((reply = this.readParameters(a, 65, 7)) == null || reply.length != 7)
		{
			return false;
		}
		if (this.bridgeFlags != reply[0])
		{
			this.bridgeFlags = reply[0];
			this.incrementChanges();
		}
		for (i = 0; i < 6; i++)
		{
			if (this.settings[i] != reply[i + 1])
			{
				this.incrementChanges();
				this.settings[i] = reply[i + 1];
			}
		}
		return true;
	}
	public final void apply(int source, SeekerReply c, int unit)
	{
		UnitTask.sendCommand(this, source, c);
	}

	public WirelessCBusGateway(CBusNetwork c, int address, String name, String label, int appId, int unitType,
			int location) {
		super(c, address, name, label, appId, unitType, location);
		this.properties.add(this.tunnelPath);
		// Shows the bound tunnel's name on every read, or "(unknown)" when none is bound.
		this.farSideName = new StringParameter("FarSide", "The name of the network the far side of this bridge", 2, 8, new ParameterHook()
		{

			@Override
			public final void beforeRead()
			{
				if (tunnel != null)
				{
					farSideName.value = tunnel.name;
				}
				else
				{
					farSideName.value =  "(unknown)";
				}
			}
			
		}, "(unknown)");
		this.properties.add(this.farSideName);
		// A name ending in F is what makes isReady return true; the private constructor never sets
		// this flag.
		if (name.endsWith("F"))
		{
			hasFarSideSuffix = true;
		}
	}
	private WirelessCBusGateway(int address, CBusNetwork c)
	{
		super(address, c);
		this.properties.add(this.tunnelPath);
		this.farSideName = new StringParameter("FarSide", "The name of the network the far side of this bridge", 2, 8, new ParameterHook()
		{

			@Override
			public final void beforeRead()
			{
				if (tunnel != null)
				{
					farSideName.value = tunnel.name;
				}
				else
				{
					farSideName.value =  "(unknown)";
				}
			}
			
		}, "(unknown)");
		this.properties.add(this.farSideName);
	}
	/**
	 * Both constructors can add this parameter because field initialisers run before their bodies;
	 * each read rebuilds its text from getLabel2.
	 */
	StringParameter tunnelPath = new StringParameter("TunnelPath", "The tunneling path for this bridge", 2, 8, new ParameterHook()
	{

		@Override
		public final void beforeRead()
		{
			tunnelPath.value = getLabel2();
		}
		
	}, "(unknown)");
	StringParameter farSideName;

}
