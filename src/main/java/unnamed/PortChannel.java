package unnamed;

import selbevia.SelbeViaException;

// Class for performing operations on a particular modem port.
// Instances of this class manage their own IO functions as well.

final class PortChannel extends PortDriver {

    private static final byte DUMPED_DATA_ERROR     = 32;                    // Driver dumped data error

    // Object fields

    private NetworkPortDriver link;                // Pointer back to controlling manager
    private boolean                 extended;               // Use SerialPortStatus values (otherwise ParallelPortStatus)
    private boolean                 closing;                // Set true when the port is in the process of closing

    private boolean                 resetPending;           // Reset, Enable or Disable has been sent and no acknowledge has been received
    private byte                    resetStatus;            // Status returned with the last Reset, Enable or Disable acknowledge
    private boolean                 paramsPending;          // Set Modem Parameters has been sent and no acknowledge has been received
    private byte                    paramsStatus;           // Status returned with the last Set Modem Parameters acknowledge
    private boolean                 flowPending;            // Set Flow Control has been sent and no acknowledge has been received
    private byte                    flowStatus;             // Status returned with the last Set Flow Control acknowledge
    private boolean                 modemPending;           // Set RTS/DTR has been sent and no acknowledge has been received
    private byte                    modemStatus;            // Status returned with the last Set RTS/DTR acknowledge

    private SerialPortParams        params;                 // Most recently saved port parameters
    private boolean                 statusPending;          // Set true while waiting for a status change report
    private byte[]        statusRequest;          // Holds a Modem Status Request FAS command (for re-use)
    private PortStatus              status;                 // Last saved Modem or Parellel Status
    private PortStatus              statusSnapshot;         // A snapshot of most recently returned status (need to save these along with the actual status so that we can indicate when only a subset of stuff has changed)

    // Packet Buffering stuff

    private boolean                 sendActive;             // Set true while a block is being transmitted
    private boolean                 flushPending;           // Flush FAS message has been sent but not receiver acknowledge received
    private byte[]        sendHeader;             // Send buffer FAS write header
    private byte[]        sendBuffer;             // Packet buffer for transmit data
    private int                     sendCapacity;           // Capacity of sendBuffer (in bytes)
    private int                     sendCount;              // Number of bytes currently in sendBuffer

    private boolean                 sendDrained;            // Set true when sendBuffer and I/O buffers of this port are empty on PC and controller
    private boolean                 writerWaiting;         // Set true when write() is blocked and waiting
    private boolean                 receivePending;         // Read data FAS message has been sent and no data has come back yet
    private byte[]        readRequest;            // Read data FAS message
    private byte                    receiveError;           // Receive error to be reported by the next read

    private byte[]        receiveBuffer;          // Ring buffer of receive data coming in from controller
    private int                     receiveAvailable;       // Amount of data (in bytes) in receive buffer
    private int                     receiveWrite;           // Put next input at receiveBuffer[receiveWrite...]
    private int                     receiveRead;            // Extract next output from receiveBuffer[receiveRead...]
    private static final int        RECEIVE_BUFFER_SIZE     = 2048;  // Size of the receive buffer
    private boolean                 reading;                // Set true if we're currently reading data

    // Class constructor.

    PortChannel(int thisPort, PortConnection thisPortObject) {
        // The port number is narrowed to a byte; it is both the second byte of every 8-byte
        // command sent for this port and the index into link.portStates.
        portNumber = (byte)thisPort;                    // Our port number
        link = (NetworkPortDriver)(thisPortObject.manager);        // Pointer back to controlling manager
        // Only a SerialPort2 connection gets serial (controller-buffered) behaviour; every other
        // connection type is driven as a parallel port.
        extended = (thisPortObject instanceof SerialPort2);
        receiveBuffer = new byte[RECEIVE_BUFFER_SIZE];
        sendCapacity = 0;                               // Initially, sendBuffer is empty
        // The send and read command buffers are built once with their fixed opcode and port bytes;
        // only the count bytes of sendHeader change, in startSend().
        sendHeader = new byte[8];
        sendHeader[0] = 3;
        sendHeader[1] = portNumber;
        readRequest = new byte[8];
        readRequest[0] = 4;
        readRequest[1] = portNumber;
        readRequest[2] = 0;
        readRequest[3] = 4; 
        statusRequest = new byte[8];
        statusRequest[0] = 9;
        statusRequest[1] = portNumber;
        // Byte 2 of the reusable status request differs by port type; open2() sends the same value
        // with the 0x80 bit set to enable change reporting.
        statusRequest[2] = (byte)(extended ? 7 : 11);
    }

