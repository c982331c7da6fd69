/*
 * Resolves ward-level address strings to the ward's zones or its two schedules and adds the
 * matches to an AddressMatches result. Zones sit in the shared zones array and are created on
 * first reference, so an address or a wildcard can bring a zone into being. visitTokenizedAddress
 * handles the first address part here and passes any following token down to a zone or schedule.
 * The constructor registers Zones and Schedules parameters whose hooks rebuild their values from
 * current state before each read.
 */
package com.brinono.cgate.cbus.app.aircon;

import com.brinono.cgate.sys.AddressSyntaxException;

import java.util.StringTokenizer;

import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.CommandSource;
import unnamed.NetworkApplication;
import unnamed.ParameterHook;
import unnamed.StringParameter;
import unnamed.UnitController;

public class AirconWard extends UnitController {
	/**
	 * The "*" wildcard adds every slot from 0 to maxZoneIndex inclusive, creating missing zones
	 * first, so it always yields 7 zones. "T" and "H" add the schedules, and anything else must
	 * parse as a single zone index.
	 */
	public final void visitAddress(String match, AddressMatches res)
			throws AddressSyntaxException {
		if (match.equals("*")) {
			for (int j = 0; j <= maxZoneIndex; j++) {
				if (zones[j] != null)
					res.add(zones[j]);
				else {
					zones[j] = new AirconZone(j, this);
					res.add(zones[j]);
				}
			} // for j
			return;
		} else if (match.equals("T")) {
			res.add(temperatureSchedule);
			return;
		} else if (match.equals("H")) {
			res.add(humiditySchedule);
			return;
		}
		int index;
		try {
			// The bounds 0 and maxZoneIndex are passed in, and any NumberFormatException is
			// reported to the caller as an address syntax error.
			index = AddressResolver.parseRange(match, 0, maxZoneIndex);
		} catch (NumberFormatException e) {
			throw new AddressSyntaxException(
					"Invalid air-conditioning zone address");
		}
		if (zones[index] != null)
			res.add(zones[index]);
		else {
			zones[index] = new AirconZone(index, this);
			res.add(zones[index]);
		}
	}

	/**
	 * When the tokenizer has no further part, this falls back to visitAddress. Otherwise the next
	 * token goes to the chosen zone or schedule. For example, match "2" with a following "T"
	 * reaches zone 2's visitTokenizedMeasurement with "T", which adds that zone's temperature
	 * measurement.
	 */
	public final void visitTokenizedAddress(String match, StringTokenizer st,
			AddressMatches res, boolean readVariable)
			throws AddressSyntaxException {
		String rem = null;
		if (st.hasMoreTokens())
			rem = st.nextToken();

		// No further address part: resolve at this level only
		if (rem == null) {
			visitAddress(match, res);
			return;
		}

		// The same remaining token and the shared tokenizer are passed to each zone in turn, and
		// any missing zone is created first.
		if (match.equals("*")) {
			for (int j = 0; j <= maxZoneIndex; j++) {
				if (zones[j] != null)
					zones[j].visitTokenizedMeasurement(rem, st, res,
							readVariable);
				else {
					zones[j] = new AirconZone(j, this);
					zones[j].visitTokenizedMeasurement(rem, st, res,
							readVariable);
				}
			} // for j
			return;
		} else if (match.equals("T")) {
			temperatureSchedule.resolvePeriods(rem, st, res, readVariable);
			return;
		} else if (match.equals("H")) {
			humiditySchedule.resolvePeriods(rem, st, res, readVariable);
			return;
		}

		int index;
		try {
			index = AddressResolver.parseRange(match, 0, maxZoneIndex);
		} catch (NumberFormatException e) {
			throw new AddressSyntaxException(
					"Invalid air-conditioning zone address");
		}
		if (zones[index] == null) {
			AirconZone zone = new AirconZone(index, this);
			zones[index] = zone;
			zone.visitTokenizedMeasurement(rem, st, res, readVariable);
		} else
			zones[index].visitTokenizedMeasurement(rem, st, res, readVariable);
	}

