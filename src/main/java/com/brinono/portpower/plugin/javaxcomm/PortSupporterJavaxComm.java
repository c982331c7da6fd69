package com.brinono.portpower.plugin.javaxcomm;

import com.brinono.portpower.common.NoOpenPortException;
import com.brinono.portpower.common.NoSuchPortException;
import com.brinono.portpower.common.PortInUseException;
import com.brinono.portpower.common.StreamFailureException;
import com.brinono.portpower.common.UnsupportedCommOperationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

import unnamed.PortSupporter;
import unnamed.PortStreams;

//-----------------------------------------------------------------------------

public class PortSupporterJavaxComm implements PortSupporter {

    //--------------------------------/
    //- Class/static/instance Members -/
    //--------------------------------/
    
    private static String propertiesPath = "lib/javax.comm.properties";
    
    
    /** List of current runtime port identifiers. **/
    private Vector portIdentifiers = new Vector();
    
    /** Current serial port identifiers by port name. **/
    private HashMap identifiersByName = new HashMap();
    
    /** List of currently open comm ports. **/
    private HashMap openPorts = new HashMap();
    
    static {
        // Runs once, when the class is loaded, before any port listing; without it,
        // CommPortIdentifier may report no ports on Windows.
        initWin32Driver();
    }
    
    //--------------------/
    //- Helper Methods   -/
    //--------------------/
    