    // Open this port.

    final synchronized void open2() throws SelbeViaException {
        byte[] buffer = new byte[8];
        SerialPortParams savedParams = new SerialPortParams();

        if (link.debugLevel>=5) System.out.println("open()");
        
        // Reset and enable the port

        buffer[0] = 15;
        buffer[1] = portNumber;
        // The pending flag must be set before the command is written, so an acknowledge that
        // arrives at once still clears it and the wait loop cannot hang.
        resetPending = true;
        link.acquire();
        link.writeAll(buffer);
        link.release();
        if (link.debugLevel>=5) System.out.println("Waiting for Reset response on "+this);
        while (resetPending) {                                       // Wait for acknowledge response from controller
            // wait() releases this monitor so onResetReply() can run; an interrupt is swallowed
            // and the loop simply waits again until the flag clears.
            try {wait();} catch (InterruptedException e) {}          // Sync to onResetReply()
            if (link.debugLevel>=5) System.out.println("Woke");
        }
        if (resetStatus != 0) throw new SelbeViaException("Port reset error, status = "+resetStatus);
        if (link.debugLevel>=5) System.out.println("Got response");
        // The same 8-byte buffer is reused for the next command, so it is zeroed to avoid carrying
        // bytes from the reset command.
        NetworkPortDriver.zeroBuffer(buffer);

        buffer[0] = 1;
        buffer[1] = portNumber;
        resetPending = true;
        link.acquire();
        link.writeAll(buffer);
        link.release();
        while (resetPending) {                                       // Wait for acknowledge response from controller
            try {wait();} catch (InterruptedException e) {}          // Sync to onResetReply()
        }
        if (resetStatus != 0) throw new SelbeViaException("Port enable error, status = "+resetStatus);
        if (link.debugLevel>=5) System.out.println("Port enabled");

        // Initialize buffers for use with this port.

        if (!extended) {                                // This port uses the PC's memory for buffering...
            status = new ParallelPortStatus();
            statusSnapshot = new ParallelPortStatus();
            // Parallel ports buffer on the PC: capacity is 2048 - 2 = 2046 bytes, sent to the
            // controller low byte first (0xFE, 0x07).
            sendCapacity = RECEIVE_BUFFER_SIZE - 2;
            sendBuffer = new byte[sendCapacity];

            NetworkPortDriver.zeroBuffer(buffer);
            buffer[0] = 12;
            buffer[1] = portNumber;
            // 2,3,4,5 are flags and always zero here
            buffer[6] = (byte)sendCapacity;
            buffer[7] = (byte)(sendCapacity >> 8);
            flowPending = true;
            link.acquire();
            link.writeAll(buffer);
            link.release();
            while (flowPending) {
                try {wait();} catch (InterruptedException e) {}
            }       
            if (flowStatus != 0) throw new SelbeViaException("Set Flow Control error, status="+flowStatus);

        } else {                                        // This port uses the controller's memory for buffering...
            // setParams() only sizes sendBuffer when the output baud differs from the saved one; a
            // default of 0 guarantees that difference on open.
            params = new SerialPortParams();            // Have to set outputBaud == 0 in order to force parameters to be sent
            params.outputBaud = 0;                      // (otherwise setParams() would leave our buffer capacity at zero)
            setParams(savedParams);                     // Send default parameters to the controller
            requestReceive();                           // Prime data collection process
            status = new SerialPortStatus();
            statusSnapshot = new SerialPortStatus();
            ((SerialPortStatus)statusSnapshot).rts = true; // Init RTS and DTR to known states
            ((SerialPortStatus)statusSnapshot).dtr = true;
            // RTS and DTR are placed in the snapshot, not in status, so setStatus() sees a
            // difference from the fresh status and actually sends the signal command.
            setStatus((SerialPortStatus)statusSnapshot);
        }

        // Enable status signal reporting (DCD, CTS, DSR change, etc)

        NetworkPortDriver.zeroBuffer(buffer);
        buffer[0] = 9;
        buffer[1] = portNumber;
        // The 0x80 bit on the status request type asks for change reporting; the reply clears
        // statusPending through onFasStatusChange().
        buffer[2] = (byte)(statusRequest[2] | 0x80);
        statusPending = true;
        link.acquire();
        link.writeAll(buffer);
        link.release();
        while (statusPending) {
            try {wait();} catch (InterruptedException e) {}
        }
        if (link.debugLevel>=4) System.out.println("Port "+portNumber+" initialized");
    }

    
    // Close this port.

