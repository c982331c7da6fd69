/*
 * Serves local serial ports through the Serialio library. openPort and listPorts both rebuild the
 * cached name list before use. An opened port is kept in a map keyed by its tag. closePort,
 * configurePort, verifyPortOpen and setLineState all look the port up by that tag. Checked
 * exceptions are raised through sneakyThrow, so several methods can throw them without declaring
 * them.
 */
package unnamed;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import com.brinono.portpower.common.NoOpenPortException;
import com.brinono.portpower.common.NoSuchPortException;
import com.brinono.portpower.common.PortInUseException;
import com.brinono.portpower.common.PortSupporterException;
import com.brinono.portpower.common.StreamFailureException;
import com.brinono.portpower.common.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/** Port Supporter for local serial ports using the Serialio library. **/
public class SerialPortSupporter implements PortSupporter {

	public SerialPortSupporter() {
	}

	/**
	 * Port names from the most recent refresh; openPort accepts a tag only if it is in this list.
	 */
	private Vector portNames = new Vector();

	/**
	 * Maps each port tag to the SerialPortLocal opened for it; an entry is added by openPort and
	 * removed by releasePort.
	 */
	private HashMap openPorts = new HashMap();

	/**
	 * Always reports disabled, while isAvailable always reports true.
	 */
	public final boolean isEnabled() {
		return false;
	}

	public final boolean isAvailable() {
		return true;
	}

	public final void shutdown() {
	}

	/**
	 * @see PortSupporter#listPorts()
	 */
	public final String[] listPorts() throws PortSupporterException {
		try {
			refreshPortList();

			// The array is sized to the list, so toArray fills it in place and returns it.
			String[] list = new String[portNames.size()];
			list = (String[]) portNames.toArray(list);
			return list;
		} catch (UnsatisfiedLinkError ex) {
			throw new PortSupporterException(ex.getMessage());
		} catch (Exception ex) {
			throw new PortSupporterException(ex.getMessage());
		}
	}

	private void refreshPortList() {
		SerialPortLocal.setPortListMode(0);
		String[] portList;
		try {
			portList = SerialPortLocal.getPortList();
		} catch (IOException ex) {
			portList = null;
		}

		// The list is cleared before it is refilled, so ports that have gone away stop appearing.
		portNames.clear();
		for (String portName : portList) {
			portNames.add(portName);
		}
	}

	/**
	 * @see PortSupporter#isPortOpen(java.lang.String)
	 */
	public final boolean isPortOpen(String portTag) {
		// An unknown tag gives null and so false; a known tag is reported open only if the port
		// itself also says it is open.
		SerialPortLocal serialPort = (SerialPortLocal) openPorts.get(portTag);
		if ((serialPort != null) && serialPort.isOpen()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see PortSupporter#openPort(java.lang.String,
	 *      java.lang.String)
	 */
	public final PortStreams openPort(String portTag, String portMode) {
		// Refreshing first lets a port attached since the last listing be opened.
		refreshPortList();
		if (!portNames.contains(portTag)) {
			throw sneakyThrow(new NoSuchPortException());
		}

		SerialConfig config = new SerialConfig(portTag);

		final SerialPortLocal serialPort;
		try {
			serialPort = new SerialPortLocal(config);
			// The port is registered before its streams are built, so the stream-failure path
			// below must release it to leave no stale map entry.
			openPorts.put(portTag, serialPort);
		} catch (IOException ex) {
			throw sneakyThrow(new PortInUseException());
		}
		try {
			SerInputStream inputStream = new SerInputStream(serialPort);
			SerOutputStream outputStream = new SerOutputStream(serialPort);
			return new PortStreams(inputStream, outputStream);
		} catch (IOException ex) {
			String message = ex.getMessage();
			// The message is saved first, then the port is closed and unregistered before the
			// failure is raised.
			releasePort(serialPort);
			throw sneakyThrow(new StreamFailureException(message));
		}
	}

	/**
	 * @see PortSupporter#closePort(java.lang.String)
	 */
	public final void closePort(String portTag) {
		// An unknown tag does nothing, as the interface allows for bad arguments.
		SerialPortLocal serialPort = (SerialPortLocal) openPorts.get(portTag);
		if (serialPort != null) {
			releasePort(serialPort);
		}
	}

	/**
	 * Close errors are ignored, so the map entry is always removed even when closing fails.
	 */
	private void releasePort(SerialPortLocal serialPort) {
		try {
			serialPort.close();
		} catch (Exception ex) {
		}

		// the map is keyed by port tag, so remove the entry by its value
		openPorts.values().remove(serialPort);
	}

	/**
	 * @see PortSupporter#reset()
	 */
	public final void reset() {
	}

	/**
	 * @see PortSupporter#configurePort(java.lang.String, int, int, int, int)
	 */
	public final void configurePort(String portTag, int baud, int databits, int stopbits, int parity) {
		SerialPortLocal serialPort = (SerialPortLocal) openPorts.get(portTag);
		if (serialPort != null) {
			try {
				// Only the baud rate comes from the caller; the other
				// settings are fixed
				serialPort.getConfig().setBitRate(baud);
				serialPort.getConfig().setDataBits(3);
				serialPort.getConfig().setStopBits(1);
				serialPort.getConfig().setParity(0);

				serialPort.configure();
			} catch (IOException ex) {
				throw sneakyThrow(new UnsupportedCommOperationException(
					"IOException: " + ex.getMessage()));
			} catch (IllegalArgumentException ex) {
				throw sneakyThrow(new UnsupportedCommOperationException(
					"IllegalArgumentException: " + ex.getMessage()));
			}
		} else {
			throw sneakyThrow(new NoOpenPortException());
		}
	}

	/**
	 * @see PortSupporter#verifyPortOpen(java.lang.String, int)
	 */
	public final void verifyPortOpen(String portTag, int ticksPerSecond) throws NoOpenPortException {
		// Checks only that the tag is in openPorts; unlike isPortOpen, it does not ask the port
		// whether it is still open.
		SerialPortLocal serialPort = (SerialPortLocal) openPorts.get(portTag);
		if (serialPort == null) {
			throw new NoOpenPortException();
		}
	}

	/**
	 * @see PortSupporter#setLineState(java.lang.String, boolean, boolean, boolean, boolean)
	 */
	public final void setLineState(String portTag, boolean dtr, boolean rts, boolean cts, boolean dsr) {
		SerialPortLocal serialPort = (SerialPortLocal) openPorts.get(portTag);
		if (serialPort != null) {
			try {
				serialPort.setDTR(true);

				if (rts) {
					serialPort.setRTS(false);
				}

				serialPort.setTimeoutRx(0);
			} catch (IOException ex) {
				throw sneakyThrow(new UnsupportedCommOperationException(ex.getMessage()));
			}
		} else {
			throw sneakyThrow(new NoOpenPortException());
		}
	}

	// Rethrows an exception without it being declared by the caller
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
