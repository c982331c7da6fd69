/*
 * Tracks address seeker commands, each started on its own thread, and answers questions about them
 * while they run: whether any are still pending, which one shows a problem, what each one
 * reported, and which serial numbers were found. Seekers enter through startSeeker or startCommand
 * and leave through removeCompleted, removeSeeker or clearSeekers; each query walks the shared
 * seekers list in the order the seekers were added. collectSerials also fills serialsCollection
 * with one entry per address, so an address is reported at most once across repeated calls.
 */
package com.brinono.cgate.cbus.core;

import com.brinono.cgate.cbus.core.CBusUnitAddressSeekerBaseCommand.SeekerResponse;
import com.brinono.cgate.sys.SysEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.Address;
import unnamed.Network2;
import unnamed.OldFirmwareAddressSeeker;
import unnamed.PathSegmentReplacer;
import unnamed.SerialNumber;
import unnamed.SlotTable;
import unnamed.UniqueAddressSeeker;

public class CBusUnitAddressSeekerBundle {
	
	/**
	 * Holds both running and finished seekers; several methods cast every element to
	 * CBusUnitAddressSeekerBaseCommand, so only such objects may be added.
	 */
	public ArrayList seekers;
	/**
	 * One PathSegmentReplacer per seeker address, created by collectSerials; an entry's presence
	 * marks that address's serials as already reported.
	 */
	public UnitAddressSerialsCollection serialsCollection;
	private Network2 n2;
	private Address callback;

	public CBusUnitAddressSeekerBundle(Network2 n2, Address callback) {
		seekers = new ArrayList();
		serialsCollection = new UnitAddressSerialsCollection();
		this.n2 = n2;
	}
	
	/**
	 * The seeker is added to the list before its thread starts, so queries made straight after
	 * this call already see it; the returned seeker keeps running in the background.
	 */
	public final OldFirmwareAddressSeeker startSeeker(int address, Address callback) {
		OldFirmwareAddressSeeker seeker = new OldFirmwareAddressSeeker(callback, n2, address);
		seekers.add(seeker);
		Thread t = new Thread(seeker);
		t.start();
		return seeker;
	}
	
	public final void startCommand(UniqueAddressSeeker reason) {
		seekers.add(reason);
		Thread t = new Thread(reason);
		t.start();
	}		
	
