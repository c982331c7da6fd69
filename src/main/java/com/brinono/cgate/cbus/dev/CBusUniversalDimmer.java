/*
 * Models a universal dimmer unit whose terminals are CBusUniversalTerminal objects, each fed a raw
 * status value taken from one unit-wide status query. createTerminals must run before validation,
 * because readTerminalStates casts every slot up to terminalCount to CBusUniversalTerminal. During
 * isValid the inherited checks run and then one queryValues23 reply is split across the terminals,
 * one value per terminal in index order.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.UnitStatusRequest;

/**
 * <p>Class for universal dimmers</p>
 *
 */
public class CBusUniversalDimmer extends CBusDinProDimmerUnit
{
	public CBusUniversalDimmer (CBusNetwork owner, int unitAddress, String identity, String manufacturer, int appId, int retries, int timeout)
	{
		super (owner, unitAddress, identity, manufacturer, appId, retries, timeout);
	}
	
	public CBusUniversalDimmer(int unitType, CBusNetwork owner, int unitAddress, String name)
	{
		super (unitType, owner, unitAddress, name);
	}
	
	/** {@inheritDoc} */
	@Override
	public synchronized void createTerminals(int terminalCount)
	{
		// The array always has 16 slots. A count outside 1..16 leaves every slot empty and keeps
		// the previous terminalCount.
		terminals = new CBusUniversalTerminal[16];
		if (terminalCount > 0 && terminalCount < 17)
		{
			this.terminalCount = terminalCount;
			for (int i = 0; i < this.terminalCount; i++)
			{
				if (terminals[i] == null)
				{
					terminals[i] = new CBusUniversalTerminal(this, i);
				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected final boolean readStatus(Address addr)
	{
		boolean verified = true;
		verified &= super.readStatus(addr);
		return verified;
	}
	
	/** {@inheritDoc} */
	@Override
	protected final boolean isValid(Address addr)
	{
		boolean verified = true;
		verified &= super.isValid(addr);
		// The non-short-circuit &= means terminal states are still read when the inherited check
		// fails, so terminal status stays current either way.
		verified &= readTerminalStates(addr);
		return verified;
	}
	
	/** read the status of all terminals */
	protected boolean readTerminalStates (Address addr)
	{
		UnitStatusRequest byte_state_req = new UnitStatusRequest();
		int[] deltas = byte_state_req.queryValues23(addr, this.network, this.address);
		// Only a reply with exactly one value per terminal is used; for four terminals, four
		// values go to terminals 0-3. Any other length leaves all statuses as they were.
		if (deltas != null && deltas.length == this.terminalCount)
		{
			for (int i = 0; i < this.terminalCount; i++)
			{
				CBusUniversalTerminal terminal = (CBusUniversalTerminal)terminals[i];
				terminal.setStatus (deltas[i]);
			}
			return true;
		}
		return false;
	}
	
}
