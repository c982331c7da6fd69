/*
 * Builds the Castor descriptor for UnitType. The constructor registers one field descriptor per
 * child element, in sequence order, through four helpers that differ only in Java type, schema
 * type and validator, and then adds the multivalued Properties list. Each handler passed in
 * converts between UnitType's getters and setters and the values Castor reads and writes; the int
 * and boolean handlers report an unset field as null. The getters at the end return the namespace
 * and name fixed in the constructor, and the descriptor serves as its own validator.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.FirmwareRevisions;
import com.brinono.cgate.cbus.units.Properties;
import com.brinono.cgate.cbus.units.SubUnits;
import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.BooleanValidator;
import org.exolab.castor.xml.validators.IntValidator;
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Descriptor for UnitType, the content of a catalogue Unit. Fields are registered as a sequence,
 * so the order of the blocks below is the element order expected in the document. No element is
 * required: a composite unit carries only its title, description and SubUnits.
 */
public class UnitTypeDescriptor extends XMLClassDescriptorImpl {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceURI;
    private String xmlName;
    private XMLFieldDescriptor identityField;

    public UnitTypeDescriptor() {
        super();
        nameSpaceURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
        xmlName = "UnitType";
        // False because this describes a type that elements use, not an element of its own.
        elementDefinition = false;

        //-- set grouping compositor
        setCompositorAsSequence();

        //-- initialize element descriptors
        addStringElement("unitTitle", "UnitTitle", new UnitTypeDescriptor$1(this));
        // Swapping two of these calls changes the order in which elements are written, and
        // documents in the old order then fail sequence validation.
        addStringElement("description", "Description", new UnitTypeDescriptor$2(this));
        addStringElement("marketingURL", "MarketingURL", new UnitTypeDescriptor$3(this));
        addStringElement("supportURL", "SupportURL", new UnitTypeDescriptor$4(this));
        // SubUnits and FirmwareRevisions go through addObjectElement because they are nested
        // objects that Castor fills through their own descriptors.
        addObjectElement(SubUnits.class, "subUnits", "SubUnits", new UnitTypeDescriptor$5(this));
        addStringElement("catalogNumber", "CatalogNumber", new UnitTypeDescriptor$6(this));
        addStringElement("alternativeCatalogNumbers", "AlternativeCatalogNumbers", new UnitTypeDescriptor$7(this));
        addStringElement("barcode", "Barcode", new UnitTypeDescriptor$8(this));
        addObjectElement(FirmwareRevisions.class, "firmwareRevisions", "FirmwareRevisions", new UnitTypeDescriptor$9(this));
        // Count handlers such as UnitTypeDescriptor$10 return null for an unset value, so the
        // element is omitted rather than written as 0.
        addIntElement("inputCount", "InputCount", new UnitTypeDescriptor$10(this));
        addIntElement("outputCount", "OutputCount", new UnitTypeDescriptor$11(this));
        addIntElement("groupCount", "GroupCount", new UnitTypeDescriptor$12(this));
        addIntElement("impedance", "Impedance", new UnitTypeDescriptor$13(this));
        addBooleanElement("hasClock", "HasClock", new UnitTypeDescriptor$14(this));
        addBooleanElement("hasBurden", "HasBurden", new UnitTypeDescriptor$15(this));
        addIntElement("currentDrawn", "CurrentDrawn", new UnitTypeDescriptor$16(this));
        addIntElement("currentSupplied", "CurrentSupplied", new UnitTypeDescriptor$17(this));
        addBooleanElement("isAddressable", "IsAddressable", new UnitTypeDescriptor$18(this));
        addBooleanElement("hasJumpers", "HasJumpers", new UnitTypeDescriptor$19(this));
        addBooleanElement("hasSerialNumber", "HasSerialNumber", new UnitTypeDescriptor$20(this));

        //-- _propertiesList
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(Properties.class, "propertiesList", "Properties", NodeType.Element);
        desc.setSchemaType("list");
        desc.setComponentType("com.brinono.cgate.cbus.units.Properties");
        // The handler appends each Properties element and clears the list on reset.
        desc.setHandler(new UnitTypeDescriptor$21(this));
        // Reads the namespace field assigned above, so this must stay after that assignment.
        desc.setNameSpaceURI(nameSpaceURI);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        FieldValidator fieldValidator = new FieldValidator();
        // minOccurs 0 allows a unit with no Properties elements.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    } //-- com.brinono.cgate.cbus.units.descriptors.UnitTypeDescriptor()

    /**
     * Registers an optional string element whose text is kept exactly as read.
     */
    private void addStringElement(String fieldName, String elementName, XMLFieldHandler handler) {
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(String.class, fieldName, elementName, NodeType.Element);
        // Strings cannot be filled in place, so the value is marked immutable and Castor passes a
        // complete value to the handler's setValue.
        desc.setImmutable(true);
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI(nameSpaceURI);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        FieldValidator fieldValidator = new FieldValidator();
        StringValidator typeValidator = new StringValidator();
        typeValidator.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator);
        desc.setValidator(fieldValidator);
    }

    /**
     * Registers an optional int element; the handler reports an unset value as null.
     */
    private void addIntElement(String fieldName, String elementName, XMLFieldHandler handler) {
        // The field is declared as primitive int, but the handler boxes and unboxes it, so null
        // can still stand for unset.
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(int.class, fieldName, elementName, NodeType.Element);
        desc.setSchemaType("int");
        desc.setHandler(handler);
        desc.setNameSpaceURI(nameSpaceURI);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        FieldValidator fieldValidator = new FieldValidator();
        IntValidator typeValidator = new IntValidator();
        // The bounds equal Integer.MIN_VALUE and Integer.MAX_VALUE, so any text that parses as an
        // int passes; for example, -5 for a count is accepted here.
        typeValidator.setMinInclusive(-2147483648);
        typeValidator.setMaxInclusive(2147483647);
        fieldValidator.setValidator(typeValidator);
        desc.setValidator(fieldValidator);
    }

    /**
     * Registers an optional boolean element; the handler reports an unset value as null.
     */
    private void addBooleanElement(String fieldName, String elementName, XMLFieldHandler handler) {
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(boolean.class, fieldName, elementName, NodeType.Element);
        desc.setSchemaType("boolean");
        desc.setHandler(handler);
        desc.setNameSpaceURI(nameSpaceURI);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        FieldValidator fieldValidator = new FieldValidator();
        fieldValidator.setValidator(new BooleanValidator());
        desc.setValidator(fieldValidator);
    }

    /**
     * Registers an optional nested element; the handler creates the child object to fill.
     */
    private void addObjectElement(Class type, String fieldName, String elementName, XMLFieldHandler handler) {
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(type, fieldName, elementName, NodeType.Element);
        // The fully qualified Java class name serves as the schema type; for the SubUnits field it
        // is the SubUnits class name.
        desc.setSchemaType(type.getName());
        desc.setHandler(handler);
        desc.setNameSpaceURI(nameSpaceURI);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        // Only a plain FieldValidator is attached here, with none of the type validators that the
        // string, int and boolean helpers add.
        desc.setValidator(new FieldValidator());
    }

    public AccessMode getAccessMode() {
        return null;
    }

    /**
     * Returns null: no field of UnitType serves as its identity.
     */
    public FieldDescriptor getIdentity() {
        return null;
    }

    public Class getJavaClass() {
        return UnitType.class;
    }

    /**
     * namespacePrefix is never assigned, so this returns null.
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
