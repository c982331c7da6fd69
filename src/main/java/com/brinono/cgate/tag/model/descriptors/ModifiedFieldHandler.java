/*
 * Reads and writes the modification Date of an Installation. InstallationDescriptor wraps this
 * handler in Castor's DateFieldHandler, which converts dateTime text to a Date before calling
 * setValue and formats the Date from getValue when writing XML. As a result, this class deals in
 * Date objects.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Installation;

import java.util.Date;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Class ModifiedFieldHandler.
 */
class ModifiedFieldHandler extends XMLFieldHandler {


      //----------------/
     //- Constructors -/
    //----------------/

    ModifiedFieldHandler(final InstallationDescriptor installationDescriptor) {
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
        
        return target.getModified();
        
    }

    /**
     * Method newInstance
     * 
     * @param parent
     */
    public java.lang.Object newInstance(java.lang.Object parent) {
        // Returns a Date for the current time; the parent is ignored.
        return new Date();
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
            target.setModified((Date) value);
        } catch (Exception ex) {
            // A value that is not a Date, or a target that is not an Installation, fails its cast
            // and is rethrown here with the original's toString as the message.
            throw new IllegalStateException(ex.toString());
        }
    }

}
