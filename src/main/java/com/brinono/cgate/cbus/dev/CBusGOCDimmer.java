/*
 * Adapts the DIN-Pro dimmer unit for GOC dimmers. It adds manufacturer, type and version
 * parameters, caps logic-assignment reads at 12 terminals, loads group levels in one block and
 * fixes the order of the full unit check. checkAll runs every step, including readIdentity, which
 * reads three firmware blocks into the identity strings; the parameter hooks copy those strings
 * out on each read. Identity strings pass through setIfChanged, which bumps the change counter on
 * any difference.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.CBusCommand;
import unnamed.ParameterHook;
import unnamed.StringParameter;

public class CBusGOCDimmer extends CBusDinProDimmerUnit {

	/**
	 * manufacturerParam comes from a field initializer and is added first; type and version are
	 * created here, so the three are registered in that order.
	 */
	public CBusGOCDimmer(CBusNetwork network, int group_address, String name,
			String description, int type, int tag, int terminals) {
		super(network, group_address, name, description, type, tag, terminals);
		this.properties.add(this.manufacturerParam);

		this.typeParam = new StringParameter("DCPType",
				"Dimmer Control Processor Type", 2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOCDimmer.this.typeParam.value = CBusGOCDimmer.this.type;
					}

				}, "Unknown");
		this.properties.add(typeParam);

		this.versionParam = new StringParameter("DCPVersion",
				"Dimmer Control Processor Version", 2, 8, new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOCDimmer.this.versionParam.value = CBusGOCDimmer.this.version;
					}

				}, "Unknown");
		this.properties.add(versionParam);
	}

	/**
	 * Builds the same three parameters for the network-address form of the base constructor.
	 */
	public CBusGOCDimmer(int network_address, CBusNetwork network, int _type,
			String _name) {
		super(network_address, network, _type, _name);
		this.properties.add(manufacturerParam);

		this.typeParam = new StringParameter("DCPType",
				"Dimmer Control Processor Type", 2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOCDimmer.this.typeParam.value = CBusGOCDimmer.this.type;
					}

				}, "Unknown");
		this.properties.add(typeParam);

		this.versionParam = new StringParameter("DCPVersion",
				"Dimmer Control Processor Version", 2, 8, new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOCDimmer.this.versionParam.value = CBusGOCDimmer.this.version;
					}

				}, "Unknown");
		this.properties.add(versionParam);
	}

	@Override
	protected final boolean getOwner() {
		return true;
	}

	@Override
	protected final boolean getLabel2() {
		return false;
	}

	public boolean isGOC2() {
		return false;
	}

	/**
	 * Reads count entries from block 50 and passes them through decodeName. A null result, or one
	 * whose length differs from count, returns false before any terminal is touched.
	 */
	@Override
	final boolean readLogicAssignments(Address writer) {
		boolean success = true;

		int[] states = null;
		// At most 12 terminal states are reported.
		int count = this.terminalCount;
		if (count > 12) {
			count = 12;
		}

		states = readBlock(writer, 50, count);
		states = decodeName(states);

		if (states == null) {
			return false;
		}
		if (states.length != count) {
			return false;
		}

		int cl = count;
		for (int i = 0; i < cl; i++) {
			// Masking with 0x81 keeps only bits 7 and 0 (0xFF becomes 0x81); each terminal whose
			// assignment changes bumps the change counter.
			if (((CBusDinProTerminal) this.terminals[i]).setLogicAssignment(states[i] & 0x81)) {
				incrementChanges();
			}
		}

		return success;
	}

	/**
	 * Steps are combined with &, so all eleven run in this order even after a failure, and the
	 * result is true only if every step succeeds.
	 */
	@Override
	public final boolean checkAll(Address writer, int page) {
		boolean success = true;

		success = success & checkNetworkAddress(writer);
		success = success & checkAddressRange(writer, page);
		success = success & readGroupAddresses(writer);
		success = success & checkSupplied(writer, page);
		success = success & readOutputThresholds(writer);
		success = success & readLogicAssignments(writer);
		success = success & readExtended(writer);
		success = success & readIdentity(writer);
		success = success & checkConfigThreshold(writer, page);
		success = success & queryUnit(writer, page);
		success = success & checkExtended(writer, page);

		return success;
	}

	/**
	 * Reads one byte per group slot from block 29. A null or wrong-length reply logs event 783 and
	 * returns false without touching any slot. On success, slot i and, when present, group target
	 * i both take value i.
	 */
	@Override
	public final boolean checkLoad(Address writer) {
		boolean success = true;
		int count = this.groupSlotCount;

		int[] new_values = readBytes(writer, 29, count, false);

		if (new_values == null) {
			SysEvent
					.logEvent(8, 783, this.network.eventSource,
							("Group Value count does not match for unit:"
									+ Integer.toString(this.address)));
			return false;
		}
		if (new_values.length != count) {
			SysEvent
					.logEvent(8, 783, this.network.eventSource,
							("Group Value count does not match for unit:"
									+ Integer.toString(this.address)));
			return false;
		}

		for (int i = 0; i < count; i++) {
			this.slots[i].setValue(new_values[i]);
			if (this.groupTargets[i] != null) {
				this.groupTargets[i].setLevel(new_values[i]);
			}
		}

		return success;
	}

	/**
	 * These hold the last identity strings read; the hooks copy them into the DCP parameters.
	 */
	String manufacturer = "Unknown";
	String type = "Unknown";
	String version = "Unknown";
	StringParameter manufacturerParam = new StringParameter("DCPManufacturer",
			"Dimmer Control Processor Manufacturer", 2, 8,
			new ParameterHook() {
				@Override
				public final void beforeRead() {
					CBusGOCDimmer.this.manufacturerParam.value = CBusGOCDimmer.this.manufacturer;
				}

			}, "Unknown");

	StringParameter typeParam;
	StringParameter versionParam;

	/**
	 * Firmware blocks 18, 19 and 20 each yield one string from their first six values, and a null
	 * conversion becomes "Unknown". The method always returns true, so identity never fails
	 * checkAll.
	 */
	private boolean readIdentity(Address writer) {
		String str = null;
		String tmp = null;
		int[] data = readFirmware(writer, 18);
		tmp = CBusCommand.intsToString(data, 0, 6);

		str = tmp != null ? tmp : "Unknown";

		this.manufacturer = setIfChanged(this.manufacturer, str);

		data = readFirmware(writer, 19);
		tmp = CBusCommand.intsToString(data, 0, 6);
		str = tmp != null ? tmp : "Unknown";
		this.type = setIfChanged(this.type, str);

		data = readFirmware(writer, 20);
		tmp = CBusCommand.intsToString(data, 0, 6);
		str = tmp != null ? tmp : "Unknown";
		this.version = setIfChanged(this.version, str);

		return true;
	}

	/**
	 * Returns new_val and increments the change counter when it differs from current. Equal
	 * values, or two nulls, return current unchanged.
	 */
	private String setIfChanged(String current, String new_val) {
		String result = current;
		if (current != null) {
			if (!current.equals(new_val)) {
				result = new_val;
				incrementChanges();
			}
		} else if (new_val != null) {
			result = new_val;
			incrementChanges();
		}

		return result;
	}

	public Object gocLock = new Object();
}
