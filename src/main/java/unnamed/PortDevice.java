package unnamed;

public final class PortDevice extends PortConnection {

    // Class constructor. Arguments thisManager and thisPort provide identity.
    
    private PortDevice(PortManager thisManager, int thisPort) {
      // Identity is held by PortConnection.
      super (thisManager,thisPort);
    }  // end PortDevice constructor
    
}  // end PortDevice
