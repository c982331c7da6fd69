/*
 * Manages up to 256 trigger groups for one network application. Each CBusTriggerGroup sits in a
 * fixed array indexed by its group address. A group is created on demand by address lookup, by
 * createGroup, or when an incoming SAL response names an address that has no group yet. Four
 * exposed parameters compute their values lazily in beforeRead hooks from that array and from
 * lastLearnTime. handleResponse decodes hex response strings into label handling or per-group
 * actions. learn and the private learn helpers update the learning parameters and log, and a
 * finished non-cancel learn may wake a thread waiting on this object.
 */
package com.brinono.cgate.cbus.app.triggercontrol;

import com.brinono.cgate.cbus.app.LabelSupportingApplication;
import com.brinono.cgate.cbus.app.LearnMode;
import com.brinono.cgate.cbus.app.TagDBDynamics;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.CanNotCreateException;
import com.brinono.cgate.sys.SysEvent;

import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.BooleanParameter;
import unnamed.CBusCommand;
import unnamed.CommandSource;
import unnamed.IntParameter;
import unnamed.Network2;
import unnamed.CommandSequence;
import unnamed.ParameterHook;
import unnamed.StringParameter;
import unnamed.UnitController;

// Referenced classes of package com.brinono.cgate.cbus.app.triggercontrol:
//            CBusTriggerGroup

public class CBusTriggerControlApplication extends LabelSupportingApplication implements com.brinono.cgate.cbus.app.LearnMode
{
	
	/**
	 * Size of groups and the bound used by most address checks here; the constructor fixes it at
	 * 256, so addresses run from 0 to 255.
	 */
	int groupLimit;
	/**
	 * Indexed directly by group address, and a null slot means no group there. Slots are filled by
	 * applyAddress, createGroup and handleResponse, and no code in this class sets one back to
	 * null.
	 */
	CBusTriggerGroup groups[];
	private int pendingCount;
	private int groupCreateCount;
	/**
	 * Wall-clock milliseconds of the last startLearn, compared by the Learning and LearnGroup
	 * hooks to expire learning.
	 */
	long lastLearnTime;
	private boolean spareFlag;
	private int spareCount;
	private int spareIndex;
	private static TagDBDynamics tagDynamics;
	StringParameter groupsParam;
	IntParameter freeGroupParam;
	BooleanParameter learningParam;
	IntParameter learnGroupParam;
	
	/**
	 * Sizes the array from groupLimit, then registers four parameters whose hooks recompute their
	 * values just before each read, so reads reflect the array and learn clock at that moment.
	 */
	public CBusTriggerControlApplication(Network2 networkbase, int i, String s, String s1)
	{
		super(networkbase, i, s, s1);
		groupLimit = 256;
		groups = new CBusTriggerGroup[groupLimit];
		lastLearnTime = 0L;
		groupsParam = new StringParameter("Groups", "List of groups in this application", 2, 8, new ParameterHook() {

			@Override
			public final void beforeRead()
			{
				String s2 = "";
				for(int i = 0; i < groupLimit; i++)
				{
					if(groups[i] != null)
						s2 += Integer.toString(i) + ",";
				}
				
				// Joins the occupied addresses with commas, e.g. groups at 3 and 17 give "3,17"; a
				// lone group at 0 gives "0," trimmed to "0", and no groups leave an empty string.
				groupsParam.value = s2.length() <= 1 ? s2 : s2.substring(0, s2.length() - 1);
			}
		}, "");
		properties.add(groupsParam);
		// On read, reports the lowest empty slot; if all 256 slots are taken the loop finds none
		// and the previous value stays.
		freeGroupParam = new IntParameter("FreeGroup", "The next free group address in this application", 2, 8, new ParameterHook() {

			@Override
			public final void beforeRead()
			{
				for(int i = 0; i < groupLimit; i++)
				{
					if(groups[i] == null)
					{
						freeGroupParam.value = i;
						return;
					}
				}

			}
		}, 0, 0, groupLimit);
		properties.add(freeGroupParam);
		learningParam = new BooleanParameter("Learning", "The state of learning in this application", 2, 8, new ParameterHook() {

			// Learning state lapses ten minutes after the last learn start
			@Override
			public final void beforeRead()
			{
				long l = System.currentTimeMillis();
				if(l - lastLearnTime > 600000L)
					learningParam.value = false;
			}
		}, false);
		properties.add(learningParam);
		// Once learning has lapsed, the reported group falls back to 255 rather than the last
		// learned group.
		learnGroupParam = new IntParameter("LearnGroup", "The group currently involved in learning", 2, 8, new ParameterHook() {

			@Override
			public final void beforeRead()
			{
				long l = System.currentTimeMillis();
				if(l - lastLearnTime > 600000L)
					learnGroupParam.value = 255;
			}
		}, 255, 0, groupLimit);
		properties.add(learnGroupParam);
	}

