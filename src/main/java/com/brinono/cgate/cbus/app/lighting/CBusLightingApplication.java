/*
 * Keeps one lighting application's groups in a 256-slot table indexed by group address, creating
 * plain, area or phantom groups when an address lookup, a network reply or a legacy load refers to
 * an empty slot. It exposes the group list, the first free address and the learn state as readable
 * properties, and AllOn, AllOff and AllRamp as methods that act on every unprotected group.
 * handleResponse decodes hex reply strings command by command into level changes, ramp stops,
 * labels and learn events. When a learn ends, endLearn sets a pending flag and notifies the worker
 * thread started in the constructor, which then asks the shared tag database to match the source
 * unit. isReady loads stored entries and, when they all decode as learn entries, marks the
 * application and its phantom groups as state 3.
 */
package com.brinono.cgate.cbus.app.lighting;

import com.brinono.cgate.cbus.app.CBusPhantomGroup;
import com.brinono.cgate.cbus.app.LabelSupportingApplication;
import com.brinono.cgate.cbus.app.LearnMode;
import com.brinono.cgate.cbus.app.TagDBDynamics;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.CanNotCreateException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.AddressSourceBase;
import unnamed.BooleanParameter;
import unnamed.CBusCommand;
import unnamed.SeekerReply;
import unnamed.CommandSource;
import unnamed.CommandSequence;
import unnamed.ExposedMethod;
import unnamed.Group2;
import unnamed.IntParameter;
import unnamed.MethodResult;
import unnamed.Network2;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;
import unnamed.StringParameter;

/**
 * The actual lighting application object.
 */
public class CBusLightingApplication extends LabelSupportingApplication implements LearnMode, Runnable
{
	/**
	 * Size of the group table; a group's address is its index in groups.
	 */
	int maxGroups = 256;
	Group2[] groups = new Group2[maxGroups];

	/**
	 * Phantom groups are also stored in groups; this list lets isReady update their state and lets
	 * isLegacyMode count them.
	 */
	private Vector phantomGroups = new Vector();	// contains CBusPhantomGroup elements
	/**
	 * Set by isLegacyMode and reported by getStatus.
	 */
	private int pendingLearnCount = 0;
	/**
	 * Incremented by markChanged as group entries are created or updated, and reset to zero after
	 * a successful legacy load.
	 */
	private int changeCount = 0;
	/**
	 * Set by startLearn; the Learning and LearnGroup hooks expire a learn once 600000 ms have
	 * passed since this time.
	 */
	long lastLearnTime = 0L;

	/**
	 * learnUpdatePending and learnSourceUnit pass a finished learn from endLearn to the worker
	 * thread, which clears the flag after the match.
	 */
	private boolean learnUpdatePending = false;
	private int learnSourceUnit = 0;
	private int spareCounter = 0;

	private boolean stopRequested = false;
	private Thread thread;
	/**
	 * Static, so every application instance matches against the same database; the worker does no
	 * matching while it is null.
	 */
	private static TagDBDynamics tagDB = null;

	public static void setTagDB(TagDBDynamics _tagDB)
	{
		tagDB = _tagDB;
	}

