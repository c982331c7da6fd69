/*
 * Builds the Castor class descriptor for UnitsType, whose content is a sequence of one or more
 * Unit elements. The constructor registers a single multivalued field whose values pass through
 * UnitsTypeDescriptor$1, plus a validator that requires at least one occurrence. UnitsDescriptor
 * extends this class to describe the Units root element.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.Unit;
import com.brinono.cgate.cbus.units.UnitsType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class UnitsTypeDescriptor extends XMLClassDescriptorImpl {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceURI;
    private String xmlName;
    private XMLFieldDescriptor identityField;

    public UnitsTypeDescriptor() {
        nameSpaceURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
        xmlName = "UnitsType";
        // False marks this as a schema type rather than a top-level element, and UnitsDescriptor
        // overrides it.
        elementDefinition = false;

        //-- set grouping compositor
        setCompositorAsSequence();
        XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        FieldValidator fieldValidator = null;

        //-- initialize element descriptors

        //-- _unitList
        desc = new XMLFieldDescriptorImpl(Unit.class, "unitList", "Unit", NodeType.Element);
        handler = new UnitsTypeDescriptor$1(this);
        desc.setSchemaType("list");
        desc.setComponentType("com.brinono.cgate.cbus.units.Unit");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setRequired(true);
        // Marking the field as multivalued makes each Unit element go through the handler, which
        // appends it instead of replacing a single value.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);

        //-- validation code for: _unitList
        fieldValidator = new FieldValidator();
        // Only a minimum is set here: a UnitsType with zero Unit elements fails validation, and
        // one or more passes.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        //-- _unitList
        addSequenceElement(desc);
    } //-- com.brinono.cgate.cbus.units.descriptors.UnitsTypeDescriptor()


    public AccessMode getAccessMode() {
        return null;
    }

    public FieldDescriptor getIdentity() {
        return null;
    }

    public Class getJavaClass() {
        return UnitsType.class;
    }

    public String getNameSpacePrefix() {
        return null;
    }

    public String getNameSpaceURI() {
        return nameSpaceURI;
    }

    public TypeValidator getValidator() {
        // Returning this lets the descriptor validate instances against the field validators
        // registered in the constructor.
        return this;
    }

    public String getXMLName() {
        return xmlName;
    }

    public boolean isElementDefinition() {
        return elementDefinition;
    }

}
