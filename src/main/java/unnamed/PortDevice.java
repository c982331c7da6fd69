package unnamed;

public final class PortDevice extends PortConnection {

    // Class constructor. Arguments thisManager and thisPort provide identity.
    
    private PortDevice(PortManager thisManager, int thisPort) throws selbevia.SelbeViaException {
      // Identity is held by PortConnection.
      super (thisManager,thisPort);
    }  // end PortDevice constructor
    
}  // end PortDevice