	public CBusLightingApplication(Network2 _network, int _address, String _eventSource, String _options)
	{
		super(_network, _address, _eventSource, _options);
		properties.add(groupsProperty);
		// The hook scans the slots from 0 and reports the first empty one; if all 256 are filled
		// the stored value is left unchanged.
		freeGroupProperty = new IntParameter("FreeGroup", "The next free group address in this application", 2, 8, new ParameterHook()
		{
			@Override
			public final void beforeRead()
			{
				int count = 0;
				while (count < maxGroups)
				{
					if (groups[count] == null)
					{
						freeGroupProperty.value = count;
						break;
					}
					count++;
				}
			}
		}, 0, 0, maxGroups);
		properties.add(freeGroupProperty);
		// Reads as false once more than 600000 ms have passed since the last startLearn; the hook
		// only clears the value and never sets it.
		learningProperty = new BooleanParameter("Learning", "The state of learning in this application", 2, 8, new ParameterHook()
		{
			@Override
			public final void beforeRead()
			{
				long now = System.currentTimeMillis();
				if (now - lastLearnTime > 600000L)
					learningProperty.value = false;
			}
		}, false);
		properties.add(learningProperty);
		// After the same 600000 ms timeout the group reads as 255.
		learnGroupProperty = new IntParameter("LearnGroup", "The group currently involved in learning", 2, 8, new ParameterHook()
		{
			@Override
			public final void beforeRead()
			{
				long now = System.currentTimeMillis();
				if (now - lastLearnTime > 600000L)
					learnGroupProperty.value = 255;
			}
		}, 255, 0, maxGroups);
		properties.add(learnGroupProperty);

		// AllOn and AllOff ignore their tokens and call invokeMethod with true or false.
		allOnMethod = new ExposedMethod("AllOn", "Turn on all unprotected groups in this application", 3, new ParameterHook()
		{
			@Override
			public final MethodResult parseCommand(StringTokenizer tokens, ResponseWriter writer)
			{
				invokeMethod(true, writer);
				return new MethodResult(true);
			}
		});
		methods.register(allOnMethod);
		allOffMethod = new ExposedMethod("AllOff", "Turn off all unprotected groups in this application", 3, new ParameterHook()
		{
			@Override
			public final MethodResult parseCommand(StringTokenizer tokens, ResponseWriter writer)
			{
				invokeMethod(false, writer);
				return new MethodResult(true);
			}
		});
		methods.register(allOffMethod);
		allRampMethod = new ExposedMethod("AllRamp", "Ramp all unprotected groups in this application", 3, new AllRampMethodExposer(this));
		methods.register(allRampMethod);

		// The worker thread waits in run until endLearn wakes it.
		thread = new Thread(this, "CBusLightingApplication");
		thread.start();
	}

	@Override
	public void applyAddress(String _address, AddressMatches _result, boolean create, String creationParameters) throws AddressSyntaxException, CanNotCreateException
	{
		int range = 0;
		// "*" matches every existing group and never creates one.
		if (_address.equals("*"))
		{
			for (int i = 0; i < maxGroups; i++)
			{
				if (groups[i] != null)
					_result.add(groups[i]);
			}
		}
		else
		{
			try
			{
				// The address must parse to one number in 0..255; a NumberFormatException is
				// turned into an AddressSyntaxException.
				range = AddressResolver.parseRange(_address, 0, maxGroups - 1);
			}
			catch (NumberFormatException e)
			{
				throw new AddressSyntaxException("Invalid group address");
			}
			// An existing group is returned as it is, and creationParameters are ignored.
			if (groups[range] != null)
				_result.add(groups[range]);
			else if (create)
			{
				// null creates a plain group and "area" (any case) an area group; "auto" creates a
				// logged phantom at level 0, and any other text is parsed as an initial level
				// 0..255 for an unlogged phantom, so "128" gives a phantom at level 128.
				if (creationParameters != null)
				{
					if (creationParameters.equalsIgnoreCase("area"))
					{
						Group2 newGroup = new Group2(range, this);
						groups[range] = newGroup;
						_result.add(newGroup);
						newGroup.areaFlag = true;
					}
					else
					{
						int i = 0;
						boolean b = creationParameters.equals("auto");
						if (!b)
						{
							try
							{
								i = AddressResolver.parseRange(creationParameters, 0, 255);
							}
							catch (NumberFormatException nfe)
							{
								throw new CanNotCreateException("Bad initial level for phantom");
							}
						}
						// createPhantomGroup returns null for an out-of-range or occupied slot,
						// and then nothing is added.
						CBusPhantomGroup pGroup = createPhantomGroup(range, i, b);
						if (pGroup != null)
							_result.add(pGroup);
					}
				}
				else
				{
					Group2 newGroup = new Group2(range, this);
					groups[range] = newGroup;
					_result.add(newGroup);
				}
			}
		}
	}

