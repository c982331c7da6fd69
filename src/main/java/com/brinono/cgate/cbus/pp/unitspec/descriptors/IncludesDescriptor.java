/*
 * Castor descriptor for the top-level Includes element. It takes its whole field mapping, the
 * repeated Include strings, from its IncludesTypeDescriptor superclass. It changes only the
 * element name, the Java class (Includes) and the flag that marks it as an element definition
 * rather than a type.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.Includes;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

public class IncludesDescriptor
extends IncludesTypeDescriptor {
    private String nameSpaceURI = "http://www.brinono.com/cis/schema/2002/unitspec.xsd";
    private String xmlName = "Includes";
    private XMLFieldDescriptor identity;
    private boolean elementDefinition;
    private String namespacePrefix;

    public IncludesDescriptor() {
        // The superclass constructor has already added this instance's field descriptors, so this
        // only records a separate IncludesTypeDescriptor as the parent without flattening its
        // fields in.
        this.setExtendsWithoutFlatten(new IncludesTypeDescriptor());
        this.nameSpaceURI = "http://www.brinono.com/cis/schema/2002/unitspec.xsd";
        this.xmlName = "Includes";
        this.elementDefinition = true;
    }

    public String getNameSpaceURI() {
        return this.nameSpaceURI;
    }

    public String getXMLName() {
        return this.xmlName;
    }

    public boolean isElementDefinition() {
        return this.elementDefinition;
    }

    public FieldDescriptor getIdentity() {
        // Resolves to IncludesTypeDescriptor.getIdentity, which returns null, so Includes has no
        // identity field either.
        return super.getIdentity();
    }

    public Class getJavaClass() {
        return Includes.class;
    }

    public String getNameSpacePrefix() {
        return this.namespacePrefix;
    }

    public TypeValidator getValidator() {
        return this;
    }

    public AccessMode getAccessMode() {
        return null;
    }
}
