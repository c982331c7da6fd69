/*
 * Reads and writes the Version string of an Installation for the required Version element declared
 * in InstallationDescriptor. It follows the same get, set and newInstance pattern as
 * DbVersionFieldHandler.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Installation;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Class VersionFieldHandler.
 */
class VersionFieldHandler extends XMLFieldHandler {


      //----------------/
     //- Constructors -/
    //----------------/

    VersionFieldHandler(final InstallationDescriptor installationDescriptor) {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getValue
     * 
     * @param object
     */
    public Object getValue(java.lang.Object object)
        throws IllegalStateException
    {
        Installation target = (Installation) object;
        
        return target.getVersion();
        
    }

    /**
     * Method newInstance
     * 
     * @param parent
     */
    public java.lang.Object newInstance(java.lang.Object parent) {
        // Returns null because the value is a String taken whole from the element text, so no
        // object needs creating.
        return null;
    }

    /**
     * Method setValue
     * 
     * @param object
     * @param value
     */
    public void setValue(java.lang.Object object, java.lang.Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            Installation target = (Installation) object;
            // For example, setValue(installation, "2.0") calls setVersion("2.0"), while a
            // non-String value fails this cast and surfaces as IllegalStateException.
            target.setVersion((String) value);
        } catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }

}
