/*
 * Describes the Application element to the Castor XML binder. It inherits every field descriptor
 * of ApplicationTypeDescriptor and changes only the element name, the bound class and the element
 * flag. An Application element therefore unmarshals into an Application object with the same child
 * sequence.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.Application;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * Descriptor for an Application element of the catalogue; its fields come from
 * ApplicationTypeDescriptor.
 */
public class ApplicationDescriptor extends ApplicationTypeDescriptor {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceUri;
    private String xmlName;
    private XMLFieldDescriptor identityDescriptor;

    public ApplicationDescriptor() {
        super();
        // Records ApplicationTypeDescriptor as the base type without copying its fields again,
        // since super() has already registered them.
        this.setExtendsWithoutFlatten(new ApplicationTypeDescriptor());
        this.nameSpaceUri = "http://www.brinono.com/cis/schema/applications.xsd";
        this.xmlName = "Application";
        this.elementDefinition = true;
    }

    @Override
    public AccessMode getAccessMode() {
        return null;
    }

    @Override
    public FieldDescriptor getIdentity() {
        // Inherits null from ApplicationTypeDescriptor, so the element has no identity field.
        return super.getIdentity();
    }

    @Override
    public Class getJavaClass() {
        return Application.class;
    }

    @Override
    public String getNameSpacePrefix() {
        return this.namespacePrefix;
    }

    @Override
    public String getNameSpaceURI() {
        return this.nameSpaceUri;
    }

    @Override
    public TypeValidator getValidator() {
        return this;
    }

    @Override
    public String getXMLName() {
        return this.xmlName;
    }

    @Override
    public boolean isElementDefinition() {
        return this.elementDefinition;
    }
}