	@Override
	public final boolean isReady()
	{
		// A failed legacy check returns false and leaves every state unchanged.
		if (isLegacyMode())
		{
			setState(3);
			Enumeration e = phantomGroups.elements();
			while (e.hasMoreElements())
			{
				((CBusPhantomGroup)e.nextElement()).setState(3);
			}
			return true;
		}
		return false;
	}

	@Override
	public final void onStart()
	{
	}

	@Override
	public final void onStop()
	{
	}

	private boolean isLegacyMode()
	{
		// Loads the stored entries for this application's address, bound to its tag and network.
		AddressSourceBase source = new AddressSourceBase();
		source.bind(getTag(), network);
		source.addAddress(address);
		try
		{
			source.load();
		}
		catch (CBusCommandException e)
		{
			// A load failure counts as not legacy and leaves the groups and counters untouched.
			return false;
		}
		// Legacy needs a complete load, at least three entries, and every entry decoding as a
		// learn entry.
		boolean isLegacy = true;
		if (source.incomplete)
			isLegacy = false;
		if (source.size() < 3)
			isLegacy = false;
		for (int i = 0; i < source.size(); i++)
		{
			// &= rather than && so every entry is still parsed, and its group bits applied, after
			// one has failed.
			isLegacy &= parseLearnEntry(source.get(i));
		}
		if (isLegacy)
		{
			// The pending count adds the number of phantom groups to the changes recorded while
			// parsing; changeCount is reset only on this path.
			pendingLearnCount = changeCount + phantomGroups.size();
			changeCount = 0;
		}
		return isLegacy;
	}

