package com.brinono.cgate.cbus.app.aircon;

import unnamed.ParameterHook;

/**
 * Fills the ward list parameter with the indexes of the existing wards
 * before it is read.
 */
class CBusAirConditioningApplicationClosure extends ParameterHook {
	private CBusAirConditioningApplication application;

	CBusAirConditioningApplicationClosure(CBusAirConditioningApplication application) {
		this.application = application;
	}

	@Override
	public final void beforeRead() {
		String buf = "";
		// Checks every slot below wardCount; the result is comma-separated, for example "1,4".
		for (int j = 0; j < CBusAirConditioningApplication.wardCount; j++) {
			if (application.wards[j] != null)
				buf = buf + Integer.toString(j) + ",";
		} // for j

		// Drops the trailing comma; an empty list stays "".
		if (buf.length() > 1)
			application.wardsParameter.value = buf.substring(0,
					buf.length() - 1);
		else
			application.wardsParameter.value = buf;
	}
}
