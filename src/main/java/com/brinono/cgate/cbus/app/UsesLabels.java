/*
 * Declares five no-argument label callbacks that an implementing class supplies.
 */
package com.brinono.cgate.cbus.app;

public interface UsesLabels
{
    void onLabelsLoaded();
    
    void onLabelsSaved();
    
    void resetLabels();
    
    void refreshLabels();
    
    void validateLabels();
}
