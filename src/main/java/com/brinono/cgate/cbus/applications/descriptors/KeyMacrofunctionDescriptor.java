/*
 * Castor class descriptor for the top-level KeyMacrofunction element in the applications.xsd
 * namespace. Its constructor runs the KeyMacrofunctionTypeDescriptor setup, so it carries the
 * required Name and the Microfunction list. It then replaces the XML name, Java class and element
 * flag so that this content is mapped to a KeyMacrofunction object. getValidator returns the
 * descriptor itself.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.KeyMacrofunction;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

public class KeyMacrofunctionDescriptor extends KeyMacrofunctionTypeDescriptor {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceUri;
    private String xmlName;
    private XMLFieldDescriptor identityDescriptor;

    public KeyMacrofunctionDescriptor() {
        super();
        // A fresh type descriptor is recorded as the base type without merging its fields, which
        // this instance already holds from super().
        this.setExtendsWithoutFlatten(new KeyMacrofunctionTypeDescriptor());
        this.nameSpaceUri = "http://www.brinono.com/cis/schema/applications.xsd";
        this.xmlName = "KeyMacrofunction";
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
        return KeyMacrofunction.class;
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