	private boolean parseLearnEntry(SeekerReply _cm)
	{
		// A null entry, or text shorter than six characters, is rejected.
		if (_cm == null)
			return false;
		String data = _cm.text;
		if(data.length()<6)
			return false;
		String cmd4 = data;
		// A status packet carries an eight-character prefix before the learn data, and it is
		// stripped.
		if(CBusCommand.isStatusPacket(data))
			cmd4 = data.substring(8, data.length());
		int offset;
		int count;
		int groupIndex;
		try
		{
			char typeChr = cmd4.charAt(0);
			// The first character selects the header form: for 'E' or 'F' the first byte XOR 0xE0
			// gives the count and the data starts two characters later; for 'C' or 'D' it is XOR
			// 0xC0 with no offset, so a header of "C5" gives a count of 5.
			switch(typeChr)
			{
				default:
					return false;
				case 69: // 'E'
				case 70: // 'F'
					count = CBusCommand.parseHex(cmd4.substring(0, 2)) ^ 0xe0;
					offset = 2;
					break;
				case 67: // 'C'
				case 68: // 'D'
					offset = 0;
					count = CBusCommand.parseHex(cmd4.substring(0, 2)) ^ 0xc0;
					break;
			}

			// The starting group index is the third byte after the offset.
			groupIndex = CBusCommand.parseHex(cmd4.substring(offset + 4, offset + 6));
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		// The checksum is checked over the original text using (length - 4) / 2 bytes; a failure
		// rejects the entry before any group is touched.
		if (!network.checksumValid(_cm.original, (_cm.original.length() - 4) / 2))
			return false;
		// Each byte after the group index holds four 2-bit fields: the low-nibble character at i+1
		// covers groupIndex and groupIndex+1, and the high-nibble character at i covers +2 and +3.
		// With "C5", i takes 6, 8 and 10, so three bytes cover twelve groups.
		for (int i = offset + 6; i < 2 * count + 2; i += 2)
		{
			applyGroupBits(cmd4.charAt(i + 1), groupIndex);
			applyGroupBits(cmd4.charAt(i), groupIndex + 2);
			groupIndex += 4;
		}

		return true;
	}
	private final void applyGroupBits(char _data, int _groupIndex)
	{
		// Characters above '@' are read as letters, so 'A' to 'F' give 10 to 15, and digits give 0
		// to 9.
		int value = _data > 64 ? (_data + 10) - 65 : _data - 48;
		// The low two bits are the mode for _groupIndex and bits 2 and 3 the mode for the next
		// group; a zero field is skipped. For 'B' = 11 = binary 1011, the first group gets mode 3
		// and the next gets mode 2, which sets its level to 0.
		if ((value & 3) != 0)
		{
			SysEvent.logEvent(8, 732, eventSource, "group at " + Integer.toString(_groupIndex));
			updateGroupState(_groupIndex, value & 3);
		}
		if ((value & 0xc) != 0)
		{
			SysEvent.logEvent(8, 732, eventSource, "group at " + Integer.toString(_groupIndex + 1));
			updateGroupState(_groupIndex + 1, (value & 0xc) >> 2);
		}
	}

	public final Group2 getOrCreateGroup(int _address)
	{
		// markChanged runs only when creation succeeded; createGroup refuses address 255, so null
		// is returned for it.
		if (groups[_address] == null)
		{
			if(network.verbose)
				SysEvent.logEvent(3, 830, eventSource, "new group: address=" + Integer.toString(_address) + " not defined for this application.");
			createGroup(_address);
			if(groups[_address] != null)
				markChanged();
		}
		if (groups[_address] != null)
			return groups[_address];
		return null;
	}

	private final void updateGroupState(int _address, int _mode)
	{
		// Mode 2 sets the level to 0, and any mode counts as a change for an existing or newly
		// created group.
		if (groups[_address] == null)
		{
			if (network.verbose)
				SysEvent.logEvent(3, 830, eventSource, "new group: address=" + Integer.toString(_address) + " not defined for this application.");
			createGroup(_address);
		}
		if (groups[_address] != null)
		{
			if (_mode == 2)
				groups[_address].setLevel(0);
			markChanged();
		}
	}

	@Override
	public final Group2 findUnitByRange(int _address, int _mode)
	{
		// Only addresses 0..254 are accepted here.
		if (_address < 0 || _address > 0xfe)
			return null;
		if (groups[_address] == null)
		{
			if (network.verbose)
				SysEvent.logEvent(3, 831, eventSource, "new cbus area: address=" + Integer.toString(_address) + " not defined for this network.");
			// A newly created group is flagged as an area; a non-negative mode sets level 255 for
			// mode 1 and 0 for any other mode, and a negative mode leaves the level alone.
			if (createGroup(_address))
			{
				groups[_address].areaFlag = true;
				if(_mode>=0)
					groups[_address].setLevel(_mode == 1 ? 255 : 0);
			}
		}
		if (groups[_address] != null)
		{
			// Existing and new groups both get state 3 and the same level rule, so a new group has
			// its level set twice.
			groups[_address].setState(3);
			if(_mode>=0)
				groups[_address].setLevel(_mode == 1 ? 255 : 0);
		}
		return groups[_address];
	}

	@Override
	public final Group2 findUnit(int _address)
	{
		// A plain lookup that never creates a group.
		if (_address < 0 || _address >= maxGroups)
			return null;
		else
			return groups[_address];
	}

	@Override
	public final int getStatus()
	{
		return pendingLearnCount;
	}

	private static int decodeHexDigit(char c)
	{
		return c > '@' ? (c + 10) - 65 : c - 48;
	}

	/**
	 * Refuses negative addresses, 255 and occupied slots, and returns true only when it stores a
	 * new Group2.
	 */
	public final synchronized boolean createGroup(int address)
	{
		if ((address < 0) || (address >= 255))
			return false;
		if (groups[address] != null)
			return false;
		groups[address] = new Group2(address, this);
		return true;
	}

	/**
	 * The phantom takes the application's current state and is registered in both groups and
	 * phantomGroups; unlike createGroup, address 255 is allowed.
	 */
	private synchronized CBusPhantomGroup createPhantomGroup(int _address, int _mode, boolean log)
	{
		if ((_address < 0) || (_address >= maxGroups))
			return null;
		if (groups[_address] != null)
			return null;
		CBusPhantomGroup p = new CBusPhantomGroup(_address, this, _mode);
		p.setState(getState());
		groups[_address] = p;
		phantomGroups.addElement(p);
		if (log)
			logInfo("automatic phantom group created at address " + Integer.toString(_address));
		return p;
	}

	/**
	 * Mode 1 or 2 starts a relay or dimmer learn, 128 cancels, and 129, 130 or 131 end a relay,
	 * dimmer or area learn, all logged as master; any other mode returns false with no effect.
	 */
	@Override
	public final boolean learn(int _mode, int _group, int _unit, CommandSource _source)
	{
		boolean ok = true;
		switch (_mode)
		{
			case 1:
				startLearn(_group, "relay", _unit, true, _source);
				break;

			case 2:
				startLearn(_group, "dimmer", _unit, true, _source);
				break;

			case 128:
				endLearn(_mode, _group, "cancel", _unit, true, _source);
				break;

			case 129:
				endLearn(_mode, _group, "relay", _unit, true, _source);
				break;

			case 130:
				endLearn(_mode, _group, "dimmer", _unit, true, _source);
				break;

			case 131:
				endLearn(_mode, _group, "area", _unit, true, _source);
				break;

			default:
				ok = false;
				break;
		}
		return ok;
	}

	/**
	 * Uses the same mode mapping for learn commands received from the network, logged without the
	 * master prefix.
	 */
	private boolean handleLearnCommandSlave(int _mode, int _group, int _sourceAddress, CommandSource _commandSource)
	{
		boolean ok = true;
		switch (_mode)
		{
			case 1:
				startLearn(_group, "relay", _sourceAddress, false, _commandSource);
				break;

			case 2:
				startLearn(_group, "dimmer", _sourceAddress, false, _commandSource);
				break;

			case 128:
				endLearn(_mode, _group, "cancel", _sourceAddress, false, _commandSource);
				break;

			case 129:
				endLearn(_mode, _group, "relay", _sourceAddress, false, _commandSource);
				break;

			case 130:
				endLearn(_mode, _group, "dimmer", _sourceAddress, false, _commandSource);
				break;

			case 131:
				endLearn(_mode, _group, "area", _sourceAddress, false, _commandSource);
				break;

			default:
				ok = false;
				break;
		}
		return ok;
	}

	/**
	 * The group is read from characters 6 and 7; text shorter than eight characters is logged and
	 * dropped, and unmatched codes are ignored.
	 */
	private void handleLearnString(int _num, String _commandData, int _sourceAddress, CommandSource _commandSource)
	{
		if (_commandData.length() < 8)
		{
			SysEvent.logEvent(5, 786, eventSource, "Unknown learn command: " + _commandData);
			return;
		}
		int group = CBusCommand.parseHex(_commandData.substring(6, 8));
		switch (_num)
		{
			case 1:
				startLearn(group, "relay", _sourceAddress, false, _commandSource);
				break;

			case 2:
				startLearn(group, "dimmer", _sourceAddress, false, _commandSource);
				break;

			case 128:
				endLearn(_num, group, "cancel", _sourceAddress, false, _commandSource);
				break;

			case 129:
				endLearn(_num, group, "relay", _sourceAddress, false, _commandSource);
				break;

			case 130:
				endLearn(_num, group, "dimmer", _sourceAddress, false, _commandSource);
				break;

			case 131:
				endLearn(_num, group, "area", _sourceAddress, false, _commandSource);
				break;
		}
	}

	private void startLearn(int _group, String _source, int _sourceAddress, boolean _master, CommandSource _commandSource)
	{
		// Restarts the 600000 ms window checked by the property hooks.
		lastLearnTime = System.currentTimeMillis();
		learningProperty.value = true;
		learnGroupProperty.value = _group;
		CBusUnit sourceUnit = network.getUnit(_sourceAddress);
		String msg = "";
		if (_master)
			msg = msg + "master ";
		msg = msg + "learn started type=" + _source + " group=" + Integer.toString(_group);
		if (sourceUnit != null)
			msg = msg + " sourceunit=" + sourceUnit.eventSource.getOutputName();
		if (_commandSource != null)
			msg = msg + _commandSource.describe();
		SysEvent.logEvent(5, 786, eventSource, msg);
	}

	private void endLearn(int _num, int _group, String _source, int _sourceAddress, boolean _master, CommandSource _commandSource)
	{
		// Learning is cleared at once, but LearnGroup keeps this group until the timeout hook
		// resets it.
		learningProperty.value = false;
		learnGroupProperty.value = _group;
		CBusUnit sourceUnit = network.getUnit(_sourceAddress);
		String msg = "";
		if (_master)
			msg = msg + "master ";
		msg = msg + "learn ended type=" + _source + " group=" + Integer.toString(_group);
		if (sourceUnit != null)
			msg = msg + " sourceunit=" + sourceUnit.eventSource.getOutputName();
		if (_commandSource != null)
			msg = msg + _commandSource.describe();
		SysEvent.logEvent(5, 787, eventSource, msg);
		// A cancel stops after logging and requests no database update.
		if (_num == 128)
			return;
		// The localized "learn-update" setting defaults to "yes"; any other value turns the update
		// off.
		String learnUpdate = localize("learn-update", "yes");
		if (!learnUpdate.equalsIgnoreCase("yes"))
			return;
		// Both values are set before wakeWorker, so the worker finds the request when it wakes.
		learnSourceUnit = _sourceAddress;
		learnUpdatePending = true;
		wakeWorker();
	}

	private synchronized void wakeWorker()
	{
		// Wakes the worker blocked in awaitLearnNotify; both lock this application object.
		notify();
	}

	@Override
	public final void onUpdate()
	{
		SysEvent.logEvent(3, 701, eventSource, "state=" + getStateName());
		for (int n = 0; n < maxGroups; n++)
		{
			if (groups[n] != null)
				groups[n].onUpdate();
		}
	}

	/**
	 * Rebuilt from getDefaultCount at each read.
	 */
	StringParameter groupsProperty = new StringParameter("Groups", "List of groups in this application", 2, 8, new ParameterHook()
	{
		@Override
		public final void beforeRead()
		{
			groupsProperty.value = getDefaultCount();
		}
	}, "");
	IntParameter freeGroupProperty;
	BooleanParameter learningProperty;
	IntParameter learnGroupProperty;

	public final String getDefaultCount()
	{
		// Builds a comma-separated list, so groups 0, 5 and 12 give "0,5,12" and no groups give
		// "".
		String result = "";
		for (int n = 0; n < maxGroups; n++)
		{
			if (groups[n] != null)
				result = result + Integer.toString(n) + ",";
		}
		if (result.length() > 1)
			return result.substring(0, result.length() - 1);
		else
			return result;
	}

	@Override
	public final void invokeMethod(boolean _on, ResponseWriter _writer)
	{
		// A null writer is replaced by one built with no command source, so getOwner can still be
		// called.
		if (_writer == null)
			_writer = new ResponseWriter((CommandSource)null);

		int n = 0;
		// Covers addresses 0..254 and skips protected groups; turning on skips priority 255 and
		// turning off skips priority 0.
		while (n < 255)
		{
			if (groups[n] != null)
			{
				if (_on)
				{
					if (groups[n].getPriority() != 255 && !groups[n].protectedFlag.value)
						groups[n].turnOn(_writer.getOwner(), false);
				}
				else if (groups[n].getPriority() != 0 && !groups[n].protectedFlag.value)
					groups[n].turnOff(_writer.getOwner(), false);
			}
			n++;
		}
	}

	@Override
	public final void invokeMethodWithArgs(StringTokenizer _params, ResponseWriter _writer) throws MethodParameterException
	{
		if (_writer == null)
			_writer = new ResponseWriter((CommandSource)null);
		int level, time;
		try
		{
			// Level and then time are parsed from the same tokenizer, each failure giving its own
			// MethodParameterException.
			level = AddressResolver.parseLevel(_params);
		}
		catch (NumberFormatException nfe)
		{
			throw new MethodParameterException("Bad level");
		}
		try
		{
			time = AddressResolver.parseTime(_params, true);
		}
		catch (NumberFormatException nfe)
		{
			throw new MethodParameterException("Bad time");
		}

		// Ramps every unprotected group in 0..254; priority is not checked here, unlike
		// invokeMethod.
		int i = 0;
		while (i < 255)
		{
			if (groups[i] != null)
			{
				if (!groups[i].protectedFlag.value)
					groups[i].ramp(level, time, false, _writer.getOwner());
			}
			i++;
		}
	}

	@Override
	public final String getStatusText()
	{
		return getDefaultCount();
	}

	private ExposedMethod allOnMethod;
	private ExposedMethod allOffMethod;
	private ExposedMethod allRampMethod;

	private final void markChanged()
	{
		changeCount++;
	}

	@Override
	protected boolean handleResponse(String _response, int _sourceAddress, CommandSource[] _commandSource)
	{
		// Each command starts with a command byte a and a group byte l, so at least four hex
		// characters must remain.
		boolean result = true;
		int index = 0;
		int max = _response.length();
		int rampTime = 0;
		CommandSequence src = new CommandSequence(_commandSource);
		while (index <= max - 4)
		{
			int a = 0;
			int l = 0;
			try
			{
				a = CBusCommand.parseHex(_response.substring(index, index + 2));
				l = CBusCommand.parseHex(_response.substring(index + 2, index + 4));
			}
			catch (NumberFormatException e)
			{
				SysEvent.logEvent(4, 824, eventSource, "bad SAL response: " + _response);
				return false;
			}
			// When the top three bits are 0xA0 the command is a label, and when they are 0xC0 a
			// unicode label; the handlers return the index after the label, or a negative value
			// that aborts the whole response.
			if ((a & 0xe0) == 160)
			{
				int i = handleSalLabel(_response, a, index, _sourceAddress, src.advance());
				if (i < 0)
					return false;
				index = i;
			}
			else if ((a & 0xe0) == 192)
			{
				int i = handleSalUnicodeLabel(_response, a, index, _sourceAddress, src.advance());
				if (i < 0)
					return false;
				index = i;
			}
			else
			{
				int b = 0;
				switch (a)
				{
					default:
						SysEvent.logEvent(4, 824, eventSource, "unknown SAL command: " + _response);
						return false;
					case 9: // '\t'
						Group2 group = findUnit(l);
						if (group == null)
							SysEvent.logEvent(4, 825, eventSource, "response for unknown group " + Integer.toString(l) + " :" + _response);
						else
							group.terminateRamp(_sourceAddress, src.advance());
						index += 4;
						continue;
					case 1: // '\001'
						b = 0;
						// On and off are instant; the time of a ramp earlier in the same message
						// was carried over to them.
						rampTime = 0;
						index += 4;
						break;
					// Sets full level 255 at once.
					case 121:
						b = 255;
						rampTime = 0;
						index += 4;
						break;
					// A learn command needs eight characters, with its group in the third byte;
					// the slave handler's result is returned directly, so commands after it are
					// not processed.
					case 3: // '\003'
						if (index + 8 > max)
						{
							SysEvent.logEvent(4, 824, eventSource, "unknown response (malformed learn): " + _response);
							return false;
						}
						int group2 = 0;
						try
						{
							group2 = CBusCommand.parseHex(_response.substring(index + 4, index + 6));
						}
						catch (NumberFormatException e)
						{
							SysEvent.logEvent(4, 824, eventSource, "unknown response (malformed learn): " + _response);
							return false;
						}
						return handleLearnCommandSlave(l, group2, _sourceAddress, src.advance());
					// Ramp codes run from 2 in steps of 8; the third byte is the target level and
					// the time comes from rampTimes. For "0A0780", a = 10 and l = 7, so the level
					// is 0x80 = 128, the time is 4 and six characters are consumed.
					case 2: // '\002'
					case 10: // '\n'
					case 18: // '\022'
					case 26: // '\032'
					case 34: // '"'
					case 42: // '*'
					case 50: // '2'
					case 58: // ':'
					case 66: // 'B'
					case 74: // 'J'
					case 82: // 'R'
					case 90: // 'Z'
					case 98: // 'b'
					case 106: // 'j'
					case 114: // 'r'
					case 122: // 'z'
						try
						{
							b = CBusCommand.parseHex(_response.substring(index + 4, index + 6));
							rampTime = getRampTime(a);
							index += 6;
							break;
						}
						catch (Exception e)
						{
							SysEvent.logEvent(4, 824, eventSource, "unknown response: " + _response);
							return false;
						}
				}
				// An unknown group gets a logged phantom at level 0 when
				// "lighting.auto-phantom-groups" is "yes", the default; otherwise it is logged and
				// skipped, and the index has already moved past the command.
				Group2 group = findUnit(l);
				if (group == null)
				{
					if(network.getSetting("lighting.auto-phantom-groups", "yes").equalsIgnoreCase("yes"))
					{
						group = createPhantomGroup(l, 0, true);
					}
					else
					{
						SysEvent.logEvent(4, 825, eventSource, "response for unknown group " + Integer.toString(l) + " :" + _response);
						continue;
					}
				}
				if(group!=null)
					group.applyLevel(b, _sourceAddress, rampTime, src.advance());
			}
		}

		// Reached only after the whole response has been parsed; every failure returns early with
		// false.
		return result;
	}

	/**
	 * Indexed by the ramp command byte; only the sixteen codes set in the static block are
	 * non-zero, so getRampTime(10) returns 4.
	 */
	private static int rampTimes[] = new int[256];

	private static int getRampTime(int _type)
	{
		return rampTimes[_type];
	}

	static
	{
		rampTimes[2] = 0;
		rampTimes[10] = 4;
		rampTimes[18] = 8;
		rampTimes[26] = 12;
		rampTimes[34] = 20;
		rampTimes[42] = 30;
		rampTimes[50] = 40;
		rampTimes[58] = 60;
		rampTimes[66] = 90;
		rampTimes[74] = 120;
		rampTimes[82] = 180;
		rampTimes[90] = 300;
		rampTimes[98] = 420;
		rampTimes[106] = 600;
		rampTimes[114] = 900;
		rampTimes[122] = 1020;
	}

	/**
	 * Worker thread for database matches.
	 */
	@Override
	public void run()
	{
		// Loops forever; an interruption is ignored and treated like a wake-up.
		while (true)
		{
			try
			{
				awaitLearnNotify();
			}
			catch (InterruptedException e)
			{
			}
			// The flag is cleared only after a match runs, so without tagDB the request stays
			// pending until a later wake-up finds tagDB set.
			if (learnUpdatePending && tagDB != null)
			{
				if (tagDB != null)
					tagDB.matches(this, learnSourceUnit);
				learnUpdatePending = false;
			}
		}
	}

	private synchronized void awaitLearnNotify() throws InterruptedException
	{
		// wait releases the monitor so that wakeWorker can call notify.
		wait();
	}

	/**
	 * Passes AllRamp's tokens to invokeMethodWithArgs; a MethodParameterException propagates to
	 * the caller.
	 */
	static class AllRampMethodExposer extends ParameterHook {

		private CBusLightingApplication application;

		AllRampMethodExposer(CBusLightingApplication c)
		{
			application = c;
		}

		@Override
		public final MethodResult parseCommand(StringTokenizer cmd, ResponseWriter out) throws MethodParameterException
		{
			this.application.invokeMethodWithArgs(cmd, out);
			return new MethodResult(true);
		}
	}
}
