/*
 * Castor descriptor for the top-level Param element, built on ParamTypeDescriptor the same way
 * IncludesDescriptor builds on its type. The field mapping comes from the superclass. This class
 * supplies the element name Param, the Param Java class and the element-definition flag.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.Param;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

public class ParamDescriptor
extends ParamTypeDescriptor {
    private String nameSpaceURI;
    private String xmlName;
    private XMLFieldDescriptor identity;
    private boolean elementDefinition;
    private String namespacePrefix;

    public ParamDescriptor() {
        // Records a new ParamTypeDescriptor as the parent descriptor without flattening its fields
        // into this one.
        this.setExtendsWithoutFlatten(new ParamTypeDescriptor());
        this.nameSpaceURI = "http://www.brinono.com/cis/schema/2002/unitspec.xsd";
        this.xmlName = "Param";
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
        return super.getIdentity();
    }

    public Class getJavaClass() {
        return Param.class;
    }

    public String getNameSpacePrefix() {
        // namespacePrefix is never assigned in this class, so this returns null.
        return this.namespacePrefix;
    }

    public TypeValidator getValidator() {
        return this;
    }

    public AccessMode getAccessMode() {
        return null;
    }
}
