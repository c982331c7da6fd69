/*
 * Represents a DIN output unit whose terminals are CBusDinProTerminal objects, and refreshes their
 * state from the network through a series of reads. readFlags stores a four-value reply into
 * changeCount, levelRange and mainsLevel. The boolean parameter hooks and getScore read those
 * fields later, so the parameters reflect the last successful flag read. Each per-terminal read
 * passes its reply through adjustLevels and applies it only if the length equals terminalCount;
 * otherwise it logs an event. checkAll and isValid combine step results with the non-short-circuit
 * &=, so every step still runs after an earlier one fails.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;

import java.math.BigInteger;

import unnamed.Address;
import unnamed.BooleanParameter;
import unnamed.ParameterHook;
import unnamed.UnitStatusRequest;

public class CBusDinProOutputUnit extends CBus2OutputUnit
{
	private String unitLabel = null;

	/**
	 * Unit flag bits from the first value of the flags reply in readFlags: bit 0 clock generator,
	 * bit 2 local toggle, bit 4 remote on, bit 5 remote off, bit 6 restrike timing.
	 */
	int changeCount = 0;

	/**
	 * Filled from the second and third values of the flags reply; it keeps its last values when a
	 * flag read fails.
	 */
	private int[] levelRange =
	{ 0, 0 };

	/**
	 * Fourth value of the flags reply; any value above zero makes MainsPresent read yes.
	 */
	int mainsLevel = 0;

	/**
	 * Scaled voltage set by readVoltage and returned by getNetVoltage once currentValid is true.
	 */
	private int currentReading = 0;

	private String unitTypeName;

	private boolean currentValid = false;

	private long lastUpdateTime;

	// PARAMETERS/////////////////////////////////////////////////////////////
	BooleanParameter clockGenActive2 = new BooleanParameter(
			"ClockGenActive",
			"If set to yes, unit is generating clock",
			3,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					// Derived from bit 0 on every read, so the value is only as current as the
					// last successful readFlags call.
					clockGenActive2.value = (changeCount & 1) > 0;
				}
			}, false);

	/**
	 * Built in both constructors with a hook that tests bit 2 of changeCount; the next two
	 * parameters test bits 4 and 5, and MainsPresent tests mainsLevel.
	 */
	BooleanParameter localToggleActive;

	BooleanParameter remoteOnActive;

	BooleanParameter remoteOffActive;

	BooleanParameter mainsPresent;

	/**
	 * Detection-time constructor: adds the five flag parameters to properties, then builds
	 * numberOfTerminals terminals.
	 */
	public CBusDinProOutputUnit(CBusNetwork net, int addr, String name,
			String detectedPart, int flags, int numberOfTerminals,
			int networkType)
	{
		super(net, addr, name, detectedPart, flags, numberOfTerminals,
				networkType);

		this.properties.add(clockGenActive2);

		localToggleActive = new BooleanParameter(
				"LocalToggleActive",
				"If set to yes, local toggle is active for the unit",
				3,
				8,
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						localToggleActive.value = (changeCount & 4) > 0;
					}
				}, false);
		this.properties.add(localToggleActive);

		remoteOnActive = new BooleanParameter(
				"RemoteOnActive",
				"If set to yes, the remote on is active for this unit",
				3,
				8,
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						remoteOnActive.value = (changeCount & 16) > 0;
					}
				}, false);
		this.properties.add(remoteOnActive);

		remoteOffActive = new BooleanParameter(
				"RemoteOffActive",
				"If set to yes, the remote off is active for this unit",
				3,
				8,
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						remoteOffActive.value = (changeCount & 32) > 0;
					}
				}, false);
		this.properties.add(remoteOffActive);

		mainsPresent = new BooleanParameter(
				"MainsPresent",
				"If set to yes, then mains power is available to the unit",
				3,
				8,
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						mainsPresent.value = mainsLevel > 0;
					}
				}, false);
		this.properties.add(mainsPresent);

		createTerminals(numberOfTerminals);
	}

	/**
	 * Database constructor: adds the same parameters, fixes groupSlotCount at 16 (the number of
	 * group values checkLoad reads), records the device type string and then builds the terminals.
	 */
	public CBusDinProOutputUnit(int dbIndex, CBusNetwork net, int maxTerminals,
			String defTypeStr)
	{
		super(dbIndex, net);

		this.properties.add(clockGenActive2);

		localToggleActive = new BooleanParameter(
				"LocalToggleActive",
				"If set to yes, local toggle is active for the unit",
				3,
				8,
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						localToggleActive.value = (changeCount & 4) > 0;
					}
				}, false);
		this.properties.add(localToggleActive);

		remoteOnActive = new BooleanParameter(
				"RemoteOnActive",
				"If set to yes, the remote on is active for this unit",
				3,
				8,
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						remoteOnActive.value = (changeCount & 16) > 0;
					}
				}, false);
		this.properties.add(remoteOnActive);

		remoteOffActive = new BooleanParameter(
				"RemoteOffActive",
				"If set to yes, the remote off is active for this unit",
				3,
				8,
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						remoteOffActive.value = (changeCount & 32) > 0;
					}
				}, false);
		this.properties.add(remoteOffActive);

		mainsPresent = new BooleanParameter(
				"MainsPresent",
				"If set to yes, then mains power is available to the unit",
				3,
				8,
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						mainsPresent.value = mainsLevel > 0;
					}
				}, false);
		this.properties.add(mainsPresent);

		groupSlotCount = 16;
		this.deviceType = defTypeStr;

		createTerminals(maxTerminals);
	}

	/**
	 * Always replaces the terminal array with a fresh 16-slot array. Only counts from 1 to 16 set
	 * terminalCount and create terminals. For 0 or 17, terminalCount is left as it was and every
	 * slot stays null.
	 */
	public synchronized void createTerminals(int maxTerminals)
	{
		terminals = new CBusDinProTerminal[16];
		if (maxTerminals > 0 && maxTerminals < 17)
		{
			terminalCount = maxTerminals;
			for (int x = 0; x < terminalCount; x++)
				{
					if (terminals[x] == null)
						terminals[x] = new CBusDinProTerminal(this, x);
				}
		}
	}

	/**
	 * Returns false here, so getScore honours the local-toggle bit and readOutputLevels takes the
	 * array-query path.
	 */
	protected boolean getOwner()
	{
		return false;
	}

	/**
	 * Returns false here, so checkAll and isValid read flags instead of current sense.
	 */
	protected boolean getLabel2()
	{
		return false;
	}

	/**
	 * Picks the level a terminal settles on. When the local-toggle bit (value 4) of changeCount is
	 * set, it keeps the current level curr. Otherwise a requested level below min gives 0 and any
	 * other level passes through. With min 20, check 10 gives 0 and check 30 gives 30; max is not
	 * used.
	 */
	@Override
	public int getScore(int curr, int check, int min, int max)
	{
		if (!getOwner())
			{
				if ((changeCount & 4) != 0)
					{
						return curr;
					}
			}

		if (check < min)
			return 0;
		else
			return check;
	}

	/**
	 * On a missing reply, or a length different from terminalCount, it logs event 781 and leaves
	 * every terminal level unchanged.
	 */
	private void readNetworkLevels(Address addr)
	{
		int[] levels;

		if ((levels = adjustLevels(new UnitStatusRequest().queryValues(addr,
				network, address))) == null)
			{
				SysEvent
						.logEvent(
								8,
								781,
								network.eventSource,
								"No network levels available for unit:"
										+ Integer.toString(address));
				return;
			}
		if (levels.length != terminalCount)
			{
				SysEvent
						.logEvent(
								8,
								781,
								network.eventSource,
								"Terminal count does not match for unit:"
										+ Integer.toString(address));
				return;
			}
		for (int x = 0; x < terminalCount; x++)
			terminals[x].setLevel(levels[x]);

	}

	/**
	 * Returns false with no network, and returns true without querying when rev is below
	 * network.outputVersion; only newer revisions read output levels.
	 */
	public final boolean queryUnit(Address addr, int rev)
	{
		if (network != null)
			{
				if (rev >= network.outputVersion)
					return readOutputLevels(addr);
				else
					return true;

			}
		return false;
	}

	public final boolean readOutputLevels(Address addr)
	{
		UnitStatusRequest oob = new UnitStatusRequest();
		int[] levels;

		// With getOwner false, the array form of the status query is used; otherwise the values
		// form is used.
		if (!getOwner())
			{
				levels = adjustLevels(oob.queryArray(addr, network, address, 6));
			}
		else
			{
				levels = adjustLevels(oob.queryValues(addr, network, address));
			}

		if (levels == null)
			{
				SysEvent
						.logEvent(
								8,
								781,
								network.eventSource,
								"No output levels available for unit:"
										+ Integer.toString(address));
				return false;
			}
		if (levels.length != terminalCount)
			{
				SysEvent
						.logEvent(
								8,
								781,
								network.eventSource,
								"Terminal count does not match for unit:"
										+ Integer.toString(address));
				return false;
			}
		// Applied only after both checks pass, so a rejected reply never updates some terminals
		// and not others.
		for (int x = 0; x < terminalCount; x++)
			terminals[x].setLevel(levels[x]);
		return true;
	}

	public final boolean readOutputThresholds(Address addr)
	{
		int[] levels;

		// Each value becomes a terminal's minLevel, which getScore and the relay's onTick compare
		// against.
		if ((levels = adjustLevels(readFirmware(addr, 0x0d))) == null)
			{
				SysEvent
						.logEvent(
								8,
								782,
								network.eventSource,
								"No output thresholds available for unit:"
										+ Integer.toString(address));
				return false;
			}
		if (levels.length != terminalCount)
			{
				SysEvent
						.logEvent(
								8,
								782,
								network.eventSource,
								"Min level terminal count does not match for unit:"
										+ Integer.toString(address));
				return false;
			}
		for (int x = 0; x < terminalCount; x++)
			{
				int value = levels[x];
				setTerminalMinLevel(x, value);
			}
		return true;
	}

	/**
	 * Counts a change only when the stored minimum actually differs, so re-reading identical
	 * thresholds reports no changes.
	 */
	private boolean setTerminalMinLevel(int idx, int value)
	{
		if (terminals[idx].minLevel != value)
			{
				incrementChanges();
				terminals[idx].minLevel = value;
				return true;
			}
		else
			return false;
	}

	@Override
	public boolean checkLoad(Address addr)
	{
		int values[];

		// A null reply is logged with the same event and message as a length mismatch.
		if ((values = readBytes(addr, 0x11, groupSlotCount, false)) == null)
			{
				SysEvent
						.logEvent(
								8,
								783,
								network.eventSource,
								"Group Value count does not match for unit:"
										+ Integer.toString(this.address));
				return false;
			}

		if (values.length != groupSlotCount)
			{
				SysEvent
						.logEvent(
								8,
								783,
								network.eventSource,
								"Group Value count does not match for unit:"
										+ Integer.toString(this.address));
				return false;
			}

		// slots must hold at least groupSlotCount entries; each slot gets the raw value read.
		for (int x = 0; x < groupSlotCount; x++)
			{
				slots[x].setValue(values[x]);

				// groupTargets entries may be null; only the slots that exist are updated.
				if (groupTargets[x] != null)
					groupTargets[x].setLevel(values[x]);
			}

		return true;
	}

	/**
	 * Same gating as queryUnit, checked against network.currentSenseVersion.
	 */
	public final boolean checkCurrentSense(Address addr, int rev)
	{
		if (network != null)
			{
				if (rev >= network.currentSenseVersion)
					return readCurrentSense(addr);
				else
					return true;
			}
		return false;
	}

	public final boolean readCurrentSense(Address addr)
	{
		UnitStatusRequest oob = new UnitStatusRequest();
		int[] levels;

		if ((levels = adjustLevels(oob.queryArray(addr, network, address, 15))) == null)
			{
				SysEvent
						.logEvent(
								8,
								784,
								network.eventSource,
								"No current sense levels available from unit:"
										+ Integer.toString(address));
				return false;
			}
		if (levels.length != terminalCount)
			{
				SysEvent
						.logEvent(
								8,
								784,
								network.eventSource,
								"Current sense does not match for unit:"
										+ Integer.toString(address));
				return false;
			}
		// Sense values go into each terminal's override level, which its Current parameter then
		// reports instead of -1.
		for (int x = 0; x < terminalCount; x++)
			{
				terminals[x].setOverrideLevel(levels[x]);
			}
		return true;
	}

	/**
	 * Runs the full refresh in a fixed order, so output levels are queried after thresholds, logic
	 * assignments and flags have been read. A failed step makes the result false but does not stop
	 * later steps.
	 */
	@Override
	public boolean checkAll(Address addr, int rev)
	{
		boolean retOk = true;
		retOk &= checkNetworkAddress(addr);
		retOk &= checkAddressRange(addr, rev);
		retOk &= readGroupAddresses(addr);
		retOk &= checkSupplied(addr, rev);
		retOk &= readOutputThresholds(addr);
		retOk &= readLogicAssignments(addr);
		retOk &= readExtended(addr);

		if (getLabel2())
			{
				retOk &= checkCurrentSense(addr, rev);
			}
		else
			{
				retOk &= checkConfigThreshold(addr, rev);
			}

		retOk &= queryUnit(addr, rev);
		retOk &= checkExtended(addr, rev);
		return retOk;
	}

	boolean readExtended(Address addr)
	{
		return true;
	}

	/**
	 * Stores each terminal's assignment and counts a change for each one that differs. A length
	 * mismatch returns false without logging and without updating any terminal.
	 */
	boolean readLogicAssignments(Address addr)
	{
		int logicassign[];

		if ((logicassign = adjustLevels(readFirmware(addr, 0x0b))) == null)
			{
				SysEvent.logEvent(8, 782, network.eventSource,
						"No logic assignments available for unit:"
								+ Integer.toString(address));
				return false;
			}
		if (logicassign.length != terminalCount)
			return false;
		else
			{
				for (int x = 0; x < terminalCount; x++)
					{
						CBusDinProTerminal t = (CBusDinProTerminal) terminals[x];
						if (t.setLogicAssignment(logicassign[x]))
							incrementChanges();
					}
				return true;
			}
	}

	/**
	 * Same gating as queryUnit, checked against network.flagsVersion.
	 */
	public final boolean checkConfigThreshold(Address addr, int rev)
	{
		if (network != null)
			{
				if (rev >= network.flagsVersion)
					return readFlags(addr);
				else
					return true;
			}
		return false;
	}

	@Override
	protected final boolean readFlags(Address addr)
	{
		UnitStatusRequest uSReq = new UnitStatusRequest();
		int[] oneWayOutputUnitFlags;

		// Expects exactly four 16-bit values: the flag word, the two range values and the mains
		// level. On null or any other count, nothing is stored and false is returned.
		if ((oneWayOutputUnitFlags = uSReq.queryValues16(addr, network, address)) == null)
			return false;

		if (oneWayOutputUnitFlags.length != 4)
			return false;
		changeCount = oneWayOutputUnitFlags[0];
		levelRange[0] = oneWayOutputUnitFlags[1];
		levelRange[1] = oneWayOutputUnitFlags[2];
		mainsLevel = oneWayOutputUnitFlags[3];
		return true;
	}

	/**
	 * The reply must be exactly five characters long; Integer.parseInt throws
	 * NumberFormatException if either part it reads is not a number.
	 */
	@Override
	public final boolean readVoltage(Address addr)
	{
		String voltStr = "";
		UnitStatusRequest uSReq = new UnitStatusRequest();
		if ((voltStr = uSReq.queryText07(addr, network, address)) == null)
			{
				return false;
			}
		if (voltStr.length() != 5)
			return false;

		// whole part from the first two characters, tenths from the last one
		double voltage = Integer.parseInt(voltStr.substring(0, 2))
				+ (Integer.parseInt(voltStr.substring(4, 5)) / 10.0);

		// Scales by 6.375 and truncates. A reply starting with 24 and ending with 5 gives 24.5,
		// then 156.1875, stored as 156.
		currentReading = (new Double(voltage * 6.375).intValue());
		currentValid = true;
		return true;
	}

	private String getValues()
	{
		return "(name=" + name + " type=" + unitTypeName + " version="
				+ firmwareVersion + ")";
	}

	// decodes eight 6-bit characters from a hex string; 0x1E maps to a space
	private static String passThrough(String str)
	{
		// str must be hexadecimal or this constructor throws NumberFormatException; only its low
		// 48 bits are used.
		BigInteger a = new BigInteger(str, 16);
		BigInteger b = new BigInteger("3F", 16);
		char[] o = new char[8];
		char chr;
		int ret;
		// Takes the lowest six bits first and fills the array from the end, so the result reads
		// from the most significant group. Any value other than 0x1E is offset from '!', giving
		// '!' for 0 and 'A' for 32.
		for (int x = 0; x < 8; x++)
			{
				ret = a.and(b).intValue();
				a = a.shiftRight(6);
				if ((chr = (char) (ret & 0x3F)) == 0x1E)
					{
						o[7 - x] = ' ';
					}
				else
					o[7 - x] = (char) (chr + '!');
			}
		return new String(o);
	}

	/**
	 * Identity hook applied to every level array read here; since it is protected and not final, a
	 * subclass can override it to reshape replies before the terminalCount check.
	 */
	protected int[] adjustLevels(int[] levels)
	{
		return levels;
	}

	/**
	 * Lighter check than checkAll: reads flags (or current sense) and then output levels, and
	 * attempts both even if the first fails.
	 */
	@Override
	protected boolean isValid(Address addr)
	{
		boolean success = true;

		if (getLabel2())
			{
				success &= readCurrentSense(addr);
			}
		else
			{
				success &= readFlags(addr);
			}

		success &= readOutputLevels(addr);
		return success;
	}

	/**
	 * Returns -2 until readVoltage has succeeded at least once, then the last scaled reading.
	 */
	@Override
	public final int getNetVoltage()
	{
		if (currentValid)
			return currentReading;
		return -2;
	}
}
