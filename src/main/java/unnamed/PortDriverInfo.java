package unnamed;

/**
 * This class holds information about the port driver such as the number of serial ports present, the number of parallel ports present, the device
 * and its model, and the revision numbers of the device and the driver.
 * */
public final class PortDriverInfo implements Cloneable {
	/**
	 * The number of serial ports installed.
	 */
	public int serialPorts;
	/**
	 * The number of parallel ports installed.
	 */
	public int parallelPorts;
	/**
	 * The device that the driver supports.
	 */
	public String device;
	/**
	 * The device model.
	 */
	public String model;
	/**
	 * The device revision.
	 */
	public String revision;
	/**
	 * The driver revision.
	 */
	public String driverRevision;

	/**
	 * Builds a string that displays the driver information.
	 *
	 * @return The serial and parallel port count. The device, model, device revision, and driver revision of device driver information.
	 */
	public String toString() {
		// Null device or model strings appear as "null"; the newlines split the output over three
		// lines.
		return "Serial count: " + serialPorts
				+ ", Parallel count: " + parallelPorts
				+ ",\nDevice: " + device + " " + model
				+ ", Revision: " + revision
				+ ",\nDriver revision: " + driverRevision;
	}

	/**
	 * Creates a copy of this PortDriverInfo
	 *
	 * @return A clone of this PortDriverInfo
	 */
	public Object clone() {
		try {
			// A shallow copy: the String fields are shared, which is harmless because strings are
			// immutable.
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			System.out.println("PortDriverInfo: " + e);
			return null;
		}
	}
}