    /**
     * Under Windows, loads and initialises the Sun Win32 comm driver the
     * first time this class is initialised.
     */
    private static void initWin32Driver() {
        // Names beginning with "Microsoft" are also treated as Windows.
        String osName = System.getProperty("os.name");
        if(osName.startsWith("Windows") || osName.startsWith("Microsoft")) {
            try {
                String driverName = "com.sun.comm.Win32Driver";
                // The driver is loaded by name, so this class still loads where the Win32 driver
                // is absent. Any failure is only printed to the console.
                CommDriver d = (CommDriver)Class.forName(driverName).newInstance();
                d.initialize();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    
    //--------------------/
    //- Public Methods   -/
    //--------------------/
    
    
    /**
     * @return Always <b>true</b>. 
     */
    @Override
    public final boolean isEnabled() {
        return true;
    }
    
    
    /**
     * @return Always <b>false</b>.
     */
    @Override
    public final boolean isAvailable() {
        return false;
    }
    
    
    /**
     * Clears the javax.comm port list and reloads the driver from the
     * properties file.
     */
    @Override
    public final void shutdown() {
        
        // Every failure here is swallowed and printed, so a shutdown never throws. Afterwards the
        // port list is whatever the reload produced.
        try { 
                    
            // Look up the 'masterIdList' field on class 'CommPortIdentifier' and make it
            // accessible.
            Field propertiesFld = CommPortIdentifier.class.getDeclaredField ( "masterIdList" );
            // The field is private in javax.comm, so reflection is the only way to clear it. This
            // depends on that field name existing.
            propertiesFld.setAccessible ( true );        
    
            // Reset the port list.
            propertiesFld.set ( null, null );
            
            // Find the properties path.
            String path = PortSupporterJavaxComm.propertiesPath;
            
            // Falls back to lib/javax.comm.properties under java.home when the relative path does
            // not exist from the working directory.
            if ( !new File ( path ).exists () )
            {
                // The specified path didn't exist, so assume the path is relative to the Java home directory.
                String javaHomeDirectoryPath = System.getProperty ( "java.home" );
                path = javaHomeDirectoryPath + File.separator + "lib" + File.separator + "javax.comm.properties";
            }
    
            // Look up the 'loadDriver()' method on class 'CommPortIdentifier' and make it
            // accessible.
            Method loadDriverMethod = CommPortIdentifier.class.getDeclaredMethod ( "loadDriver", String.class );
            loadDriverMethod.setAccessible ( true );
            
            try
            {
                // Load the driver from the properties file.
                loadDriverMethod.invoke ( null, path );
            }
            catch ( InvocationTargetException e )
            {
                // Shows only the message of the underlying driver failure. A null cause would make
                // this line throw, which the outer catch then handles.
                System.out.println ( e.getCause ().getMessage () );
            }
        }
        catch ( Exception e )
        {
            System.out.println ( e.getMessage () );
        }
    }

    
    /**
     * Same reset-and-reload steps as shutdown, but with a path chosen by the caller. Nothing shown
     * calls it.
     */
    private static void loadDriverFrom(String path) {
        
                  
        try { 
                    
            // Look up the 'masterIdList' field on class 'CommPortIdentifier' and make it
            // accessible.
            Field propertiesFld = CommPortIdentifier.class.getDeclaredField ( "masterIdList" );
            propertiesFld.setAccessible ( true );        
    
            // Reset the port list.
            propertiesFld.set ( null, null );
            
            if ( !new File ( path ).exists () )
            {
                // The specified path didn't exist, so assume the path is relative to the Java home directory.
                String javaHomeDirectoryPath = System.getProperty ( "java.home" );
                path = javaHomeDirectoryPath + File.separator + "lib" + File.separator + "javax.comm.properties";
            }
    
            // Look up the 'loadDriver()' method on class 'CommPortIdentifier' and make it
            // accessible.
            Method loadDriverMethod = CommPortIdentifier.class.getDeclaredMethod ( "loadDriver", String.class );
            loadDriverMethod.setAccessible ( true );
            
            try
            {
                // Load the driver from the properties file.
                loadDriverMethod.invoke ( null, path );
            }
            catch ( InvocationTargetException e )
            {
                System.out.println ( e.getCause ().getMessage () );
            }
        }
        catch ( Exception e )
        {
            System.out.println ( e.getMessage () );
        }
    }
    
    
    /**
     * Lists the current runtime ports.
     * @return An array of available port names.
     */
    @Override
    public final String[] listPorts() {
        
        // Refresh the port list.
        refreshPorts();
        
        // Sorted unique listing of all ports returned.
        TreeSet portSet = new TreeSet ( identifiersByName.keySet () );        
        // The array is sized from the map, so its length always matches the sorted key set. Names
        // are unique because the map keys on name.
        String[] portNames = new String[identifiersByName.size ()];

        // Retrieve the port names from the port identifiers.
        Iterator iter = portSet.iterator ();
        int i = 0;
        while ( iter.hasNext () )
        {
            // Names come out in natural String order; for example, "COM10" sorts before "COM2".
            portNames[i] = ( String )iter.next ();
            i++;
        }

        return portNames;   
        
    }
    
    
    /**
     * Checks whether the specified port is open or not. If the port name is not
     * a valid port name, this is the equivalent to an empty port, and will thus
     * return <b>false</b>. 
     * @param portName The name of the port to check.
     * @return <b>true</b> if there is a port open under the name specified,
     *         <b>false</b> otherwise.
     * @see #listPorts()
     */
    @Override
    public final boolean isPortOpen(String portName) {
        
        // Assume port is closed.
        boolean portOpen = false;
        
        // Refresh port list first.
        refreshPorts();

        // Get the port identifier from the specified port name and determine if the port
        // is currently being owned.
        CommPortIdentifier identifier = ( CommPortIdentifier )identifiersByName.get ( portName );
        // An unknown or non-serial name gives false, the same as a closed port.
        if ( identifier != null )
        {
            // Found the identifier, check if it is owned.
            if ( identifier.isCurrentlyOwned () )
            {
                // Port is being owned, assume it is open.
                portOpen = true;
            }
        }
        
        // Counts as open when any owner holds the port, including other applications, not only
        // this supporter.
        return portOpen;
        
    }
    
    
    /**
     * Does nothing in this implementation.
     */
    @Override
    public final void reset() {
    }
    
    
    /**
     * This method refreshes the underlying port list and accommodates for any
     * changes in the state of the OS port resources.
     */
    private void refreshPorts() {
        
        // Clear the current port lists.
        portIdentifiers.clear ();
        // Both collections are rebuilt from the driver on every call, so ports that have been
        // removed disappear and new ones appear.
        identifiersByName.clear ();
        
        // Retrieve all our runtime port identifiers.
        Enumeration portIdentifiersEnum = CommPortIdentifier.getPortIdentifiers ();
        
        // Test if there are any port identifiers.
        if ( ( portIdentifiersEnum != null ) && portIdentifiersEnum.hasMoreElements () )
        {
            // Iterate through the port identifiers
            while ( portIdentifiersEnum.hasMoreElements () )
            {
                // Get the next port identifier.
                CommPortIdentifier portIdentifier = 
                    ( CommPortIdentifier )portIdentifiersEnum.nextElement ();
    
                // Only add serial ports.
                if ( portIdentifier.getPortType () == CommPortIdentifier.PORT_SERIAL )
                {
                    // Add the list and the names.
                    portIdentifiers.add ( portIdentifier );
                    // If two identifiers share a name, the later one replaces the earlier one in
                    // the map but both stay in the vector.
                    identifiersByName.put ( portIdentifier.getName (), portIdentifier );
                }
            }
            
        }
        
    }        
    
    
    /**
     * Opens the specified port for reading and writing.
     * @param portName The port name to open.
     * @param appName The name of the application that will own the port.
     * @return The port's I/O streams on a successful port open.
     * @throws NoSuchPortException If the specified port cannot be found.
     * @throws PortInUseException If the specified port is currently in use.
     * @throws StreamFailureException If a port open is successful, but the stream open fails.
     */
    @Override
    public final PortStreams openPort(String portName, String appName) throws NoSuchPortException,
        PortInUseException, StreamFailureException {
        
        // Refresh port list first.
        refreshPorts();
        
        // Get the port identifier from the specified port name.
        SerialPort serialPort = null;
        // The list is refreshed first, so a port plugged in since the last call can still be
        // found.
        CommPortIdentifier identifier = ( CommPortIdentifier )identifiersByName.get ( portName );
        if ( identifier != null )
        {
            // Now we can attempt to open the specified port.
            try
            {
                // Waits up to 2000 ms for another owner to release the port before
                // PortInUseException is raised.
                serialPort = ( SerialPort )identifier.open ( appName, 2000 );
                // Recorded before the streams are fetched; if fetching fails, closeSerialPort
                // removes the entry again.
                openPorts.put ( portName, serialPort );
            }
            // Port is already in use, report back to caller.
            catch ( javax.comm.PortInUseException e1 )
            {
                // The javax.comm exception is translated into the plugin's own type without
                // keeping its owner details.
                throw new PortInUseException ();
            }
        }
        else
        {
            throw new NoSuchPortException ();
        }
        
        // Reaching here, we have a successful serial port open.
        // Now try and create the streams.
        InputStream in;
        OutputStream out;
        try 
        {
            in = serialPort.getInputStream ();
            out = serialPort.getOutputStream ();
        }
        catch ( IOException e )
        {
            String message = e.getMessage ();
            // Closes the port so that a failed stream open does not leave it owned.
            closeSerialPort ( serialPort );
            throw new StreamFailureException ( message );
        }
        
        // Finally return the streams.
        PortStreams openStreams = new PortStreams ( in, out );
        return openStreams;
        
    }

    
    /**
     * Closes the specified port and removes it from the open port list.
     * @param portName The port name, such as "COM2".
     */
    @Override
    public final void closePort(String portName) {
        
        // Get the serial port identifier.
        SerialPort serialPort = ( SerialPort )openPorts.get ( portName );
        if ( serialPort != null )
        {
            // Close the port and remove from the open port list.
            try
            {
                serialPort.close ();
            }
            catch ( Exception e )
            {
                // Intentionally empty - the close exceptions are almost always
                // related to the fact that the port is already closed.
            }
            // Removed even if close threw, so a later open of the same name is not blocked by a
            // stale entry.
            openPorts.remove ( portName );        
        }
        
    }    


    /**
     * Closes the specified serial port.
     * @param serialPort The serial port to close.
     */
    private void closeSerialPort(SerialPort serialPort) {
        
        // Close the port and remove from the open port list.
        if ( serialPort != null )
        {
            try
            {
                serialPort.close ();
            }
            catch ( Exception e )
            {
                // Intentionally empty - the close exceptions are almost always
                // related to the fact that the port is already closed.
            }
            // Removes by value, because only the port object is known here. Every name mapped to
            // this port is dropped.
            openPorts.values ().remove ( serialPort );        
        }
        
    }

    
    /**
     * Configures the comm settings for the specified port. Only the baud rate
     * is applied; data bits, stop bits and parity are always 8, 1 and none.
     * @param portName The port name to configure.
     * @param baudRate The baud rate to use.
     * @param dataBits The data bits (not used).
     * @param stopBits The stop bits (not used).
     * @param parity The parity (not used).
     * @throws NoOpenPortException If the specified port is not open and thus
     *                             cannot be configured.
     * @throws UnsupportedCommOperationException If the settings are unsupported.
     */
    @Override
    public final void configurePort(String portName, int baudRate, int dataBits,
        int stopBits, int parity) 
        
        throws NoOpenPortException, UnsupportedCommOperationException {
        
        
        // Only ports opened through this supporter can be configured; ports owned elsewhere give
        // NoOpenPortException.
        SerialPort serialPort = ( SerialPort )openPorts.get ( portName );
        if ( serialPort != null )
        {
            try
            {
                // The dataBits, stopBits and parity arguments are ignored; the frame is always 8
                // data bits, 1 stop bit and no parity.
                serialPort.setSerialPortParams ( baudRate, SerialPort.DATABITS_8,  
                    SerialPort.STOPBITS_1, SerialPort.PARITY_NONE );
            }
            catch ( javax.comm.UnsupportedCommOperationException e )
            {
                // The cause and message from the driver are not kept.
                throw new UnsupportedCommOperationException ();
            }
        }
        else
        {
            throw new NoOpenPortException ();
        }
        
    }
    
    
    /**
     * Sets the flow control mode of the specified open port.
     * @param portName The port name.
     * @param flowControlMode The flow control mode for the specified port.
     * @throws NoOpenPortException If the port is not open.
     * @throws UnsupportedCommOperationException If the flow control mode was not
     * supported.
     */
    @Override
    public final void verifyPortOpen(String portName, int flowControlMode) 
        
        throws NoOpenPortException, UnsupportedCommOperationException {
        
        SerialPort serialPort = ( SerialPort )openPorts.get ( portName );
        if ( serialPort != null )
        {
            try
            {
                // The mode is passed through unchanged and uses the javax.comm FLOWCONTROL_ bit
                // values.
                serialPort.setFlowControlMode(flowControlMode);
            }
            catch ( javax.comm.UnsupportedCommOperationException e )
            {
                throw new UnsupportedCommOperationException ();
            }       
        }
        else
        {
            throw new NoOpenPortException ();
        }  
        
    }
    
    
    /**
     * Sets the line states on the specified port.
     * @param portName The port name to set line states on.
     * @param dtr Not used; DTR is always set.
     * @param rts If <b>true</b>, RTS is cleared; otherwise it is left unchanged.
     * @param candtr Not used.
     * @param canrts Not used.
     * @throws NoOpenPortException If there is no open port under the name specified. 
     */
    @Override
    public final void setLineState(String portName, boolean dtr, boolean rts,
        boolean candtr, boolean canrts) throws NoOpenPortException {
        
        // Retrieve the serial port.
        SerialPort serialPort = ( SerialPort )openPorts.get ( portName );        
        // The dtr, candtr and canrts arguments are not read.
        if ( serialPort != null )
        {
            // Only DTR and RTS are touched. 
            serialPort.setDTR ( true );
            // A true rts lowers RTS. A false rts leaves RTS as it was.
            if ( rts )
            {
                serialPort.setRTS ( false );
            }
            
            // Disable the timeouts and push data ASAP regardless of how much data is there.
            serialPort.disableReceiveThreshold ();
            // Together with the previous line, reads return whatever bytes are present without
            // waiting for a count or a timeout.
            serialPort.disableReceiveTimeout ();
        }
        else
        {
            throw new NoOpenPortException ();
        }
    
    }


}

//-----------------------------------------------------------------------------
