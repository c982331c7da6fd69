package unnamed;

// Any classes wishing to provide port supporters to the system must
// implement this interface.
public interface PortSupporterProvider {
	/**
	 * Callers should not assume a new instance per call; DefaultPortSupporterProvider returns one
	 * shared supporter.
	 */
	public PortSupporter getPortSupporter();
}
