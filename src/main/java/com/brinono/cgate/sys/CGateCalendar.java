package com.brinono.cgate.sys;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
  * A GregorianCalendar created with TimeZone.getDefault() passed
  * in the constructor. It also allows adding milliseconds, which
  * overflow into seconds, minutes, hours, etc.
  */

public class CGateCalendar extends GregorianCalendar {
	
	/**
	 * The default zone is read once here, so later changes to the default zone do not affect this
	 * calendar.
	 */
	public CGateCalendar() {
		super (TimeZone.getDefault());
	}
	
	/**
	 * Add milliseconds; will overflow to seconds, minutes, hours, etc.
	 */
	public final void addMillis (int millis) {
		// Negative values move time back. For example, adding 1500 to 10:00:59.000 gives
		// 10:01:00.500.
		add (MILLISECOND,millis);
	}

	private static final long serialVersionUID = -8186011214216064509L;
}
