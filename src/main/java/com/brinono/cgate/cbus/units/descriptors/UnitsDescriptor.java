/*
 * Describes the top-level Units element for Castor and maps it to the Units class. Its content
 * comes from UnitsTypeDescriptor, whose constructor runs first and registers the required list of
 * Unit elements. This class only relabels the result as a standalone element named Units in the
 * same namespace.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.Units;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

public class UnitsDescriptor extends UnitsTypeDescriptor {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceURI;
    private String xmlName;
    private XMLFieldDescriptor identityField;

    /**
     * The implicit superclass constructor has already registered the unitList field before this
     * body runs, and the extended descriptor points back to the UnitsType definition.
     */
    public UnitsDescriptor() {
        //-- set extended descriptor
        setExtendsWithoutFlatten(new UnitsTypeDescriptor());

        nameSpaceURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
        xmlName = "Units";
        // True marks Units as an element in its own right, unlike UnitsType, which is only a type.
        elementDefinition = true;
    } //-- com.brinono.cgate.cbus.units.descriptors.UnitsDescriptor()


    public AccessMode getAccessMode() {
        return null;
    }

    public FieldDescriptor getIdentity() {
        // Defers to UnitsTypeDescriptor, which returns null, so Units has no identity field.
        return super.getIdentity();
    }

    public Class getJavaClass() {
        return Units.class;
    }

    public String getNameSpacePrefix() {
        return null;
    }

    public String getNameSpaceURI() {
        return nameSpaceURI;
    }

    public TypeValidator getValidator() {
        // The descriptor acts as its own validator and applies the per-field rules it inherits,
        // such as the minimum of one Unit.
        return this;
    }

    public String getXMLName() {
        return xmlName;
    }

    public boolean isElementDefinition() {
        return elementDefinition;
    }

}