    final synchronized void close2() throws SelbeViaException {
        // closing is set before any command is sent so blocked read(), write() and getStatus()
        // callers wake, see it and give up.
        closing = true;
        notifyAll();                                    // Wake any waiters so they see we're closing
        byte[] buffer = new byte[8];

        if (link.debugLevel>=5) System.out.println("close()");
        buffer[0] = 2;
        buffer[1] = portNumber;
        resetPending = true;
        link.acquire();
        link.writeAll(buffer);
        link.release();
        if (link.debugLevel>=5) System.out.println("Waiting for Disable response on "+this);
        // Close waits until every outstanding command has been acknowledged, so no callback can
        // arrive for this port after close2() returns.
        while (resetPending || paramsPending || flowPending || modemPending || statusPending || flushPending || sendActive || receivePending) {
            try {wait();} catch (InterruptedException e) {}
            if (link.debugLevel>=5) System.out.println("Woke");
        }
    }


    // ============================= stuff to support reporting port status changes ===========


    // onFasStatusChange - process status changes generated in response to a status request. The request
    // is re-issued while the port is open...

    final synchronized void onFasStatusChange(byte error, byte s) throws SelbeViaException {
        byte errCode;

        if (link.debugLevel>=5) System.out.println("fasStatChgCallback "+this);
        if (error == 0) {
            if (extended) {
                ((SerialPortStatus)status).cts = ((s & 0x01) != 0);
                ((SerialPortStatus)status).dsr = ((s & 0x02) != 0);
                ((SerialPortStatus)status).dcd = ((s & 0x04) != 0);
            } else {
                ((ParallelPortStatus)status).paperEmpty = ((s & 0x08) != 0);
                ((ParallelPortStatus)status).error = ((s & 0x02) != 0);
                ((ParallelPortStatus)status).selected = ((s & 0x01) != 0);
            }
            boolean notify = statusPending;
            statusPending = false;
            // Waiters are woken only if someone asked for a report or the port is closing;
            // otherwise the new state just sits until the next getStatus().
            if (notify || closing) notifyAll();         // Wake up any waiters in getStatus()
            // While the port is open (state 2) the status request is re-sent after each report,
            // keeping one request outstanding at all times.
            if (link.portStates[portNumber] == 2) {
                link.acquire();
                link.writeAll(statusRequest);
                link.release();
            }
            return;
        }
        statusPending = false;
        notifyAll();                                    // Wake any waiters; no further report will come
        errCode = (byte)(error & 0x7f);
        // Codes 8 and 10 (after masking the 0x80 flag) end the status stream without an error; the
        // request is not re-issued for them.
        if (errCode == 10 || errCode == 8) return;      // These statuses are ignored
        throw new SelbeViaException("FAS Status Change error, status = "+errCode);          
    }


    // ================================================== Port settings ===================================================


    
    // Convert a plain old integer into a baud transmit or receive code.


    private static int baudCode(int baud) throws SelbeViaException {

        // Codes 0 to 15 fit in a nibble and can use the packed Set Modem Parameters form; 16 and
        // up force the extended command in setParams().
        switch (baud) {
        
            case 75    : return 0;
            case 110   : return 1;
            case 150   : return 2;
            case 300   : return 3;
            case 600   : return 4;
            case 1200  : return 5;
            case 1800  : return 6;
            case 2000  : return 7;
            case 2400  : return 8;
            case 4800  : return 9;
            case 9600  : return 10;
            case 19200 : return 11;
            case 38400 : return 12;
            case 57600 : return 13;
            case 76800 : return 14;
            case 115200: return 15;
            case 153600: return 24;

            case 230400: return 34;
            case 307200: return 41;
            case 460800: return 47;
  
            case 50    : return 16;
            case 100   : return 17;
            case 134   : return 18;
            case 200   : return 19;
            case 900   : return 20;
            case 3600  : return 21;
            case 7200  : return 22;
        }
        // Any rate not listed here is refused before anything is sent to the controller.
        throw new SelbeViaException("Baud rate "+baud+" not supported");
    }