	/**
	 * "*" matches every existing group but cannot be used to create. Any other string is parsed as
	 * one address in 0 to groupLimit-1, and an existing group there is returned. A missing group
	 * is created only when flag is set.
	 */
	@Override
	public final void applyAddress(String s, AddressMatches addressmatches, boolean flag, String s1)
	    throws AddressSyntaxException, CanNotCreateException
	{
		if(s.equals("*"))
		{
			if(flag)
			{
				throw new CanNotCreateException();
			} else
			{
				for(int i1 = 0; i1 < groupLimit; i1++)
				{
					if(groups[i1] != null)
						addressmatches.add(groups[i1]);
				}

			}
			return;
		}
		
		int i;
		
		try
		{
			// A NumberFormatException from parsing is rethrown as AddressSyntaxException.
			i = AddressResolver.parseRange(s, 0, groupLimit - 1);
		}
		catch(NumberFormatException numberformatexception)
		{
			throw new AddressSyntaxException("Invalid trigger group address");
		}
		
		if(groups[i] != null)
		{
			addressmatches.add(groups[i]);
			return;
		}
		
		// With flag clear and no group at the address, nothing is added to the matches.
		if(flag)
			if(s1 != null)
			{
				CBusTriggerGroup cbustriggergroup = new CBusTriggerGroup(i, this);
				groups[i] = cbustriggergroup;
				addressmatches.add(cbustriggergroup);
			} else
			{
				CBusTriggerGroup cbustriggergroup1 = new CBusTriggerGroup(i, this);
				groups[i] = cbustriggergroup1;
				addressmatches.add(cbustriggergroup1);
				return;
			}
	}

	/**
	 * Always returns true, setting state 3 as a side effect on each call.
	 */
	@Override
	public final boolean isReady()
	{
		setState(3);
		return true;
	}

	@Override
	public final void onStart()
	{
		setState(4);
	}

	@Override
	public final void onStop()
	{
		setState(2);
	}

	
	/**
	 * If the slot is empty, creates the group through createGroup, with a log line when the
	 * network is verbose, and counts it in groupCreateCount. It then returns whatever the slot
	 * holds.
	 */
	private UnitController getOrCreateGroup(int i)
	{
		if(groups[i] == null) {
		
			Network2 networkbase;
			
			if((networkbase = network).verbose){
			
				SysEvent.logEvent(3, 830, eventSource, (new StringBuilder("new trigger group: address=")).append(Integer.toString(i)).append(" not defined for this application.").toString());
			}
			
			createGroup(i);
			if(groups[i] != null)
				groupCreateCount++;
		}
		
		if(groups[i] != null)
			return groups[i];
		return null;
	}

	/**
	 * Looks up without creating: returns null for an address out of range or an empty slot.
	 */
	@Override
	public final UnitController setAddress(int i)
	{
		if(i >= 0 && i < groupLimit)
			return groups[i];
		return null;
	}

	public final CBusTriggerGroup getGroup(int i)
	{
		if(i >= 0 && i < groupLimit)
			return groups[i];
		return null;
	}

	@Override
	public final int getStatus()
	{
		return 0;
	}

	/**
	 * Synchronized on the application. Returns false for an address outside 0 to 255 or an
	 * occupied slot, and true after creating the group.
	 */
	public final synchronized boolean createGroup(int i)
	{
		if(i < 0 || i > 255)
			return false;
		if(groups[i] != null)
		{
			return false;
		} else
		{
			groups[i] = new CBusTriggerGroup(i, this);
			return true;
		}
	}

	/**
	 * Opcodes 1 and 2 start a relay or dimmer learn, 129 to 131 finish one, and 128 cancels. All
	 * of these are logged as master. Any other opcode returns false and changes nothing. j is the
	 * group and k the source unit.
	 */
	@Override
	public final boolean learn(int i, int j, int k, CommandSource commandsource)
	{
		switch(i)
		{
		default:
			return false;

		case 1: // '\001'
			startLearn(j, "relay", k, true, commandsource);
			break;

		case 2: // '\002'
			startLearn(j, "dimmer", k, true, commandsource);
			break;

		case 131: // '\203'
			finishLearn(i, j, "area", k, true, commandsource);
			break;

		case 129: // '\201'
			finishLearn(i, j, "relay", k, true, commandsource);
			break;

		case 130: // '\202'
			finishLearn(i, j, "dimmer", k, true, commandsource);
			break;

		case 128: // '\200'
			finishLearn(i, j, "cancel", k, true, commandsource);
			break;
		}
		return true;
	}

