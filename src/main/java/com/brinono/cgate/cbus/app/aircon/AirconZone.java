/*
 * A zone under a ward that holds one temperature and one humidity measurement and resolves the
 * final address part to them. It takes "*", "T" or "H" and rejects any other key or any further
 * address token with AddressSyntaxException. A Measurements parameter reports the available keys.
 */
package com.brinono.cgate.cbus.app.aircon;

import com.brinono.cgate.sys.AddressSyntaxException;

import java.util.StringTokenizer;

import unnamed.AddressMatches;
import unnamed.ManagedObject;
import unnamed.ParameterHook;
import unnamed.StringParameter;

public class AirconZone extends ManagedObject {

	/**
	 * "*" adds both measurements, temperature first. Any key other than "*", "T" or "H" is
	 * rejected.
	 */
	private void visitMeasurement(String match, AddressMatches res)
			throws AddressSyntaxException {
		if (match.equals("*")) {
			res.add(temperature);
			res.add(humidity);
			return;
		} else if (match.equals("T")) {
			res.add(temperature);
			return;
		} else if (match.equals("H")) {
			res.add(humidity);
			return;
		}

		throw new AddressSyntaxException(
				"Invalid air-conditioning zone measurement address");
	}

	/**
	 * A measurement is the last address level, so any token left after match makes the whole
	 * address invalid.
	 */
	public final void visitTokenizedMeasurement(String match,
			StringTokenizer st, AddressMatches res, boolean readVariable)
			throws AddressSyntaxException {
		String rem = null;
		if (st.hasMoreTokens())
			rem = st.nextToken();

		if (rem != null)
			throw new AddressSyntaxException(
					"Invalid air-conditioning zone measurement variable address");
		else
			visitMeasurement(match, res);
	}

	/**
	 * The measurements field initializer has already run at this point, so the parameter can be
	 * registered right away.
	 */
	public AirconZone(int index, AirconWard ward) {
		properties.add(measurements);

		eventSource.setNameFromId(index, ward, false);
	}

	/**
	 * Returns the fixed "T,H" keys, matching the measurement fields below.
	 */
	public static String describeMethods() {
		String buf = "";

		buf = "T";

		buf = buf + "," + "H";

		return buf;
	}

	private static void reservedFirst() {
	}

	private static void reservedSecond() {
	}

	private static void reservedG() {
	}

	/**
	 * Before each read, the hook rewrites the value with describeMethods.
	 */
	StringParameter measurements = new StringParameter("Measurements",
			"List of measurement types in this zone", 2, 8,
			new ParameterHook() {
				@Override
				public void beforeRead() {
					measurements.value = describeMethods();
				}
			}, "");

	/**
	 * Static field representing an invalid value
	 */
	private static int invalidValue = -1;

	private static int modeNone = 0;

	private static int modeOne = 1;

	private static int flagNone = 0;

	private static int flagOne = 0x01;

	private BaseMeasurement temperature = new BaseMeasurement("T", this);

	private BaseMeasurement humidity = new BaseMeasurement("H", this);
}