    // setParams - Select baud rate, character size, stop bits, and parity.

    
    public final synchronized void setParams(SerialPortParams settings) throws SelbeViaException {
        boolean modPending = false, flowPend = false;
        byte[] cmdParam = new byte[8];
        byte[] cmdFlow = new byte[8];

        // setParams() is also called from open2(); it only works there because the port state is
        // already 2 by then.
        if (link.portStates[portNumber] != 2) throw new SelbeViaException("Port not open (setParams)");

        // First convert the port parameters into a output message (baud rate, data bits, stop bits, parity)

        // Both codes are looked up even when unchanged, so an unsupported rate throws before any
        // state changes.
        int inBaud = baudCode(settings.inputBaud);
        int outBaud = baudCode(settings.outputBaud);

        if (settings.outputBaud != params.outputBaud) {                
            flowPend = modPending = true;
            // Queued output is drained at the old baud rate before sendBuffer is replaced, since
            // the new array discards anything still in it.
            flush(0);
            // Send buffer capacity scales with output baud, clamped to 30..2047 bytes; for example
            // 9600 gives 96, 300 gives 30, and 460800 gives 2047.
            sendCapacity = (settings.outputBaud / 100);
            sendCapacity = (sendCapacity < 30) ? 30 : sendCapacity;
            sendCapacity = (sendCapacity > (RECEIVE_BUFFER_SIZE - 1)) ? (RECEIVE_BUFFER_SIZE - 1) : sendCapacity;
            sendBuffer = new byte[sendCapacity];
        }
        if (settings.inputBaud != params.inputBaud) modPending = true;
        if (link.debugLevel>=4)
            System.out.println("Port "+portNumber+" Output baud="+outBaud+", Input baud="+inBaud);
        // Packed form: input code in the high nibble, output code in the low; 9600 in and out
        // gives (10<<4)|10 = 0xAA.
        if (inBaud <= 0x0F && outBaud <= 0x0F) {
            cmdParam[0] = 11;                                           // Set Modem Parameters
            cmdParam[6] = (byte)((inBaud << 4) | outBaud);
        } else {
            cmdParam[0] = 24;                                           // Set Extended Modem Parameters
            cmdParam[6] = (byte)outBaud;
            cmdParam[7] = (byte)inBaud;              
        }
        cmdParam[1] = portNumber;

        if (settings.dataBits != params.dataBits) modPending = true;
        switch (settings.dataBits) {
            case 5: cmdParam[2] = 0x00; break;
            case 6: cmdParam[2] = 0x01; break;
            case 7: cmdParam[2] = 0x02; break;
            case 8: cmdParam[2] = 0x03; break;
            default: {
                throw new SelbeViaException("Character size "+settings.dataBits+" not supported");
            }
        }

        if (settings.framingBits != params.framingBits) modPending = true;
        if (settings.framingBits == 1) {                // One stop bit
            cmdParam[3] = 0;
        } else if (settings.framingBits == 1.5) {       // One-and-a-half stop bits
            cmdParam[3] = 1;
        } else if (settings.framingBits == 2) {         // Two stop bits
            cmdParam[3] = 2;
        } else {
            throw new SelbeViaException("Framing "+settings.framingBits+" not supported");
        }

        cmdParam[4] = 0;

        if (settings.receiverEnabled != params.receiverEnabled) modPending = true;
        if (settings.receiverEnabled) cmdParam[5] |= 0x01;

        // Second, build a Flow Control Command 

        cmdFlow[0] = 12;                                // Flow Control command
        cmdFlow[1] = portNumber;
        // Flow control bits 0x08 to 0x40 are refused; only the low two bits and bit 0x04 are
        // translated into the command.
        if ((settings.outputFlowControl & 0x78) != 0) throw new SelbeViaException("Output flow control mode not supported");
        if (settings.outputFlowControl != params.outputFlowControl) flowPend = true;
        // Modes 2 and 3 both map to value 3 in the flow command.
        switch (settings.outputFlowControl & 3) {
            case 0: break;
            case 1: cmdFlow[3] = 1; break;
            case 2:
            case 3: cmdFlow[3] = 3; break;
        }
        if ((settings.outputFlowControl & 4) != 0) cmdFlow[3] |= 0x80;
        if (settings.flowStart != params.flowStart || settings.flowStop != params.flowStop) flowPend = true;
        cmdFlow[4] = settings.flowStart;
        cmdFlow[5] = settings.flowStop;
        cmdFlow[6] = (byte)sendCapacity;
        cmdFlow[7] = (byte)(sendCapacity >> 8);

        // Both commands go out under one acquire, so they reach the controller back to back,
        // parameters first.
        if (modPending || flowPend) {
            link.acquire();
            if (modPending) {
                paramsPending = true;
                link.writeAll(cmdParam);                
            }
            if (flowPend) {
                flowPending = true;
                link.writeAll(cmdFlow);
            }
            link.release();
        }

        // If nothing was sent, the pending flags are already false and these loops fall straight
        // through to check the previous status.
        while (paramsPending) {                                 // Wait for acknowledge response from controller
            try {wait();} catch (InterruptedException e) {}     // Sync to onExtParamsReply()
        }
        if (paramsStatus != 0) {
            // Status -119 is a signed byte, which is 0x89 read as unsigned.
            if (paramsStatus == -119) throw new SelbeViaException("Baud rate not supported");
            throw new SelbeViaException("Set Parameters error, status="+paramsStatus);
        }

        while (flowPending) {                                   // Wait for acknowledge response from controller
            try {wait();} catch (InterruptedException e) {}     // Sync to onFlowControlReply()
        }
        if (flowStatus != 0) throw new SelbeViaException("Set Flow Control error, status="+flowStatus);
        // Saved only after both acknowledges succeed, so a failure leaves the previous settings as
        // the basis for the next comparison.
        params = (SerialPortParams)settings.clone();
    }


