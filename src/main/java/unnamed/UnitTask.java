/*
 * Holds two separate pieces: a static sendCommand that forwards a message from a ConfigTarget
 * across a chain of networks, and per-task state for an address with a name, description and unit.
 * The state is one int that the mark methods set and the is methods test. No transition is
 * checked, so any mark may follow any other.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.net.CBusBridgeNetwork;

public class UnitTask {
   
    NetworkSync2 owner;
    
    /**
     * The no-argument constructor leaves this at 0, which is STATE_READY. The two-argument
     * constructor sets STATE_NEW, which no is method reports.
     */
    int state;

    int address;
    
    private static final int STATE_NEW = -1;
    private static final int STATE_READY = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_WAITING = 3;
    private static final int STATE_SENT = 4;
    private static final int STATE_DONE = 5;
    private static final int STATE_FAILED = 6;

    String name;
    String description;
    String unit;
    
    public UnitTask() {   
    }

    /**
     * Sends message on the network reached from configTarget when its data accepts value. If the
     * target is active, it sends again on the network at the end of its unit chain. Any failed
     * step returns without further sends.
     */
    public static void sendCommand(ConfigTarget configTarget, int value, SeekerReply message) {
        
        int count;
        int[] units;
        Network2 current, controlAddress;
        
        controlAddress = null;
        
        if (configTarget.isReady()) {
            
            // a ready target is reached through the bridge unit of its bridge network
            Network2 target = configTarget.getTarget();
            
            if (target instanceof com.brinono.cgate.cbus.net.CBusBridgeNetwork) {
                
                CBusBridgeNetwork bridge = (CBusBridgeNetwork) target;
                
                ConfigTarget bridgeUnit = bridge.bridgeUnit;
                
                if (bridgeUnit != null) {
                    controlAddress = bridgeUnit.getTarget();
                }
            }  
        }
        else {
            // A target that is not ready sends through the network that owns it.
            controlAddress = configTarget.getOwner();
        }
        
        // Also covers a ready target whose network is not a bridge or has no bridge unit.
        if (controlAddress == null) {
            return;
        }
       
        /*
         *  Only send when the data matches the value or accepts any value (255).
         */
        
        units = configTarget.getData();
        
        // With data {3, 7}, value 7 passes and value 5 returns. When data[0] is neither 255 nor
        // value, data needs a second element.
        if (units[0] != 255 && 
                units[0] != value && units[1] != value) {
            return;
        }
        
        // A disabled target skips this first send but may still forward along the chain.
        if (configTarget.isEnabled()) {
            controlAddress.send(message, -1);
        }
        
        // getIndex gives the hop count and getValues the unit address per hop; values needs at
        // least that many entries.
        count = configTarget.getIndex();
        units = configTarget.getValues();
                
        if (!configTarget.isActive()) {
            return;
        }

        /*
         * Follow the chain of units to the final network.
         */

        current = controlAddress;
        
        // Each hop resolves the next network by the same rule as the first. With zero hops, the
        // final send goes to controlAddress itself.
        for (int i = 0; i < count; ++i) {
            
            CBusUnit u;
            
            u = current.getUnit(units[i]);
            
            // A missing unit, or one that is not a ConfigTarget, ends the walk with nothing
            // further sent.
            if (!(u instanceof ConfigTarget)) {
                return;
            }
            
            ConfigTarget t = (ConfigTarget) u;
            
            Network2 next = null;
            
            if (t.isReady()) {              
                Network2 target = t.getTarget();
         
                if (target instanceof CBusBridgeNetwork) {
                    CBusBridgeNetwork bridge = (CBusBridgeNetwork) target;
                    ConfigTarget bridgeUnit = bridge.bridgeUnit;
                    if (bridgeUnit != null) {
                        next = bridgeUnit.getTarget();
                    }
                }
            }
            else {
                next = t.getOwner();
            }
            
            if (next != null) {
                current = next;
            }
            else {
                return;
            }
        }
        
        current.send(message, -1);
    }
    
    public UnitTask(NetworkSync2 owner, int address) {
        state = STATE_NEW;
        this.address = address;
    }
    
    public int getAddress() {
        return address;
    }

    public boolean isDone() {
        if (state == STATE_DONE) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isStarted() {
        if (state == STATE_STARTED) {
            return true;
        }
        else {
            return false;
        }
    }

    public void markDone() {
        state = STATE_DONE;
    }
    
    public void markStarted() {
        state = STATE_STARTED; 
    }

    public boolean isPending() {
        if (state == STATE_PENDING) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isFailed() {
        if (state == STATE_FAILED) {
            return true;
        }
        else {
            return false;
        }
    }

    public void markPending() {
        state = STATE_PENDING; 
    }

    public void markFailed() {
        state = STATE_FAILED; 
    }

    /**
     * Covers waiting, sent and done; pending, started, ready and failed are not busy.
     */
    public boolean isBusy() {
        if (state == STATE_WAITING || 
                state == STATE_SENT || state == STATE_DONE) {
            return true;
        }
        else {
            return false;
        }
    }

    public void markWaiting() {
        state = STATE_WAITING;
    }

    public void markSent() {
        state = STATE_SENT;
    }

    public boolean isReady() {
        if (state == STATE_READY) {
            return true;
        }
        else {
            return false;
        }
    }

    public void markReady() {
        state = STATE_READY;
    }
    
    public void setDetails(String name, String description, String unit) {
        this.name = name;
        this.description = description;
        this.unit = unit;
    }
    
    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }

    public String getUnit() {
        return unit;
    }
}
