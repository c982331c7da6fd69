package unnamed;

import java.net.Socket;

import selbevia.SelbeViaException;

/**
 * Driver class for network-attached SelbeVia device.
 */
public final class NetworkPortDriver
	extends PortManager
	implements Runnable
{
	/**
	 * The socket always uses this port; the port argument passed to the constructor is not used.
	 */
	private static final int defaultPort = 10001;
	String address;
	private static java.util.Vector openDevices = new java.util.Vector ();

	private Socket s;
	private java.io.InputStream input;
	private java.io.OutputStream output;
	private boolean busy;
	/**
	 * Trace level of the port channels on this device (PortChannel): 4 and above traces port setup,
	 * 5 and above every command.
	 */
	int debugLevel;
	
	/**
	 * The currently executing receiver thread.
	 */
	private Thread receiver;
	
	/**
	 * Gets an instance of PortDriver opened to the specified network address.
	 */
	public NetworkPortDriver(String addr, int port)
		throws SelbeViaException
	{
		String tmpRev = "$Revision: 2.1 $";
		driverInfo.driverRevision = tmpRev.substring (tmpRev.indexOf (':') + 2, tmpRev.length () - 2);
		// traceLevel is used here as a verbosity level: 0 prints nothing, 2 and above traces setup.
		traceLevel = 0;
		if (traceLevel >= 2) System.out.println ("Registering " + addr);
		// Registered before connecting; the address is released again if the socket or handshake
		// then fails.
		registerAddress (addr);
		try {
		
		address = addr;
		if (traceLevel >= 2) System.out.println ("Opening socket to " + address);
		try { s = new Socket (address, defaultPort); }
		catch (java.io.IOException e) { throw new SelbeViaException ("Couldn't open socket to " + address + ": " + e); }
		if (traceLevel >= 2) System.out.println ("Getting streams for " + address);
		try { input = s.getInputStream (); }
		catch (java.io.IOException e) { throw new SelbeViaException ("Couldn't get input stream for " + address + ": " + e); }
		try { output = s.getOutputStream (); }
		catch (java.io.IOException e) { throw new SelbeViaException ("Couldn't get output stream for " + address + ": " + e); }
		
		// Init and inquiry.
		byte[] buf = new byte[8];
		// Init.
		buf[0] = 22;
		writeAll (buf);
		byte[] response = new byte[8];
		readFully (response);
		// The device echoes the command byte; any other value means the handshake failed.
		if (response[0] != buf[0]) throw new SelbeViaException ("Device init failed");
		
		byte[] ids = new byte[6];
		// Bytes 2 to 7 of the init reply are the challenge fed to computeResponse.
		System.arraycopy (response, 2, ids, 0, 6);
		byte[] ic = computeResponse (ids);

		// Inquiry.
		zeroBuffer (buf);
		buf[0] = 23;
		// The 3-byte answer goes in bytes 2 to 4 of the inquiry command.
		System.arraycopy (ic, 0, buf, 2, 3);
		if (traceLevel >= 2) System.out.println ("Sending inquiry to " + address);
		writeAll (buf);
		if (traceLevel >= 2) System.out.println ("Reading inquiry response from " + address);
		readFully (response);
		if (response[0] != buf[0]) throw new SelbeViaException ("Device Unit Inquiry command failed");
		// Reply bytes 6 and 7 give the inquiry data length, low byte first; for example 0x34 and
		// 0x01 give 308 bytes.
		byte[] inquiryData = new byte[((response[7] & 0xff) << 8) + (response[6] & 0xff)];
		readFully (inquiryData);
		parseInquiry (inquiryData);
		
		// Serial ports take the low slots and parallel ports follow, matching the index mapping in
		// register.
		drivers = new PortDriver[driverInfo.serialPorts + driverInfo.parallelPorts];
		portStates = new int[driverInfo.serialPorts + driverInfo.parallelPorts];
		} catch (SelbeViaException e) { unregisterAddress (addr); throw e; }
		if (traceLevel > 0) System.out.println (address + ": Manufacturer: " + driverInfo.device + ", Device: " + driverInfo.model + ", Revision: " + driverInfo.revision);

		// The receiver starts only after the handshake, so it never competes for the handshake
		// replies.
		receiver = new Thread (this);
		receiver.start ();
		if (traceLevel >= 2) System.out.println ("Initialization complete for " + address);
	}
	
	private NetworkPortDriver(String addr)
		throws SelbeViaException
	{
		this (addr, 0);
	}
	
	/**
	 * Checks to see if the specified network address is already in use.
	 * Throws an exception if it is.
	 */
	private static synchronized void registerAddress(String addr)
		throws SelbeViaException
	{
		for (int i=0; i<openDevices.size(); i++) {
			String id = (String)openDevices.elementAt (i);
			if (id.equals (addr))
				throw new SelbeViaException ("Driver for device at " +
					addr + " already instantiated.");
		}
		openDevices.addElement (addr);
	}
	
	/**
	 * Frees the specified network address so it may be opened again.
	 */
	private static synchronized void unregisterAddress(String addr)
	{
		openDevices.removeElement (addr);
	}
	
	final void register (PortConnection pc)
		throws SelbeViaException
	{
		int physIndex = pc.portIndex;
		if (pc instanceof SerialPort2)
		{
			if (physIndex < 0 || physIndex >= driverInfo.serialPorts)
				throw new SelbeViaException ("Serial port " + physIndex +
					" out of range");
		}
		else
		{
			if (physIndex < 0 || physIndex >= driverInfo.parallelPorts)
				throw new SelbeViaException ("Parallel port " + physIndex +
					" out of range");
			// Parallel indexes are shifted past the serial ports into one shared slot array.
			physIndex += driverInfo.serialPorts;
		}
		if (traceLevel >= 5)
			System.out.println ("Open for port " + physIndex);
		
		// Sync as we check the state, then mark the port as taken.
		synchronized (this)
		{	
			// Wait while the port is closing; any other non-zero state means it is in use.
			while (portStates[physIndex] != 0)
			{
				if (portStates[physIndex] != 4)
				{
					throw new SelbeViaException ("Port already in use");
				}
				else
				{
					// An interrupt is swallowed and the loop rechecks the state.
					try { this.wait (); } catch (InterruptedException e) {}
				}
			}
			// Port not in use; mark it as taken.
			portStates[physIndex] = 1;
		}
		// Now we can safely register the port.
		PortChannel result = new PortChannel (physIndex, pc);
		super.reservePort (pc, result);
		try
		{
			pc.driver.open2();
		}
		catch (SelbeViaException err)
		{
			// Driver opening failed, so reset.
			super.releasePort(pc);
			throw err;
		}
	}
	
	public final void run()
	{	
		KeepAliveThread keepAlive = new KeepAliveThread (this);
		int portIndex;
		byte[] receiveBuf = new byte[8];
	if (traceLevel >= 2) System.out.println ("Receiver thread started");
		try
		{
			while (true)
			{
				readFully (receiveBuf);
				// Byte 1 is the physical port index; out-of-range values get no driver and are
				// dropped.
				portIndex = receiveBuf[1];
				PortDriver driver = (portIndex >= 0 && portIndex < drivers.length) ?
					drivers[portIndex] : null;
				
				// Process incoming data appropriately.
				if (traceLevel == 7) System.out.println ("Receive opcode/response: " + receiveBuf[0] + "/" + receiveBuf[2]);
				switch (receiveBuf[0])
				{
					case 1:
					case 2:
					case 15:
						if (driver != null)
							((PortChannel) driver).onResetReply (receiveBuf[2]);
						break;
					
					case 3:
						if (driver != null)
							((PortChannel) driver).onSendComplete ();
						break;
						
					case 4:
						// 16-bit little-endian transfer length.
						int transferLength = ((receiveBuf[5] & 0xff) << 8) + (receiveBuf[4] & 0xff);
						if (driver != null)
							((PortChannel)driver).onReceiveData (receiveBuf[2], transferLength);
						else skipDevice (transferLength); // Read anyway.
						break;
						
					case 8:
						if (driver != null)
							((PortChannel) driver).onFlowControlReply (receiveBuf[2]);
						break;
						
					case 9:
						if (driver != null)
							((PortChannel) driver).onFasStatusChange (receiveBuf[2], receiveBuf[3]);
						break;
					
					case 11:
					case 24:
						if (driver != null)
							((PortChannel) driver).onExtParamsReply (receiveBuf[2]);
						break;
						
					case 12:
						if (driver != null)
							((PortChannel) driver).onModemReply (receiveBuf[2]);					
						break;
					
					case 17:
						if (driver != null)
							((PortChannel) driver).onFlushReply ();
						break;
						
					default:
						break;
				}
			}
		}
		catch (SelbeViaException e)
		{	// ! - Terminate Thread - ! \\
			// Any read error ends the receiver for good; no further replies are dispatched.
			System.out.println ("Receiver thread: " + e.toString ());
		}
	}
	
	final void writeDevice (byte[] buf, int offset, int count)
		throws SelbeViaException
	{
		try
		{
			// Always writes from the start of buf; offset is ignored.
			output.write (buf, 0, count);
		}
		catch (java.io.IOException e)
		{
			throw new SelbeViaException ("writeDevice failed, buf[0]=" +
				buf[0] + ", offset=0" + ", length=" + count + ", " +
				address + ": " + e);
		}
	}
	
	final void writeAll(byte[] buf)
		throws SelbeViaException
	{
		writeDevice (buf, 0, buf.length);
	}
	
	final void readDevice(byte[] buf, int offset, int length)
		throws SelbeViaException
	{
		int result;
		int totalBytesRead = 0;
		
		// Loop until we get all the bytes we requested.
		while (totalBytesRead != length)
		{
			try {
				result = input.read (buf, offset + totalBytesRead,
					length - totalBytesRead);
				// read returns -1 at end of stream, which ends the loop with an error.
				if (result < 0)
					throw new SelbeViaException ("readDevice failed, end of stream, offset=" + offset +
						", length=" + length + ", " + address);
				totalBytesRead += result;
			} catch (java.io.IOException e) {
				throw new SelbeViaException ("readDevice failed, offset=" + offset +
					", length=" + length + ", " + address + ": " + e);
			}
		}
	}
	
	private void readFully(byte[] buf)
		throws SelbeViaException
	{
		readDevice (buf, 0, buf.length);
	}
	
	final void skipDevice(int length)
		throws SelbeViaException
	{
		// skip may skip fewer bytes than asked, and the rest would then be read as a header.
		try { input.skip (length); }
		catch (java.io.IOException e) {
			throw new SelbeViaException ("skipDevice failed, " + address + ": " + e);
		}
	}
	
	/**
	 * Acquires the instance so only one thread can modify at a time.
	 */
	final synchronized void acquire()
	{
		// A hand-made lock so one thread at a time can own the device across several calls;
		// interrupts are ignored.
		while (busy) {
			try { wait(); }
			catch (java.lang.InterruptedException e) {}
		}
		busy = true;
	}
	
	/** 
	 * Releases the instance so other threads can access it.
	 */
	final synchronized void release() {
		busy = false;
		notifyAll();
	}
	
	/** 
	 * Initializes the SelbeVia device.
	 * Sends Init and Unit Inquiry commands to the device, and parses the result.
	 */
	private void initialize()
		throws SelbeViaException
	{
		// Init.
		byte[] buf = new byte[8];
		buf[0] = 22;
		writeAll (buf);
		byte[] response = new byte[8];
		readFully (response);
		if (response[0] != buf[0])
			throw new SelbeViaException ("Device init failed");
		
		// Compute IC.
		byte[] ids = new byte[6];
		System.arraycopy (response, 2, ids, 0, 6);
		byte[] ic = computeResponse (ids);
		// Inquiry.
		zeroBuffer (buf);
		buf[0] = 23;
		System.arraycopy (ic, 0, buf, 2, 3);
		if (traceLevel >= 2) System.out.println ("Sending inquiry to " + address);
		writeAll (buf);
		// Read response.
		if (traceLevel >= 2) System.out.println ("Reading inquiry response from " + address);
		readFully (response);
		if (response[0] != buf[0])
			throw new SelbeViaException ("Device Unit Inquiry command failed");

		byte[] inquiryData = new byte[((response[7] & 0xff) << 8) + (response[6] & 0xff)];
		readFully (inquiryData);
		parseInquiry (inquiryData);
	}
	
	private static byte[] computeResponse(byte[] data)
	{
		int a = 0;
		int b = 1;
		int c = 2;
		
		byte[] ic;
		
		// 31 rounds over a 6-byte ring; the challenge array is changed in place.
		for (int i = 0; i < 31; i++)
		{
			data[a] ^= data[b];	// Byte A = Byte A xor Byte B.
			// With value kept below 0x100, bit 8 is the bit shifted out, so this is a one-bit left
			// rotate of the byte.
			int value = data[c] << 1; // Left shift Byte C one bit.
			if ((value & 0x100) != 0) // If Bit 8 is now set (Carry),
				value = value | 0x01; // set Bit 0.
			data[c] = (byte) value;
			// Increment a, b and c and wrap around 6.
			a = ++a % 6; b = (b + a) % 6; c = (c + b) % 6;
		}
		
		ic = new byte[3];
		// Assemble 24 bit inquiry response code.
		ic[0] = (byte) (data[0] + data[4]);
		ic[1] = (byte) (data[2] + data[1]);
		ic[2] = (byte) (data[3] + data[5] + data[0]);
		
		return ic;
	}
	
	private void parseInquiry(byte[] data)
	{
		// Byte 0 is the serial port count and byte 1 the parallel port count; an empty reply gives
		// zero ports.
		driverInfo.serialPorts = data.length > 0 ? data[0] : 0;
		driverInfo.parallelPorts = data.length > 1 ? data[1] : 0;

		// Obtain manufacturer - $10 (16) until null.
		int stringLen = stringLength (data, 16);
		// Uses the deprecated String(byte[],hibyte,offset,count) form, so each byte becomes one
		// character with a zero high byte.
		driverInfo.device = new String (data, 0, Math.min (16, data.length), stringLen);

		// Strings are NUL-terminated; the +1 skips each terminator.
		int pos = 16 + stringLen + 1; // Position + manufacturer + null.
		// Obtain device.
		stringLen = stringLength (data, pos);
		driverInfo.model = new String (data, 0, Math.min (pos, data.length), stringLen);

		pos += stringLen + 1; // Position + device + null.
		// Obtain revision.
		stringLen = stringLength (data, pos);
		driverInfo.revision = new String (data, 0, Math.min (pos, data.length), stringLen);
	}
	
	private static int stringLength(byte[] data, int pos)
	{
		int len = 0;
		// Stops at a NUL or at the end of the data, so a missing terminator takes the rest.
		for (int i = pos; i < data.length && data[i] != 0; i++)
			len++;
		return len;
	}
	
	/**
	 * Assumes at least 8 bytes; a shorter array throws.
	 */
	static void zeroBuffer(byte[] buf)
	{
		buf[0] = 0;
		buf[1] = 0;
		buf[2] = 0;
		buf[3] = 0;
		buf[4] = 0;
		buf[5] = 0;
		buf[6] = 0;
		buf[7] = 0;
	}
}
