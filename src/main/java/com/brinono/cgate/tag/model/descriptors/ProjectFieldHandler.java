/*
 * Attaches a Project to an Installation during Castor XML binding. newInstance creates the empty
 * Project that unmarshalling fills from the Project element, setValue stores that object on the
 * Installation, and getValue returns it for marshalling.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Installation;
import com.brinono.cgate.tag.model.Project;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Class ProjectFieldHandler.
 */
class ProjectFieldHandler extends XMLFieldHandler {


      //----------------/
     //- Constructors -/
    //----------------/

    ProjectFieldHandler(final InstallationDescriptor installationDescriptor) {
        // The descriptor argument is not stored, so one handler holds no per-Installation state.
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
        
        return target.getProject();
        
    }

    /**
     * Method newInstance
     * 
     * @param parent
     */
    public java.lang.Object newInstance(java.lang.Object parent) {
        // The parent is not consulted; every call returns a new Project built by its no-argument
        // constructor.
        return new Project();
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
            target.setProject((Project) value);
        } catch (Exception ex) {
            // Any failure, including a value that is not a Project, is rethrown as
            // IllegalStateException carrying only the original's toString.
            throw new IllegalStateException(ex.toString());
        }
    }

}