	/**
	 * The zonesList field initializer runs after super() and before this body, so zonesList is
	 * already built when it is added.
	 */
	public AirconWard(int index, NetworkApplication application) {
		super(index, application);

		properties.add(zonesList);

		// schedulesList has no initializer, so it must be assigned here, before it is added below
		// and before its hook can run.
		schedulesList = new StringParameter("Schedules",
				"List of Schedule types in this zone", 2, 8,
				new ParameterHook() {
					@Override
					public void beforeRead() {
						schedulesList.value = getScheduleTypes();
					}
				}, "");

		properties.add(schedulesList);

		eventSource.setNameFromId(index, application, false);

	} // constructor

	/**
	 * Joins the indexes of the zones created so far and drops the trailing comma. Zones 0 and 3
	 * give "0,3,", which becomes "0,3". With no zones the result is "".
	 */
	public final String getZoneList() {
		String buf = "";
		for (int j = 0; j <= maxZoneIndex; j++) {
			if (zones[j] != null)
				buf = buf + Integer.toString(j) + ",";
		} // for j

		if (buf.length() > 1)
			return buf.substring(0, buf.length() - 1);
		else
			return buf;
	}

	/**
	 * Gives "T,H", which are the two schedule keys that visitAddress accepts.
	 */
	public static String getScheduleTypes() {
		String buf = "";

		buf = "T";

		buf = buf + "," + "H";

		return buf;
	}

	private static void reservedG() {
	}

	private static void reservedH() {
	}

	private void initRequest(int sys, CommandSource caller) {
		String ty = "";
		String sep = "";
		if (ty.length() > 0)
			new StringBuilder(" ").append(sep);
	}

	/**
	 * The hook rebuilds the same comma-separated list as getZoneList on every read, so the
	 * reported value tracks zones created lazily by address lookups.
	 */
	StringParameter zonesList = new StringParameter("Zones",
			"List of zones in this ward", 2, 8, new ParameterHook() {
				@Override
				public void beforeRead() {
					String buf = "";
					for (int j = 0; j <= maxZoneIndex; j++) {
						if (zones[j] != null)
							buf = buf + Integer.toString(j) + ",";
					} // for j

					if (buf.length() > 1)
						zonesList.value = buf.substring(0, buf.length() - 1);
					else
						zonesList.value = buf;
				}
			}, "");

	StringParameter schedulesList;

	/**
	 * Static field representing an invalid 'int' value
	 */
	private static int invalidIndex = -1;

	private static int flagNone = 0;

	private static int flagOne = 0x01;

	private static int modeZero = 0;

	private static int modeOne = 1;

	private static int modeTwo = 1;

	private static int flagTwo = 0x02;

	private static int flagFour = 0x04;

	private static int flagEight = 0x08;

	private static int flagSixteen = 0x10;

	private static int flagThirtyTwo = 0x20;

	private static int flagSixtyFour = 0x40;

	private static int flagLowBit = 0x01;

	/**
	 * This is an inclusive upper bound, so zone indexes run from 0 to 6.
	 */
	static int maxZoneIndex = 6;

	private static int pendingCount = 0;

	static int maxAddress = 127;

	static int minAddress = 0;

	/**
	 * Static fields initialize in textual order, and maxZoneIndex comes earlier, so this is 7.
	 */
	private static int zoneCount = (maxZoneIndex + 1);

	/**
	 * The cast gives byte -1, and masking it with 0xFF gives 255.
	 */
	private static int maxValue = (byte) -1 & 0xFF;

	private static int cachedIndex;

	private static int cachedValue = 0;

	/**
	 * Contains a list of zones under the ward
	 */
	AirconZone[] zones = new AirconZone[zoneCount];

	/**
	 * Each ward owns one schedule per key, and these keys match the "T" and "H" addresses handled
	 * above.
	 */
	private AirconSchedule temperatureSchedule = new AirconSchedule("T", this);

	private AirconSchedule humiditySchedule = new AirconSchedule("H", this);
}