	/**
	 * Same opcode mapping as learn, but the master flag is cleared, so the log lines carry no
	 * "master " prefix.
	 */
	private boolean endLearn(int i, int j, int k, CommandSource commandsource)
	{
		switch(i)
		{
		default:
			return false;

		case 1: // '\001'
			startLearn(j, "relay", k, false, commandsource);
			break;

		case 2: // '\002'
			startLearn(j, "dimmer", k, false, commandsource);
			break;

		case 128: // '\200'
			finishLearn(i, j, "cancel", k, false, commandsource);
			break;

		case 129: // '\201'
			finishLearn(i, j, "relay", k, false, commandsource);
			break;

		case 130: // '\202'
			finishLearn(i, j, "dimmer", k, false, commandsource);
			break;

		case 131: // '\203'
			finishLearn(i, j, "area", k, false, commandsource);
			break;
		}
		return true;
	}

	/**
	 * The group is parsed from characters 6 and 7 of s, so in "AABBCCDD" it comes from "DD". A
	 * string shorter than 8 characters is logged as unknown, and unknown opcodes are ignored
	 * silently.
	 */
	private void endLearnFromString(int i, String s, int j, CommandSource commandsource)
	{
		if(s.length() >= 8)
		{
			int k = CBusCommand.parseHex(s.substring(6, 8));
			switch(i)
			{
			case 1: // '\001'
				startLearn(k, "relay", j, false, commandsource);
				return;

			case 2: // '\002'
				startLearn(k, "dimmer", j, false, commandsource);
				return;

			case 131: // '\203'
				finishLearn(i, k, "area", j, false, commandsource);
				return;

			case 129: // '\201'
				finishLearn(i, k, "relay", j, false, commandsource);
				return;

			case 130: // '\202'
				finishLearn(i, k, "dimmer", j, false, commandsource);
				return;

			case 128: // '\200'
				finishLearn(i, k, "cancel", j, false, commandsource);
				return;

			default:
				return;
			}
		}
		SysEvent.logEvent(5, 786, eventSource, (new StringBuilder("Unknown learn command: ")).append(s).toString());
	}

	/**
	 * Stamps lastLearnTime, sets Learning true and LearnGroup to the group, which the hooks then
	 * report until they lapse. The log names the type, the group, the source unit when the network
	 * knows it, and the command source.
	 */
	private void startLearn(int i, String s, int j, boolean flag, CommandSource commandsource)
	{
		lastLearnTime = System.currentTimeMillis();
		learningParam.value = true;
		learnGroupParam.value = i;
		if(network != null)
		{
			Network2 networkbase = network;
		}
		CBusUnit cbusunit = network.getUnit(j);
		String s1 = "";
		if(flag)
			s1 = "master ";
		String s2 = s1 + "learn started type=" + s + " group=" + Integer.toString(i);
		if(cbusunit != null)
			s2 = s2 + " sourceunit=" + cbusunit.eventSource.getOutputName();
		if(commandsource != null)
			s2 += commandsource.describe();
		SysEvent.logEvent(5, 786, eventSource, s2);
	}

	/**
	 * Clears Learning, records the group and logs the end. A cancel (128) stops there. Otherwise
	 * the learn-update value from localize must equal yes, ignoring case, before isLegacyMode is
	 * called.
	 */
	private void finishLearn(int i, int j, String s, int k, boolean flag, CommandSource commandsource)
	{
		learningParam.value = false;
		learnGroupParam.value = j;
		CBusUnit cbusunit = network.getUnit(k);
		String s1 = "";
		if(flag)
			s1 = "master ";
		s1 = s1 + "learn ended type=" + s + " group=" + Integer.toString(j);
		if(cbusunit != null)
			s1 = s1 + " sourceunit=" + cbusunit.eventSource.getOutputName();
		if(commandsource != null)
			s1 += commandsource.describe();
		SysEvent.logEvent(5, 787, eventSource, s1);
		if(i == 128)
		{
			Network2 networkbase = network;
			return;
		}
		String s2;
		if(!(s2 = localize("learn-update", "yes")).equalsIgnoreCase("yes"))
		{
			Network2 networkbase1 = network;
			return;
		}
		isLegacyMode();
	}

