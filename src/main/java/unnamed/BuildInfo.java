package unnamed;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/*
 * Provides information about the build of the library (i.e. build date)
 * as well as handles prerelease checks
 */
public final class BuildInfo {

	private static int buildNumber = BuildConstants.buildNumber;
	private static String buildDate = BuildConstants.buildDate;
	private static int expiryMonths = BuildConstants.expiryMonths;
	private static String versionName = BuildConstants.versionName;
	private static String customVersion = "";
	private static String prereleaseNotice;

	/**
	 * Separate from BuildConstants.preRelease. Every pre-release check in this class reads this
	 * field.
	 */
	private static boolean preRelease = false;

    /**
     * @return The build number of this library
     */
	private static int getBuildNumber() {
		return buildNumber;
	}

    /**
     * @return String representing the version number of this library depending
     * on the build number
     */
	public static String getVersionString() {
		if (preRelease) {
			if (customVersion != "")
				return customVersion;
			customVersion = UnitSlot.getConfigValue("prerelease.custom-version", "");
			customVersion = customVersion.trim();
			if (customVersion != "")
				return customVersion;
		}

		// With versionName 2.10.6 and build 3145 this gives "v2.10.6 (build 3145)".
		return "v" + versionName + " (build " + Integer.toString(buildNumber) + ")";
	}

	/**
	 * Returns for product release a blank notice. For pre-releases a string
	 * is returned notifying that it is for development purposes
	 * @return The pre-release notification string
	 */
	private static String getDevNotice() {
		// A release build gets a single space, not an empty string.
		String result = " ";

		if (preRelease) {
			// The embedded \n prints the notice as two lines.
			result = "***PRODUCT DEVELOPMENT SAMPLE ONLY: \n***Not intended for sale or end customer use.";
		}

		return result;
	}

    /**
     * @return A boolean indicating if this library is a pre-release version or not
     */
	public static boolean isPreRelease() {
		return preRelease;
	}

    /**
     * Performs a check on the expiry of the pre-release. If preRelease flag is not
     * enabled, the expiry will not be checked. Checking is done based on the
     * library build date and the expiryMonths defined in the BuildConstants file
     */
	public static void checkExpiry() {
		if (!preRelease) {
			return;
		}

		System.err.println(getDevNotice());

		// Each field falls back on its own. If the month fails to parse, the parsed year is kept
		// and month and day stay 1. If all parsing fails, the expiry is counted from 1970, so the
		// build counts as expired at once.
		int year = 1970, month = 1, day = 1;
		try {
			year = Integer.parseInt(BuildInfo.buildDate.substring(0, 4));
			month = Integer.parseInt(BuildInfo.buildDate.substring(4, 6));
			day = Integer.parseInt(BuildInfo.buildDate.substring(6, 8));
		} catch (Exception e) {
			// use defaults set above
		}

		// Calendar months are zero-based, so month 1 becomes 0.
		GregorianCalendar buildDate = new GregorianCalendar(year, month - 1, day);
		buildDate.set(year,month - 1,day);
		GregorianCalendar today = new GregorianCalendar();
		System.err.println("***Build date: "
		        + DateFormat.getDateInstance(DateFormat.LONG).format(buildDate.getTime()));

		// Calendar.add clamps the day, so the 31st of January plus one month gives the last day of
		// February.
		buildDate.add(Calendar.MONTH, BuildInfo.expiryMonths);
		// buildDate is midnight while today carries the current time, so the build expires at the
		// start of the expiry day.
		if (today.after(buildDate)) {
			// have exceeded expiry limit
			System.err.println("***This pre-release has expired. Please contact Acme Devices for a release version.");
			// Ends the whole JVM with status 1.
			System.exit(1);
		} else {
			System.err.println("***This pre-release will expire on: "
			        + DateFormat.getDateInstance(DateFormat.LONG).format(buildDate.getTime()));
		}
	}

}
