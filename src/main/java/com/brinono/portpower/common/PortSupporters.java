package com.brinono.portpower.common;

import java.util.HashMap;
import java.util.Iterator;

//-----------------------------------------------------------------------------

public class PortSupporters extends HashMap {
    
    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/
    
    private static final long serialVersionUID = 7874403831242895076L;
    
    
    //--------------------/
    //- Methods          -/
    //--------------------/
    
    /**
     * Gets an {@link Iterator} over all values of this map.
     * @return An {@link Iterator} over the values stored in this map.
     */
    public final Iterator valueIterator() {
        // The iteration order follows HashMap and is not fixed. Changing the map during iteration
        // will throw ConcurrentModificationException.
        return values().iterator();
    }
    
}

//-----------------------------------------------------------------------------
