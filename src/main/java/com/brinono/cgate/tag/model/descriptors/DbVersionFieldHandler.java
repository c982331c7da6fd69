/*
 * Reads and writes the DBVersion text of an Installation during Castor XML binding, for the
 * required DBVersion element declared in InstallationDescriptor. getValue supplies the string when
 * marshalling, setValue stores it when unmarshalling, and newInstance creates nothing.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Installation;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Class DbVersionFieldHandler.
 */
class DbVersionFieldHandler extends XMLFieldHandler {


      //----------------/
     //- Constructors -/
    //----------------/

    DbVersionFieldHandler(final InstallationDescriptor installationDescriptor) {
        // The descriptor argument is not stored, so the handler keeps no state of its own.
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
        
        return target.getDBVersion();
        
    }

    /**
     * Method newInstance
     * 
     * @param parent
     */
    public java.lang.Object newInstance(java.lang.Object parent) {
        // Returns null because the value is a String taken whole from the element text, so there
        // is no child object to create.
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
            target.setDBVersion((String) value);
        } catch (Exception ex) {
            // A target that is not an Installation, or a value that is not a String, fails its
            // cast and surfaces here as IllegalStateException, with only the original exception's
            // toString as the message.
            throw new IllegalStateException(ex.toString());
        }
    }

}
