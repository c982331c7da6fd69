/*
 * Maps the Properties element for Castor. No field descriptor is registered, so the element is
 * matched only by its name and namespace, and it yields a Properties object that holds no content.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.Properties;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/**
 * Descriptor for the Properties element of a unit. It describes no content, since nothing reads
 * any.
 */
public class PropertiesDescriptor extends XMLClassDescriptorImpl {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceURI;
    private String xmlName;
    private XMLFieldDescriptor identityField;

    public PropertiesDescriptor() {
        super();
        nameSpaceURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
        xmlName = "Properties";
        // True marks this as describing an element, unlike UnitTypeDescriptor, which sets false
        // for a type.
        elementDefinition = true;
    }

    public AccessMode getAccessMode() {
        return null;
    }

    public FieldDescriptor getIdentity() {
        return null;
    }

    public Class getJavaClass() {
        return Properties.class;
    }

    /**
     * Returns null because namespacePrefix is never assigned; the namespace URI alone identifies
     * the element.
     */
    public String getNameSpacePrefix() {
        return namespacePrefix;
    }

    public String getNameSpaceURI() {
        return nameSpaceURI;
    }

    public TypeValidator getValidator() {
        return this;
    }

    public String getXMLName() {
        return xmlName;
    }

    public boolean isElementDefinition() {
        return elementDefinition;
    }

}