	/**
	 * Returns the first seeker, in start order, whose getCommand() is false and whose response is
	 * DUPLICATES, OLD, or SINGLE while the slot table marks that address as faulted; returns null
	 * when none qualifies. For example, a SINGLE response at an address whose slot is not faulted
	 * is passed over.
	 */
	public final OldFirmwareAddressSeeker findProblemSeeker(SlotTable exclude) {
		log("Unravel DEBUG: checking seekers...");
		for (Object o : seekers) {
			if (o instanceof CBusUnitAddressSeekerBaseCommand) {
				OldFirmwareAddressSeeker seeker = (OldFirmwareAddressSeeker)o;
				log("Unravel DEBUG: checking seeker at address " + seeker.execute());
				if (!seeker.getCommand()) {
					boolean isFaulted = exclude.getSlot(seeker.execute()).faulted;
					SeekerResponse r = seeker.getError();
					if (r == SeekerResponse.DUPLICATES ||
							(r == SeekerResponse.SINGLE && isFaulted) ||
							r == SeekerResponse.OLD) {
						log("Unravel DEBUG: problem seeker detected at address " + seeker.execute());
						return seeker;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Removes every seeker whose getCommand() is true, through the iterator's own remove so the
	 * list can shrink during the walk without ConcurrentModificationException.
	 */
	public final void removeCompleted() {
		Iterator iterator = seekers.iterator();
		while (iterator.hasNext()) {
			CBusUnitAddressSeekerBaseCommand seeker = (CBusUnitAddressSeekerBaseCommand)iterator.next();
			if (seeker.getCommand()) {
				iterator.remove();
			}
		}
	}
	
	public final void clearSeekers() {
		seekers.clear();
	}	
	
	public final void removeSeeker(OldFirmwareAddressSeeker seeker) {
		seekers.remove(seeker);
	}	
	
	/**
	 * True as soon as one seeker has its completed flag unset; an empty list gives false.
	 */
	public final boolean hasPendingSeekers() {
		Iterator iterator = seekers.iterator();
		while (iterator.hasNext()) {
			CBusUnitAddressSeekerBaseCommand seeker = (CBusUnitAddressSeekerBaseCommand) iterator.next();
			if (!seeker.completed) {
				return true;
			}
		}
		return false;
	}
	
	private boolean allDone() {
		for (Object o : seekers) {
			CBusUnitAddressSeekerBaseCommand command = (CBusUnitAddressSeekerBaseCommand)o;
			if (!command.completed || !command.getCommand())
				return false;
		}
		return true;
	}
	
	/**
	 * Maps each seeker's address, taken from execute(), to its response; when two seekers share an
	 * address, the later one in the list overwrites the earlier entry.
	 */
	public final HashMap getResponses() {
		HashMap result = new HashMap();
		for (Object o : seekers) {
			CBusUnitAddressSeekerBaseCommand command = (CBusUnitAddressSeekerBaseCommand)o;
			SeekerResponse r = command.getError();
			result.put(command.execute(), r);
		}
		return result;
	}
	
	public CBusUnitAddressSeekerBundle() {
	}
	
	/**
	 * Strips everything up to the last File.separator and then the extension, so on a system using
	 * '/', "/a/b/unit.xml" gives "unit".
	 */
	public static String getBaseName(String s) {
		String result = s;
		int p = result.lastIndexOf(File.separator);
		if (p >= 0)
			result = result.substring(p + 1);
		return stripExtension(result);
	}

	public static String getFileName(String s) {
		String result = s;
		int p = result.lastIndexOf(File.separator);
		if (p >= 0)
			result = result.substring(p + 1);
		return result;
	}
	
	/**
	 * Cuts at the last dot; a name with no dot makes lastIndexOf return -1 and substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String stripExtension(String s) {
		return new String(s.substring(0, s.lastIndexOf(".")));
	}

	/**
	 * Keeps the dot, so "unit.xml" gives ".xml"; like stripExtension, it throws when the name has
	 * no dot.
	 */
	public static String getExtension(String s) {
		return new String(s.substring(s.lastIndexOf("."), s.length()));
	}
	
	private PathSegmentReplacer createSerialsEntry() {
		for (Object o : seekers) {
			CBusUnitAddressSeekerBaseCommand command = (CBusUnitAddressSeekerBaseCommand)o;
			if (command.completed) {
				PathSegmentReplacer serialsEntry = serialsCollection.getByAddress(command.execute());
				if (serialsEntry == null) {
					serialsEntry = new PathSegmentReplacer(this);
					serialsEntry.count = command.execute();
					serialsCollection.add(serialsEntry);
					return serialsEntry;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns one message per newly seen address that yielded at least one serial; for example,
	 * serials 1001 and 1002 at address 12 give "Net Sync: Serials found at address 12: 1001,
	 * 1002". Only completed OldFirmwareAddressSeeker instances count, and an address already in
	 * serialsCollection is skipped.
	 */
	public final ArrayList collectSerials() {
		ArrayList result = new ArrayList();
		for (Object o : seekers) {
			CBusUnitAddressSeekerBaseCommand command = (CBusUnitAddressSeekerBaseCommand)o;
			if (command.completed) {
				if (command instanceof OldFirmwareAddressSeeker) {
					PathSegmentReplacer serialsEntry = serialsCollection.getByAddress(command.execute());
					// The entry is added even when the seeker found no serials, so an address with
					// no serials is never revisited either.
					if (serialsEntry == null) {
						serialsEntry = new PathSegmentReplacer(this);
						serialsEntry.count = command.execute();
						serialsCollection.add(serialsEntry);
				
						OldFirmwareAddressSeeker seeker = (OldFirmwareAddressSeeker) command;
						String log = "";
						int serialCount = 0;
						for (SerialNumber serialNumber : (ArrayList <SerialNumber>) seeker.collectSerials()) {
							serialCount++;
							if (log != "")
								log += ", ";
							log += serialNumber.getValue();
							serialsEntry.items.add(serialNumber);
						}
						if (serialCount > 0)
							result.add("Net Sync: Serials found at address " + command.execute() + ": " + log);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Logs at level 7 with code 753 under the network's event source; it dereferences n2, so on a
	 * bundle made with the no-argument constructor it throws NullPointerException, and
	 * findProblemSeeker calls it.
	 */
	private synchronized void log(String msg) {
		SysEvent.logEvent(7, 753, n2.eventSource, msg);
	}
	
	/**
	 * List of PathSegmentReplacer entries whose count field holds the seeker address.
	 */
	public class UnitAddressSerialsCollection extends ArrayList {

		/**
		 * Linear scan that returns the first entry whose count equals the address, or null.
		 */
		public final PathSegmentReplacer getByAddress(int address) {
			for (int ii = 0; ii < this.size(); ii++) {
				PathSegmentReplacer test = (PathSegmentReplacer)this.get(ii);
				if (test.count == address)
					return (PathSegmentReplacer)this.get(ii);
			}
			return null;
		}
	}
	
}
