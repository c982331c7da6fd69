/*
 * Supplies one SerialPortSupporter, created in the constructor and returned by every
 * getPortSupporter call.
 */
package unnamed;

public final class DefaultPortSupporterProvider implements PortSupporterProvider {

	private SerialPortSupporter supporter;

	public DefaultPortSupporterProvider() {
		this.supporter = new SerialPortSupporter();
	}

	public final PortSupporter getPortSupporter() {
		return supporter;
	}

}
