package com.brinono.portpower.plugin.javaxcomm;

import unnamed.PortSupporterProvider;
import unnamed.PortSupporter;

//-----------------------------------------------------------------------------

public class PortPluginJavaxComm implements PortSupporterProvider {
    
    
    /** This {@link PortSupporter} instance. **/
    private PortSupporterJavaxComm supporter 
        = new PortSupporterJavaxComm();
    
    
    //------------------/
    //- Public Methods -/
    //------------------/
    
    
    /**
     * Gets the instantiated {@link PortSupporter} object associated with this
     * {@link PortPluginJavaxComm}.
     * @return This {@link PortPluginJavaxComm}'s {@link PortSupporter}.
     */
    @Override
    public final PortSupporter getPortSupporter() {
        // One supporter is created with the plugin and returned on every call, so callers share
        // its open-port state.
        return supporter;
    }

    
}

//-----------------------------------------------------------------------------