    // getParams - Return current port settings. A copy is returned since we don't want the user messing around with our data.

    final synchronized PortParams getParams() throws SelbeViaException {
        if (link.portStates[portNumber] != 2) throw new SelbeViaException("Port not open (getParams)");
        return (PortParams)params.clone();    
    }


    // setStatus - Change the state of the DTR and RTS serial output signals if they've changed since we were last called.
    // Parallel ports don't support signal control (CTS, DTR, DSR, RTS, etc).

    final synchronized void setStatus(SerialPortStatus newStatus) throws SelbeViaException {
        byte[] cmdBuf;

        if (link.portStates[portNumber] != 2) throw new SelbeViaException("Port not open (setStatus)");
        // Nothing is sent when RTS and DTR already match the saved status.
        if (newStatus.dtr == ((SerialPortStatus)status).dtr && newStatus.rts == ((SerialPortStatus)status).rts) return;
        ((SerialPortStatus)status).rts = newStatus.rts;
        ((SerialPortStatus)status).dtr = newStatus.dtr;

        cmdBuf = new byte[8];
        cmdBuf[0] = 8;
        cmdBuf[1] = portNumber;
        cmdBuf[2] = newStatus.rts ? (byte) 1 : (byte) 2;
        cmdBuf[3] = newStatus.dtr ? (byte) 1 : (byte) 2;
        modemPending = true;
        link.acquire();
        link.writeAll(cmdBuf);
        link.release();
        while (modemPending) {                                 // Wait for acknowledge response from controller
            try {wait();} catch (InterruptedException e) {}    // Sync to onModemReply()
        }
        if (modemStatus != 0) throw new SelbeViaException("Extended Parameters error, status = "+modemStatus);
    }



    // getStatus - Return a copy of the current status object (parallel or serial type). If waitForChange is set,
    // wait here until the status changes and return once we know it.

    final synchronized PortStatus getStatus(boolean waitForChange) throws SelbeViaException {
        if (link.portStates[portNumber] != 2) throw new SelbeViaException("Port not open (getStatus)");
    
        if (extended) {
            // With waitForChange, this blocks until one of CTS, DSR or DCD differs from what the
            // caller saw last; each pass waits for one status report.
            while (waitForChange && !closing && ((SerialPortStatus)status).cts == ((SerialPortStatus)statusSnapshot).cts &&
                   ((SerialPortStatus)status).dsr == ((SerialPortStatus)statusSnapshot).dsr &&
                   ((SerialPortStatus)status).dcd == ((SerialPortStatus)statusSnapshot).dcd) {
                statusPending = true;
                while (statusPending && !closing) {
                    try {wait();} catch (InterruptedException e) {}
                }
            }
            // The snapshot is updated to what is returned, so the next wait compares against the
            // state this caller last saw.
            statusSnapshot = (SerialPortStatus)((SerialPortStatus)status).clone();
            return (SerialPortStatus)((SerialPortStatus)status).clone();
        } else {
            while (waitForChange && !closing &&
                   ((ParallelPortStatus)status).paperEmpty == ((ParallelPortStatus)statusSnapshot).paperEmpty &&
                   ((ParallelPortStatus)status).error == ((ParallelPortStatus)statusSnapshot).error &&
                   ((ParallelPortStatus)status).selected == ((ParallelPortStatus)statusSnapshot).selected) {
                statusPending = true;
                while (statusPending && !closing) {
                    try {wait();} catch (InterruptedException e) {}
                }
            }
            statusSnapshot = (ParallelPortStatus)((ParallelPortStatus)status).clone();
            return (ParallelPortStatus)((ParallelPortStatus)status).clone();
        }
    }


