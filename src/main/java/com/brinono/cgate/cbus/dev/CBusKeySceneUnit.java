/*
 * Key scene unit that replaces slot binding with scene records. accept reads four records,
 * attaches every group they name to the lighting application and collects those groups in scenes.
 * checkLoad succeeds without reading, and the description lists the scene groups.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.cbus.core.CBusNetwork;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.Address;
import unnamed.Group2;
import unnamed.NetworkApplication;

public class CBusKeySceneUnit extends CBusInputUnit
{
	private Vector scenes = new Vector();
	
	public CBusKeySceneUnit(CBusNetwork network, int address, String model, String description, int flags, int applications, int guide)
	{
		super(network, address, model, description, flags, applications, guide);
	}
	
	private CBusKeySceneUnit(int address, CBusNetwork network)
	{
		super(address, network);
	}
	
	@Override
	final boolean accept(Address address)
	{
		return readSceneRecords(address);
	}
	
	private boolean readSceneRecords(Address address)
	{
		NetworkApplication app = this.network.getApplication(this.applications[0], true);
		int[] appSettings;
		// Parameters 171 to 174 hold each record's length; a length outside 1 to 18 skips that
		// record.
		if ((appSettings = readParameters(address, 171, 4)) == null) {
			return false;
		}
		for (int i = 0; i < 4; i++)
		{
			int[] inputStream = new int[18];
			int ts = 0;
			int tl;
			if (((tl = appSettings[i]) <= 0) || (tl > 18)) {
				continue;
			}
			// Records sit in 18-entry blocks from 175 and are read at most 8 at a time, so a
			// length of 13 for record 1 reads 8 from 193, then 5 from 201.
			int base = 175 + i * 18;
			while (tl > 0)
			{
				int lp = base;
				int pn = tl < 8 ? tl : 8;
				tl -= pn;
				base += pn;
				
				int[] vp;
				
				if ((vp = readParameters(address, lp, pn)) == null) {
					return false;
				}
				for (int p = 0; p < pn; p++) {
					inputStream[(ts++)] = vp[p];
				}
			}
			tl = appSettings[i];
			int is = 0;
			// Parsing continues while at least two entries remain. Opcodes 1, 9 and 121 take two
			// entries, and the other listed opcodes take three. The group number is the second
			// entry, and any unlisted opcode fails the whole read.
			while (is < tl - 1)
			{
				int gn = 0;
				switch (inputStream[is])
				{
				case 1: 
				case 9: 
				case 121: 
					gn = inputStream[(is + 1)];
					is += 2;
					break;
				case 2: 
				case 10: 
				case 18: 
				case 26: 
				case 42: 
				case 50: 
				case 58: 
				case 66: 
				case 74: 
				case 82: 
				case 90: 
				case 98: 
				case 106: 
				case 114: 
				case 122: 
					gn = inputStream[(is + 1)];
					is += 3;
					break;
				default: 
					return false;
				}
				if ((app instanceof CBusLightingApplication))
				{
					CBusLightingApplication lapp = (CBusLightingApplication)app;
					
					// A missing group is created and then looked up again. onUnitAdded runs for
					// every reference, but scenes and the change count grow only on a group's
					// first appearance.
					Group2 group = lapp.findUnit(gn);
					if (group == null) {
						lapp.createGroup(gn);
					}
					if ((group = lapp.findUnit(gn)) != null)
					{
						group.onUnitAdded(this);
						if (!this.scenes.contains(group))
						{
							incrementChanges();
							this.scenes.addElement(group);
						}
					}
				}
			}
		}
		return true;
	}
	
	@Override
	public final boolean checkLoad(Address address)
	{
		return true;
	}
	
	@Override
	public final String getUnitDescription()
	{
		String description = "";
		Enumeration e = this.scenes.elements();
		while (e.hasMoreElements())
		{
			Group2 g = (Group2)e.nextElement();
			description = description + Integer.toString(g.getIndex()) + ",";
		}
		if (description.length() > 1) {
			description = description.substring(0, description.length() - 1);
		}
		return description;
	}
}
