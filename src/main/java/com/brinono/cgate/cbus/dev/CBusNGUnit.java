/*
 * Unit type that reads its memory in frames of at most 12 bytes and keeps parameter reads in a
 * ProgramBlockList cache. readBytes uses a CommandEncoder or a RunFlagPacket for each frame and
 * returns null if any frame fails. readParameters serves cached blocks when the network caches
 * parameters and otherwise reads directly, storing the result either way. Flag reads always
 * succeed, and the current check covers only the network address.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.CommandEncoder;
import unnamed.ProgramBlockEntry;
import unnamed.ProgramBlockList;
import unnamed.RunFlagPacket;

public class CBusNGUnit extends CBus2Unit
{
	private boolean initialized;
	
	@Override
	protected int getPageSize()
	{
		return 41;
	}
	
	public CBusNGUnit(CBusNetwork network, int address, String model, String description, int flags, int applications, int guide)
	{
		super(network, address, model, description, flags, applications, guide);
	}
	
	public CBusNGUnit(int address, CBusNetwork network)
	{
		super(address, network);
	}
	
	@Override
	public boolean checkCurrent(Address address)
	{
		boolean ok = true;
		
		ok &= checkNetworkAddress(address);
		
		return ok;
	}
	
	@Override
	final boolean readFlags(Address address)
	{
		return true;
	}


	@Override
	public final int[] readBytes(Address address, int start, int count, boolean inhibit_cmd_type_byte)
	{
		int[] bytes = new int[count];
		int position = 0;
		// scan is the next address to read and position is the next free index in bytes; a count
		// of 30 from 100 reads 12 at 100, 12 at 112 and 6 at 124.
		int scan = start;
		int left = count;
		while (left > 0)
		{
			// read in blocks of at most 12 bytes
			int nibble = left;
			if (nibble > 12) {
				nibble = 12;
			}
			int[] frame = null;
			
			// The flag picks the command type; both branches request the same start and length.
			if (inhibit_cmd_type_byte)
			{
				CommandEncoder ce = new CommandEncoder();
				ce.context = address;
				ce.setNetwork(this.network);
				ce.setupReply(this.address, scan, nibble);
				try
				{
					ce.send();
				}
				catch (CBusCommandException cce)
				{
					// A failed send, a missing reply or a short frame abandons the whole read with
					// null, and frames already copied are discarded.
					return null;
				}
				if (!ce.hasResponse()) {
					return null;
				}
				frame = ce.readRange(scan, nibble);
				if ((frame == null) || (frame.length != nibble)) {
					return null;
				}
			}
			else
			{
				RunFlagPacket rc = new RunFlagPacket();
				rc.context = address;
				rc.setNetwork(this.network);
				rc.setup(this.address, scan, nibble);
				try
				{
					rc.send();
				}
				catch (CBusCommandException cce)
				{
					return null;
				}
				if (!rc.hasResponse()) {
					return null;
				}
				frame = rc.readRange(scan, nibble);
				if ((frame == null) || (frame.length != nibble)) {
					return null;
				}
			}
			System.arraycopy(frame, 0, bytes, position, nibble);
			
			scan += nibble;
			left -= nibble;
			position += nibble;
		}
		return bytes;
	}

	@Override
	public final int[] readParameters(Address address, int start, int count)
	{
		// The cache is created on first use.
		if (this.dataCache == null) {
			this.dataCache = new ProgramBlockList();
		}
		if (this.network.cacheParameters)
		{
			ProgramBlockEntry pbe;
			// The lookup passes type 1 and the start address; count is not passed.
			if ((pbe = this.dataCache.find(1, start)) != null) {
				return pbe.data;
			}
			int[] values;
			if ((values = readBlock(address, start, count)) != null) {
				this.dataCache.addOrReplace(new ProgramBlockEntry(1, start, values));
			}
			return values;
		}
		int[] values;
		// Without network caching the read goes through readBytes on the encoder path, and its
		// result is still stored in the cache.
		if ((values = readBytes(address, start, count, true)) != null) {
			this.dataCache.addOrReplace(new ProgramBlockEntry(1, start, values));
		}
		return values;
	}
}