    // ============================= stuff to support signalling completion of commands ===========


    // onResetReply - Notify waiters that a Reset, Enable or Disable command has been acknowledged.

    final synchronized void onResetReply(byte errorCode) {
        if (link.debugLevel>=5) System.out.println("fasCallback "+this);                    
        resetStatus = errorCode;
        // Waiters are woken only when a command was outstanding; an unsolicited acknowledge just
        // records its status.
        boolean notify = resetPending;
        resetPending = false;
        if (notify) notifyAll();
    }


    // onExtParamsReply - Notify waiters that a Set Modem Parameters command has been acknowledged.

    final synchronized void onExtParamsReply(byte errorCode) {
        if (link.debugLevel>=5) System.out.println("fasExtParamsCallback "+this);
        paramsStatus = errorCode;
        boolean notify = paramsPending;
        paramsPending = false;
        if (notify) notifyAll();
    }


    // onFlowControlReply - Notify waiters that a Set Flow Control command has been acknowledged.

    final synchronized void onFlowControlReply(byte errorCode) {
        if (link.debugLevel>=5) System.out.println("fasFlowCtrlCallback "+this);                    
        flowStatus = errorCode;
        boolean notify = flowPending;
        flowPending = false;
        if (notify) notifyAll();
    }


    // onModemReply - Notify waiters that a Set RTS/DTR command has been acknowledged.

    final synchronized void onModemReply(byte errorCode) {
        if (link.debugLevel>=5) System.out.println("fasSetModemCallback "+this);                    
        modemStatus = errorCode;
        boolean notify = modemPending;
        modemPending = false;
        if (notify) notifyAll();
    }


    // ============================================= write, startSend, and supporting stuff ==================================


    // write2 - Queue data for transmission. Return once all data has been queued.

    final synchronized int write2(byte[] buffer, int bufIndex, int totalBytes) throws SelbeViaException {
        int count, bytesLeft, bytesXfered, maxXfer;

        if (link.debugLevel>=5) System.out.println("write()");
        if (link.portStates[portNumber] != 2) throw new SelbeViaException("Port not open (write)");
        bytesLeft = totalBytes;
        bytesXfered = 0;
        // Each pass copies as much as fits into sendBuffer and starts a send; when it is full the
        // writer blocks until startSend() empties it.
        while (bytesLeft != 0 && !closing) {                    // This loop goes around once per sendBuffer-sized chunk
            maxXfer = sendCapacity - sendCount;
            count = (maxXfer < bytesLeft) ? maxXfer : bytesLeft;
            if (count != 0) {
                System.arraycopy(buffer, bufIndex+bytesXfered, sendBuffer, sendCount, count);
                sendCount += count;
                bytesXfered += count;
                bytesLeft -= count;
                startSend();
            } else {                                            // Buffer is full; wait until it can be emptied
                writerWaiting = true;
                try {wait();} catch (InterruptedException e) {}
                writerWaiting = false;
            }
        }
        // On close, a partial write returns -1 and the queued bytes are dropped rather than sent.
        if (closing) {                                          // Port closing, write was aborted
            sendCount = 0;                                      // Discard any queued data
            return -1;
        }
        return totalBytes;
    }

    // startSend - Start a write of all queued data. PRECONDITION: sendBuffer contains 'sendCount' bytes.

    private synchronized void startSend() throws SelbeViaException {
        if (link.debugLevel>=5) System.out.println("startSend()");
        // Only one block is in flight at a time; data written meanwhile stays queued until
        // onSendComplete() sends it.
        if (sendActive || sendCount == 0) return;             // Abort if send in progress or nothing to do
        // Sending is allowed in state 2 and state 4; in any other state the data stays queued.
        if (link.portStates[portNumber] == 2 || link.portStates[portNumber] == 4) {
            // The byte count is written low byte first; 300 bytes gives 0x2C, 0x01.
            sendHeader[2] = (byte)sendCount;                // Write count
            sendHeader[3] = (byte)(sendCount >> 8);
            link.acquire();
            link.writeAll(sendHeader);
            link.writeDevice(sendBuffer,0,sendCount);
            link.release();
            // sendBuffer can be reused at once because writeDevice() has been given the data
            // before sendCount is reset.
            sendCount = 0;
            sendActive = true;
            sendDrained = false;
            if (writerWaiting) notifyAll();
        }
    }


