/*
 * Castor class descriptor for the top-level Applications element in the applications.xsd
 * namespace. Its constructor runs the ApplicationsTypeDescriptor setup, which adds the Application
 * list field, then replaces the XML name and element flag so the same fields are mapped under an
 * Applications element into an Applications object. Validation runs through the descriptor itself.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.Applications;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

public class ApplicationsDescriptor extends ApplicationsTypeDescriptor {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceUri;
    private String xmlName;
    private XMLFieldDescriptor identityDescriptor;

    public ApplicationsDescriptor() {
        super();
        // Registers a separate ApplicationsTypeDescriptor as the extended type without flattening
        // its fields into this one; the field list here already comes from super().
        this.setExtendsWithoutFlatten(new ApplicationsTypeDescriptor());
        this.nameSpaceUri = "http://www.brinono.com/cis/schema/applications.xsd";
        this.xmlName = "Applications";
        this.elementDefinition = true;
    }

    @Override
    public AccessMode getAccessMode() {
        return null;
    }

    @Override
    public FieldDescriptor getIdentity() {
        return super.getIdentity();
    }

    @Override
    public Class getJavaClass() {
        return Applications.class;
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
