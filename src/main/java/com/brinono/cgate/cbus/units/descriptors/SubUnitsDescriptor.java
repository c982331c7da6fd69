/*
 * Castor descriptor for the SubUnits element. It inherits the field layout of
 * SubUnitsTypeDescriptor and overrides the XML name, namespace, element flag and Java class.
 */
package com.brinono.cgate.cbus.units.descriptors;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

public class SubUnitsDescriptor extends SubUnitsTypeDescriptor
{
    private boolean elementDefinition;
    private String namePrefix;
    private String nameSpaceURI;
    private String xmlName;
    private XMLFieldDescriptor identityField;

    public SubUnitsDescriptor()
    {
        super();
        // Records a fresh SubUnitsTypeDescriptor as the base type without flattening its fields
        // into this one. The fields themselves come from the super() call.
        setExtendsWithoutFlatten(new SubUnitsTypeDescriptor());
        nameSpaceURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
        xmlName = "SubUnits";
        // True marks SubUnits as an element definition, which isElementDefinition then reports.
        elementDefinition = true;
    }

    public AccessMode getAccessMode()
    {
        return null;
    }

    public FieldDescriptor getIdentity()
    {
        // Identity is delegated to the base type descriptor instead of being declared here.
        return super.getIdentity();
    }

    public Class getJavaClass()
    {
        return com.brinono.cgate.cbus.units.SubUnits.class;
    }

    public String getNameSpacePrefix()
    {
        return null;
    }

    public String getNameSpaceURI()
    {
        return nameSpaceURI;
    }

    public TypeValidator getValidator()
    {
        return this;
    }

    /**
     * Reads this class's own field, so the name reported is the "SubUnits" set in the constructor.
     */
    public String getXMLName()
    {
        return xmlName;
    }

    public boolean isElementDefinition()
    {
        return elementDefinition;
    }
}