	/**
	 * Calls notify on this application, waking one thread waiting on its monitor; the method must
	 * hold that monitor, hence synchronized.
	 */
	private synchronized void isLegacyMode()
	{
		notify();
	}

	/**
	 * Logs the status text, then forwards onUpdate to every existing group in address order.
	 */
	@Override
	public final void onUpdate()
	{
		
		SysEvent.logEvent(3, 701, eventSource, (new StringBuilder("state=")).append(getStatusText()).toString());
		
		for(int i = 0; i < groupLimit; i++)
		{
			if(groups[i] != null)
				groups[i].onUpdate();
		}
	}

	/**
	 * Builds the same comma list of occupied addresses as the Groups parameter, e.g. "0,5,200",
	 * rather than a count.
	 */
	public final String getDefaultCount()
	{
		String s = "";
		for(int i = 0; i < groupLimit; i++)
		{
			if(groups[i] != null)
				s += Integer.toString(i) + ",";
		}
		if(s.length() > 1)
			return s.substring(0, s.length() - 1);
		return s;
	}

	private final void incrementGroupCount()
	{
		groupCreateCount++;
	}

	@Override
	protected final boolean handleResponse(String s, int i, CommandSource acommandsource[])
	{
		int j = 0;
		int l = s.length();
		CommandSequence packetcollector = new CommandSequence(acommandsource);
		// Each pass needs at least four characters: a command byte and a group byte, two hex
		// digits each.
		while(j <= l - 4) 
		{
			int j1;
			int i1;
			
			try
			{
				j1 = CBusCommand.parseHex(s.substring(j, j + 2));
				i1 = CBusCommand.parseHex(s.substring(j + 2, j + 4));
			}
			catch(NumberFormatException numberformatexception)
			{
				SysEvent.logEvent(4, 824, eventSource, (new StringBuilder("bad SAL response: ")).append(s).toString());
				return false;
			}
			
			// The top three bits select labels: 0xA0 goes to the label parser and 0xC0 to the
			// unicode label parser. Each returns the next offset, or a negative value that fails
			// the whole response.
			if((j1 & 0xe0) == 160)
			{
				
				
				j = handleSalLabel(s, j1, j, i, packetcollector.advance());
				if(j < 0)
					return false;
				continue;
			}
			else{
				
				if((j1 & 0xe0) == 192)
				{
					if((j = handleSalUnicodeLabel(s, j1, j, i, packetcollector.advance())) < 0)
						return false;
					continue;
				}
				
			}
			
			// k1 is the action level. Min (1) and max (121) have no data byte and use fixed levels
			// 0 and 255. Indicator kill (9) leaves k1 negative, so a missing group is still
			// created but applyAction is skipped.
			int k1 = -1;
			if(j1 == 1)
			{
				k1 = 0;
				j += 4;

			} else if(j1 == 121)
			{
				k1 = 255;
				j += 4;

			} else if(j1 == 9)
			{
				k1 = -1;
				j += 4;

			} else if((j1 & 0x17) == 2)
			{
				try
				{
					k1 = CBusCommand.parseHex(s.substring(j + 4, j + 6));
					j += 6;
				}
				catch(StringIndexOutOfBoundsException stringindexoutofboundsexception)
				{
					SysEvent.logEvent(4, 824, eventSource, (new StringBuilder("unknown response: ")).append(s).toString());
					return false;
				}

				catch(NumberFormatException numberformatexception1)
				{
					SysEvent.logEvent(4, 824, eventSource, (new StringBuilder("unknown response: ")).append(s).toString());
					return false;
				}
			} else
			{
				SysEvent.logEvent(4, 824, eventSource, (new StringBuilder("unknown SAL command: ")).append(s).toString());
				return false;
			}
			
			// An unknown address gets a phantom group written straight into the array, not through
			// createGroup, so the action is still applied.
			CBusTriggerGroup cbustriggergroup;
			if((cbustriggergroup = getGroup(i1)) == null)
			{
				groups[i1] = new CBusTriggerGroup(i1, this);
				if((cbustriggergroup = getGroup(i1)) == null)
					continue;
				
				logInfo((new StringBuilder("automatic phantom group created at address ")).append(Integer.toString(i1)).toString());
			}
			if(k1 >= 0)
				cbustriggergroup.applyAction(j1, k1, i, packetcollector.advance());
		}
		return true;
	}

	/**
	 * The channel count equals groupLimit, 256.
	 */
	@Override
	public final int getChannelCount()
	{
		return groupLimit;
	}

	private static void setTagDynamics(TagDBDynamics tagdbdynamics)
	{
	}

}
