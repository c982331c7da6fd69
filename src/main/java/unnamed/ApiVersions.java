/*
 * Keeps one shared, lazily built list of ApiVersion entries and answers lookups against it. The
 * first call to iterator or findVersion fills the list. Both methods are synchronized on the
 * class, so the fill runs only once. On a pre-release build whose config key
 * prerelease.use-api-file is yes, the entries come from the api.txt loader; otherwise they come
 * from a fixed table in code. Lookups compare names ignoring case and return the first match in
 * list order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * Manages api versions and reflects them accordingly. Handles dynamic
 * loading from an api.txt file if prerelease is enabled
 */
public final class ApiVersions {

	/**
	 * Shared list of ApiVersion objects; null means it has not been built yet, and each public
	 * method checks this under the class lock before reading it.
	 */
	private static ArrayList versions = null;

    /**
     * Populate the versions list with Api version details. If prerelease is
     * enabled and the configuration file has been enabled to load api versions
     * dynamically from the api.txt file then api information will be loaded from there.
     * Otherwise the api versions are set in the source code and imported into the
     * versions list
     */
	private static void populateVersions() {
		// The list is created before any entry is added, so even if loading adds nothing, versions
		// is no longer null and later calls will not populate it again; an empty or unreadable
		// api.txt therefore leaves an empty list for the life of the class.
		versions = new ArrayList();

		// Only pre-release builds read the config key; release builds always use the fixed table
		// below.
		if (BuildInfo.isPreRelease()) {
			// If pre-release get config and check whether to use api file
			String useFile = UnitSlot.getConfigValue("prerelease.use-api-file", "no");
			// The match ignores case, so "YES" or "Yes" also selects the file; any other value,
			// including the default "no", falls through to the fixed table.
			if (useFile.equalsIgnoreCase("yes")) {
				// The loader logs and returns on file or syntax errors, keeping whatever entries
				// it had already added; any exception that still escapes is dropped here, so the
				// list is left in whatever state loading reached.
				try {
					ApiVersionFileLoader.loadApiVersions(versions);
				} catch (Exception e) {
				}
				// Returning here means the fixed table is never merged in: a file-driven list
				// holds only what api.txt supplied, and any name missing from the file makes
				// findVersion return null.
				return;
			}
		}

		// Otherwise use hard coded API details...
		versions.add(createVersion("event", "2.1", "improved command/response identification"));
		// Each entry pairs a lowercase name with a dotted version value and a short change note;
		// order matters for iteration, and findVersion returns the earliest entry whose name
		// matches.
		versions.add(createVersion("ccp", "1.2", "removed erroneous unit sync messages"));
		versions.add(createVersion("scp", "1.0", "initial version"));
		versions.add(createVersion("schema-tag", "1.4", "DBVersion 2.3, schema additions"));
		versions.add(createVersion("schema-unitspec", "1.2", "array map on parameters"));
		versions.add(createVersion("schema-patch", "1.0", "initial version"));
		versions.add(createVersion("schema-cbusunits", "2.0", "IsInternal property"));
		versions.add(createVersion("schema-transform", "1.0", "initial version"));
		versions.add(createVersion("schema-applications", "2.0", "rename element from code to name"));
		versions.add(createVersion("obj-application", "1.4", "security and aircon applications"));
		versions.add(createVersion("obj-application-accesscontrol", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-aircon", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-clock", "1.1", "descriptive errors, support for quotes"));
		versions.add(createVersion("obj-application-enable", "1.2", "expose group level"));
		versions.add(createVersion("obj-application-ereport", "1.4", "EREPORT SEND command deprecated"));
		versions.add(createVersion("obj-application-identify", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-lighting", "1.2", "fixes to RAMP command"));
		versions.add(createVersion("obj-application-measurement", "2.0", "measurement data event has wrong values"));
		versions.add(createVersion("obj-application-mediatransport", "1.0", "initial version"));
		versions.add(createVersion("obj-application-network", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-security", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-shortmessage", "1.0", "initial version"));
		versions.add(createVersion("obj-application-telephony", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-temperature", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-trigger", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-unit", "1.8", "new unit classes"));
		versions.add(createVersion("obj-network", "1.3", "new network properties DBUnitAddresses*"));
		versions.add(createVersion("cmd-syntax", "1.0", "initial version"));
		versions.add(createVersion("cmd-project", "1.4", "PROJECT REPAIR command and other fixes"));
		versions.add(createVersion("cmd-pp", "3.0", "command modifications to support new unit"));
		versions.add(createVersion("cmd-net", "2.1", "add network type Wiser; add command TREEXMLDETAIL"));
		versions.add(createVersion("cmd-port", "1.2", "improved PORT LIST error handling"));
		versions.add(createVersion("cmd-file", "1.3", "FILE UPLOAD improved for different directories"));
		versions.add(createVersion("cmd-general", "2.1", "internal help removed"));
		versions.add(createVersion("cmd-cbus", "2.0", "tree and treexml report duplicates"));
		versions.add(createVersion("cmd-db", "2.1", "add safe db commands"));
		versions.add(createVersion("cmd-transform", "1.2", "improved parsing of parameters"));
		versions.add(createVersion("cmd-label", "2.0", "support for unicode label and new unit"));
		versions.add(createVersion("topology", "1.0", "initial version"));
		versions.add(createVersion("calculator", "1.2", "fixed impedance calculations"));
		versions.add(createVersion("config", "1.6", "new config option for sync pool size"));
		versions.add(createVersion("access", "1.0", "initial version"));
		versions.add(createVersion("legacy-tica", "1.0", "initial version"));
		versions.add(createVersion("legacy-circa", "1.0", "initial version"));
		versions.add(createVersion("legacy-marpa", "1.0", "initial version"));
	}

	/**
	 * Appends the same fixed table without creating or clearing the list, so versions must already
	 * be non-null; on a filled list this adds a second copy of each name, which findVersion would
	 * never reach because the first copy matches first.
	 */
	private static void populateDefaultVersions() {
		versions.add(createVersion("event", "2.1", "improved command/response identification"));
		versions.add(createVersion("ccp", "1.2", "removed erroneous unit sync messages"));
		versions.add(createVersion("scp", "1.0", "initial version"));
		versions.add(createVersion("schema-tag", "1.4", "DBVersion 2.3, schema additions"));
		versions.add(createVersion("schema-unitspec", "1.2", "array map on parameters"));
		versions.add(createVersion("schema-patch", "1.0", "initial version"));
		versions.add(createVersion("schema-cbusunits", "2.0", "IsInternal property"));
		versions.add(createVersion("schema-transform", "1.0", "initial version"));
		versions.add(createVersion("schema-applications", "2.0", "rename element from code to name"));
		versions.add(createVersion("obj-application", "1.4", "security and aircon applications"));
		versions.add(createVersion("obj-application-accesscontrol", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-aircon", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-clock", "1.1", "descriptive errors, support for quotes"));
		versions.add(createVersion("obj-application-enable", "1.2", "expose group level"));
		versions.add(createVersion("obj-application-ereport", "1.4", "EREPORT SEND command deprecated"));
		versions.add(createVersion("obj-application-identify", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-lighting", "1.2", "fixes to RAMP command"));
		versions.add(createVersion("obj-application-measurement", "2.0", "measurement data event has wrong values"));
		versions.add(createVersion("obj-application-mediatransport", "1.0", "initial version"));
		versions.add(createVersion("obj-application-network", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-security", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-shortmessage", "1.0", "initial version"));
		versions.add(createVersion("obj-application-telephony", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-temperature", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-application-trigger", "1.1", "descriptive error messages"));
		versions.add(createVersion("obj-unit", "1.8", "new unit classes"));
		versions.add(createVersion("obj-network", "1.3", "new network properties DBUnitAddresses*"));
		versions.add(createVersion("cmd-syntax", "1.0", "initial version"));
		versions.add(createVersion("cmd-project", "1.4", "PROJECT REPAIR command and other fixes"));
		versions.add(createVersion("cmd-pp", "3.0", "command modifications to support new unit"));
		versions.add(createVersion("cmd-net", "2.1", "add network type Wiser; add command TREEXMLDETAIL"));
		versions.add(createVersion("cmd-port", "1.2", "improved PORT LIST error handling"));
		versions.add(createVersion("cmd-file", "1.3", "FILE UPLOAD improved for different directories"));
		versions.add(createVersion("cmd-general", "2.1", "internal help removed"));
		versions.add(createVersion("cmd-cbus", "2.0", "tree and treexml report duplicates"));
		versions.add(createVersion("cmd-db", "2.1", "add safe db commands"));
		versions.add(createVersion("cmd-transform", "1.2", "improved parsing of parameters"));
		versions.add(createVersion("cmd-label", "2.0", "support for unicode label and new unit"));
		versions.add(createVersion("topology", "1.0", "initial version"));
		versions.add(createVersion("calculator", "1.2", "fixed impedance calculations"));
		versions.add(createVersion("config", "1.6", "new config option for sync pool size"));
		versions.add(createVersion("access", "1.0", "initial version"));
		versions.add(createVersion("legacy-tica", "1.0", "initial version"));
		versions.add(createVersion("legacy-circa", "1.0", "initial version"));
		versions.add(createVersion("legacy-marpa", "1.0", "initial version"));
	}

	/**
	 * Appends entries from api.txt to the existing list, which must already be non-null; any
	 * exception from the loader is discarded.
	 */
	private static void loadFromApiFile() {
		try {
			ApiVersionFileLoader.loadApiVersions(versions);
		} catch (Exception e) {
		}
	}

    /**
     * Create a new Api Version object from the specified parameters
     *
     * @param name
     *          Name of the version
     * @param value
     *          Value of the version
     * @param lastChange
     *          Last change details for this version
     * @return The new ApiVersion object, never null
     */
	private static ApiVersion createVersion(String name, String value, String lastChange) {
		return new ApiVersion(name, value, lastChange);
	}

    /**
     * @return An iterator through the Api versions array
     */
	public static synchronized Iterator iterator() {
		// Populate versions first time through
		if (versions == null) {
			// Lazy first fill; because it runs inside the synchronized method, two threads calling
			// at once cannot both build the list.
			populateVersions();
		}
		// The returned iterator walks the shared list itself after the lock is released, so it is
		// a live view rather than a snapshot.
		return versions.listIterator();
	}

    /**
     * Find an entry in the api versions array list
     *
     * @param name The name of the api version to search for within the array list
     * @return The entry if found, null if not found
     */
	public static synchronized ApiVersion findVersion(String name) {
		Iterator iter;
		ApiVersion version;

		// Populate versions first time through
		if (versions == null) {
			// Same lazy first fill as in iterator, under the same class lock.
			populateVersions();
		}

		iter = versions.listIterator();
		// Linear scan in list order; with the 45 entries of the fixed table this makes one
		// comparison per entry until a hit.
		while (iter.hasNext()) {
			version = (ApiVersion) iter.next();
			// equalsIgnoreCase makes findVersion("CMD-DB") match the "cmd-db" entry, whose
			// describe(false) gives "cmd-db=2.1"; a null name never matches, because
			// equalsIgnoreCase(null) is false, so the method then falls through and returns null.
			if (version.name.equalsIgnoreCase(name)) return version;
		}

		// Reached when no name matched, including when the list is empty.
		return null;
	}
}