    // onSendComplete - Invoked when a write block has completed transmission; starts
    // sending any data queued in the meantime.

    final synchronized void onSendComplete() throws SelbeViaException {
        sendActive = false;                                  
        startSend();
        notifyAll();                                    // Wake close2() waiting on sendActive
    }


    // =============================================== read, receive and supporting stuff ========================================


    // read - Copy received data into the caller's buffer, waiting until some is available.

    final synchronized int read(byte[] buffer, int bufIndex, int maxCount) throws SelbeViaException {
        int readCount, maxBufUsed, bytesRead;

        if (link.portStates[portNumber] != 2) throw new SelbeViaException("Port not open (read)");
        // A request for zero bytes never blocks and returns 0.
        while (maxCount != 0 && receiveAvailable == 0 && !closing) {
            reading = true;
            try {wait();} catch (InterruptedException e) {}
        }
        reading = false;
        if (closing) {                                          // Port closing, read was aborted
            receiveRead = receiveWrite = receiveAvailable = 0;
            return -1;
        }
        // A pending receive error is thrown before any buffered data is returned; the data stays
        // for the next read.
        if (receiveError != 0) {                                // Report a pending receive error
            String errCode;
            switch (receiveError) {
                case 4  : errCode = "Parity error"; break;
                case 5  : errCode = "Overrun error"; break;
                case 6  : errCode = "Framing error"; break;
                case 11 : errCode = "Break condition"; break;
                case DUMPED_DATA_ERROR: errCode = "Driver dumped data error"; break;
                default            : errCode = "Unknown receive error "+receiveError; break;
            }
            receiveError = 0;                                   // Report the error only once...
            throw new SelbeViaException(errCode);
        }
        bytesRead = 0;
        while (maxCount != 0 && receiveAvailable != 0) {
            // One copy stops at the end of the ring; the loop wraps and copies the rest from index
            // 0.
            maxBufUsed = RECEIVE_BUFFER_SIZE - receiveRead;     // Round end of current data to end of receive buffer
            maxBufUsed = (receiveAvailable < maxBufUsed) ? receiveAvailable : maxBufUsed;
            readCount = (maxCount < maxBufUsed) ? maxCount : maxBufUsed;
            System.arraycopy(receiveBuffer, receiveRead, buffer, bufIndex, readCount);
            bytesRead += readCount;
            bufIndex += readCount;                              // Update user buffer
            maxCount -= readCount;
            receiveAvailable -= readCount;                      // It's not available anymore...
            receiveRead += readCount;
            if (receiveRead == RECEIVE_BUFFER_SIZE) receiveRead = 0;
        }
        // Reading frees ring space, so a new receive request may now be allowed.
        requestReceive();
        return bytesRead;
    }


    // Callback for Receive Data command. Copy input data out of the controller's buffers and into
    // our own receiveBuffer. Issue more requests if necessary.

    final synchronized void onReceiveData(byte error, int countRequested) throws SelbeViaException {
        byte errCode = (byte)(error & 0x7f);                    // Mask out the high flag bit
        int availThisPass, ndx;
        
        // Incoming bytes are copied in pieces that stop at the ring's end, until the ring is full
        // or all reported bytes are taken.
        while (receiveAvailable != RECEIVE_BUFFER_SIZE && countRequested != 0) {
            ndx = RECEIVE_BUFFER_SIZE - receiveWrite;
            availThisPass = (countRequested < ndx) ? countRequested : ndx;
            link.readDevice(receiveBuffer,receiveWrite,availThisPass);
            receiveAvailable += availThisPass;
            receiveWrite = (receiveWrite + availThisPass);
            if (receiveWrite == RECEIVE_BUFFER_SIZE) receiveWrite = 0;
            countRequested -= availThisPass;
        }
        // Bytes that do not fit must still be consumed from the device so the stream stays
        // aligned; the loss is reported on the next read.
        if (countRequested != 0) {                              // Throw away remaining data (we're out of input buffer space)
            if (link.debugLevel>=4) System.out.println("Dumping "+countRequested+" bytes at "+this);
            link.skipDevice(countRequested);
            receiveError = DUMPED_DATA_ERROR;
        }
        receivePending = false;
        // Codes 8 and 10 after masking stop the receive stream; any other status asks for more.
        if (errCode != 10 && errCode != 8) requestReceive();
        if (reading || closing) notifyAll();                    // Wake up waiters in read() or close()
    }

    // requestReceive - Send a command to the controller to initiate reading. Does no harm if there's already a read pending.

