package unnamed;

import com.brinono.portpower.common.PortPluginException;
import com.brinono.portpower.common.PortSupporters;

public final class PortSupporterRegistry {
	/**
	 * Created on the first getInstance call.
	 */
	private static PortSupporterRegistry instance = null;

	public static PortSupporterRegistry getInstance() {
		if (instance == null)
			instance = new PortSupporterRegistry();

		return instance;
	}

	/**
	 * Secondary not enabled by default.
	 */
	public boolean secondaryEnabled = false;

	/**
	 * List of primary port supporters.
	 */
	public PortSupporters primarySupporters = new PortSupporters();

	/**
	 * List of secondary port supporters.
	 */
	public PortSupporters secondarySupporters = new PortSupporters();

	/**
	 * Add embedded port supporter using specified name
	 *
	 * @param supporterClass
	 * @param portMode
	 * @exception PortPluginException
	 */
	public final void addEmbeddedSupporter(Class supporterClass, String portMode) throws PortPluginException {
		try {
			// The class needs an accessible no-argument constructor. A class that isn't a
			// PortSupporter fails the cast, and that failure is reported as PortPluginException
			// below.
			PortSupporter portSupporter = (PortSupporter) supporterClass.newInstance();
			if (portSupporter != null) {
				primarySupporters.put(portMode, portSupporter);
			}
		} catch (Exception ex) {
			throw new PortPluginException(
				"Error adding embedded supporter: " + ex.getMessage());
		}
	}

	/**
	 * Get the primary port supporter using the specified name. If not found then
	 * get the secondary port supporter using the specified name.
	 *
	 * @param portMode
	 * @return PortSupporter
	 */
	public final PortSupporter getSupporter(String portMode) {
		// A primary supporter for the mode always wins. The secondary list is consulted only when
		// secondaryEnabled is set and primary gave null.
		PortSupporter supporter =
			(PortSupporter) primarySupporters.get(portMode);
		if (supporter == null && secondaryEnabled) {
			supporter = (PortSupporter) secondarySupporters.get(portMode);
		}
		return supporter;
	}

	/**
	 * Get primary port supporter list.
	 *
	 * @return PortSupporter_List
	 */
	public final PortSupporters getPrimarySupporters() {
		return primarySupporters;
	}

	/**
	 * Enable use of secondary port supporters list.
	 */
	private void enableSecondary() {
		this.secondaryEnabled = true;
	}

	/**
	 * Disable use of secondary port supporters list.
	 */
	private void disableSecondary() {
		this.secondaryEnabled = false;
	}

	public final boolean isSecondaryEnabled() {
		return secondaryEnabled;
	}

	/**
	 * Clear secondary port supporters list.
	 */
	private void clearSecondary() {
		this.secondarySupporters.clear();
	}

	/**
	 * Get secondary port supporter list.
	 *
	 * @return PortSupporter_List
	 */
	public final PortSupporters getSecondarySupporters() {
		// Returns null while secondary is disabled, even if the list holds entries, so callers
		// must check for null.
		if (this.secondaryEnabled) {
			return this.secondarySupporters;
		} else {
			return null;
		}
	}
}
