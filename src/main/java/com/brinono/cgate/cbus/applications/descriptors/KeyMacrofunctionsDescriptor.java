/*
 * Castor class descriptor for the top-level KeyMacrofunctions element in the applications.xsd
 * namespace. super() installs the KeyMacrofunction list field from
 * KeyMacrofunctionsTypeDescriptor, and the constructor then sets its own XML name and element
 * flag, while getJavaClass points unmarshalling at KeyMacrofunctions. No namespace prefix is
 * assigned here, so getNameSpacePrefix returns null.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.KeyMacrofunctions;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

public class KeyMacrofunctionsDescriptor extends KeyMacrofunctionsTypeDescriptor {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceUri;
    private String xmlName;
    private XMLFieldDescriptor identityDescriptor;

    public KeyMacrofunctionsDescriptor() {
        super();
        // Registers a separate KeyMacrofunctionsTypeDescriptor as the extended type without
        // flattening its fields into this one.
        this.setExtendsWithoutFlatten(new KeyMacrofunctionsTypeDescriptor());
        this.nameSpaceUri = "http://www.brinono.com/cis/schema/applications.xsd";
        this.xmlName = "KeyMacrofunctions";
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
        return KeyMacrofunctions.class;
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