    private synchronized void requestReceive() throws SelbeViaException {
        if (receivePending) return;                             // A read request is already outstanding
        // No request is issued while more than 1024 of 2048 bytes are buffered, so a reply always
        // has room to land.
        if (receiveAvailable > (RECEIVE_BUFFER_SIZE >>> 1)) return; // Leave space for controller to fill as it sees fit
        if (link.portStates[portNumber] != 2) return;           // Don't try this on a closed port...
        receivePending = true;
        link.acquire();
        link.writeAll(readRequest);
        link.release();
    }

    // ========================= send-flush and supporting stuff ==============================


    // flush - Wait until all data has been sent and processed by the controller, polling the
    // controller with flush commands.

    final synchronized void flush(int direction) {
        // rethrow() lets this method throw the checked SelbeViaException without declaring it.
        if (link.portStates[portNumber] == 0) throw PortChannel.<RuntimeException>rethrow(new SelbeViaException("Port not open or closing (flush)"));
        long startTime = System.currentTimeMillis();

        byte[] buffer = new byte[8];
        buffer[0] = 17;
        buffer[1] = portNumber;
        // A closing port returns at once without waiting for the drain.
        if (closing) return;
        // Waits until onFlushReply() sees nothing queued or in flight, re-sending the flush
        // command whenever the previous one was answered; the time limit is a week, so in practice
        // it is unbounded. The argument is not used.
        while (!sendDrained && System.currentTimeMillis() - startTime < 604800000L) { // Still writing; wait until it's done
            if (!flushPending) {                                    // Send a flush command to the controller
                flushPending = true;                                // Flush FAS message has been sent but not receiver acknowledge received
                link.acquire();
                try {link.writeAll(buffer);} catch (SelbeViaException e) {throw PortChannel.<RuntimeException>rethrow(e);}
                link.release();
            }
            try {wait(200L);} catch (InterruptedException e) {}   // Check again after at most 200 ms
        }
    }


    // onFlushReply - Flush acknowledged; the send side is drained once nothing is queued or in flight.

    final synchronized void onFlushReply() {
        flushPending = false;
        // A flush reply with data still queued or in flight does not mark the port drained;
        // flush() then sends another.
        if (sendCount == 0 && !sendActive) sendDrained = true;  // Controller buffer and PC side buffers are empty
        notifyAll();  
    }


    // ========================= select and purge

    final int available() throws SelbeViaException {
        // Read without synchronization, so the count may be stale by the time the caller uses it.
        if (link.portStates[portNumber] != 2) throw new SelbeViaException("Port not open (available)");                
        return receiveAvailable;
    }


    // Discard queued send and/or receive data, here and on the controller.

    public final synchronized void purgeBuffers(boolean purgeSend, boolean purgeReceive) throws SelbeViaException {
        if (link.portStates[portNumber] != 2) throw new SelbeViaException("Port not open (purge)");                
        byte[] sendCommand = null, receiveCommand = null;
        if (purgeSend) {                                             // "Cancel Write"
            sendCount = 0;
            
            sendCommand = new byte[8];
            sendCommand[0] = 6;
            sendCommand[1] = portNumber;
            sendCommand[4] = 1;
            sendCommand[2] = 1;
        }
        if (purgeReceive) {
            receiveAvailable = 0;
            // Emptying the ring by moving the read index to the write index keeps the next write
            // position intact.
            receiveRead = receiveWrite;
            
            receiveCommand = new byte[8];
            receiveCommand[0] = 7;
            receiveCommand[1] = portNumber;
            receiveCommand[4] = 1;
            receiveCommand[2] = 1;
        }
        link.acquire();
        if (sendCommand != null) link.writeAll(sendCommand);
        if (receiveCommand != null) link.writeAll(receiveCommand);
        link.release();
    }


    // Send a break on this port.

    final synchronized void sendBreak() throws SelbeViaException {
        if (link.portStates[portNumber] != 2) {
            throw new SelbeViaException("Port not open (sendBreak)");
        }

        byte[] buffer = new byte[8];
        buffer[0] = 10;
        buffer[1] = portNumber;
        link.acquire();
        link.writeAll(buffer);
        link.release();
    }


    // =============================================== final tidbits ===================================================


    // toString - Print a short port ID for debugging

    public final String toString() {
        return "Host "+link.address+" Port "+portNumber;
    }

    // Throws a checked exception without declaring it

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so any Throwable passes through unchanged.
        throw (T) thrown;
    }
};
