/*
 * Describes to Castor how a UnitSpecificationType maps to XML: ten child elements in a fixed
 * sequence, all in the unitspec namespace. The constructor builds one field descriptor per
 * element, attaches the numbered handler class that casts the object and calls its getter or
 * setter, and registers a validator with occurrence and whitespace rules. Castor reads these
 * descriptors while marshalling, unmarshalling and validating. The getters below report the bound
 * Java class, element name and namespace, and hand validation back to this descriptor.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class UnitSpecificationTypeDescriptor extends XMLClassDescriptorImpl {

    private boolean initialized = false;

    /**
     * Never assigned, so getNameSpacePrefix yields null and this descriptor supplies no prefix for
     * the namespace.
     */
    private java.lang.String nsPrefix;
    /**
     * Namespace for the type itself; each field descriptor repeats the same URI as a literal, so a
     * change here must also be made in all ten blocks.
     */
    private java.lang.String nsURI = "http://www.brinono.com/cis/schema/2002/unitspec.xsd";

    private java.lang.String xmlName = "UnitSpecificationType";

    /**
     * Left null, so getIdentity reports no identity field for this type.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identityDescriptor;

    /**
     * Builds all field descriptors eagerly, and the block order is the XML element order, because
     * each descriptor is appended to the sequence as it is created.
     */
    public UnitSpecificationTypeDescriptor() {
        super();
        this.initialized = false;
        // With a sequence compositor, child elements must appear in the order addSequenceElement
        // registers them, SpecAuthor first through Parameters last, so moving a block changes the
        // expected document order.
        this.setCompositorAsSequence();

        {
            // First element of the sequence: property specAuthor, XML element SpecAuthor, carried
            // as a String.
            final XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(java.lang.String.class, "specAuthor", "SpecAuthor",
                    org.exolab.castor.xml.NodeType.Element);

            // Immutable String: Castor assigns a whole new value through the handler rather than
            // changing an existing one.
            desc.setImmutable(true);

            // Handlers $1 to $10 are numbered in the same order as the ten blocks, so $1 serves
            // SpecAuthor and $10 serves Parameters; a new or moved field needs its own matching
            // handler class.
            final XMLFieldHandler handler = new UnitSpecificationTypeDescriptor$1(this);
            desc.setSchemaType("string");
            desc.setHandler(handler);
            desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");

            // Required together with minOccurs 1 below, so validation fails when SpecAuthor is
            // absent; setMultivalued(false) allows at most one.
            desc.setRequired(true);
            desc.setMultivalued(false);
            this.addFieldDescriptor(desc);
            this.addSequenceElement(desc);

            final FieldValidator fieldValidator = new FieldValidator();
            {
                fieldValidator.setMinOccurs(1);
                final org.exolab.castor.xml.validators.StringValidator typeValidator =
                        new org.exolab.castor.xml.validators.StringValidator();
                fieldValidator.setValidator(typeValidator);
                // The preserve whitespace facet keeps the text exactly as read, with no trimming
                // or collapsing of spaces and line breaks.
                typeValidator.setWhiteSpace("preserve");
            }
            desc.setValidator(fieldValidator);
        }

        {
            // SpecDate is held as a plain String with the same rules as SpecAuthor; its validator
            // checks no date format.
            final XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(java.lang.String.class, "specDate", "SpecDate",
                    org.exolab.castor.xml.NodeType.Element);

            desc.setImmutable(true);

            final XMLFieldHandler handler = new UnitSpecificationTypeDescriptor$2(this);
            desc.setSchemaType("string");
            desc.setHandler(handler);
            desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");

            desc.setRequired(true);
            desc.setMultivalued(false);
            this.addFieldDescriptor(desc);
            this.addSequenceElement(desc);

            final FieldValidator fieldValidator = new FieldValidator();
            {
                fieldValidator.setMinOccurs(1);
                final org.exolab.castor.xml.validators.StringValidator typeValidator =
                        new org.exolab.castor.xml.validators.StringValidator();
                fieldValidator.setValidator(typeValidator);
                typeValidator.setWhiteSpace("preserve");
            }
            desc.setValidator(fieldValidator);
        }

        {
            // SpecVersion, Type, MinVersion, MaxVersion and Description repeat the required-string
            // pattern, and only the names and the handler differ.
            final XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(java.lang.String.class, "specVersion",
                    "SpecVersion", org.exolab.castor.xml.NodeType.Element);

            desc.setImmutable(true);

            final XMLFieldHandler handler = new UnitSpecificationTypeDescriptor$3(this);
            desc.setSchemaType("string");
            desc.setHandler(handler);
            desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");

            desc.setRequired(true);
            desc.setMultivalued(false);
            this.addFieldDescriptor(desc);
            this.addSequenceElement(desc);

            final FieldValidator fieldValidator = new FieldValidator();
            {
                fieldValidator.setMinOccurs(1);
                final org.exolab.castor.xml.validators.StringValidator typeValidator =
                        new org.exolab.castor.xml.validators.StringValidator();
                fieldValidator.setValidator(typeValidator);
                typeValidator.setWhiteSpace("preserve");
            }
            desc.setValidator(fieldValidator);
        }

        {
            // The Java property type maps to element Type, and handler $4 works through getType
            // and setType.
            final XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(java.lang.String.class, "type", "Type",
                    org.exolab.castor.xml.NodeType.Element);

            desc.setImmutable(true);

            final XMLFieldHandler handler = new UnitSpecificationTypeDescriptor$4(this);
            desc.setSchemaType("string");
            desc.setHandler(handler);
            desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");

            desc.setRequired(true);
            desc.setMultivalued(false);
            this.addFieldDescriptor(desc);
            this.addSequenceElement(desc);

            final FieldValidator fieldValidator = new FieldValidator();
            {
                fieldValidator.setMinOccurs(1);
                final org.exolab.castor.xml.validators.StringValidator typeValidator =
                        new org.exolab.castor.xml.validators.StringValidator();
                fieldValidator.setValidator(typeValidator);
                typeValidator.setWhiteSpace("preserve");
            }
            desc.setValidator(fieldValidator);
        }

        {
            final XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(java.lang.String.class, "minVersion",
                    "MinVersion", org.exolab.castor.xml.NodeType.Element);

            desc.setImmutable(true);

            final XMLFieldHandler handler = new UnitSpecificationTypeDescriptor$5(this);
            desc.setSchemaType("string");
            desc.setHandler(handler);
            desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");

            desc.setRequired(true);
            desc.setMultivalued(false);
            this.addFieldDescriptor(desc);
            this.addSequenceElement(desc);

            final FieldValidator fieldValidator = new FieldValidator();
            {
                fieldValidator.setMinOccurs(1);
                final org.exolab.castor.xml.validators.StringValidator typeValidator =
                        new org.exolab.castor.xml.validators.StringValidator();
                fieldValidator.setValidator(typeValidator);
                typeValidator.setWhiteSpace("preserve");
            }
            desc.setValidator(fieldValidator);
        }

        {
            final XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(java.lang.String.class, "maxVersion",
                    "MaxVersion", org.exolab.castor.xml.NodeType.Element);

            desc.setImmutable(true);

            final XMLFieldHandler handler = new UnitSpecificationTypeDescriptor$6(this);
            desc.setSchemaType("string");
            desc.setHandler(handler);
            desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");

            desc.setRequired(true);
            desc.setMultivalued(false);
            this.addFieldDescriptor(desc);
            this.addSequenceElement(desc);

            final FieldValidator fieldValidator = new FieldValidator();
            {
                fieldValidator.setMinOccurs(1);
                final org.exolab.castor.xml.validators.StringValidator typeValidator =
                        new org.exolab.castor.xml.validators.StringValidator();
                fieldValidator.setValidator(typeValidator);
                typeValidator.setWhiteSpace("preserve");
            }
            desc.setValidator(fieldValidator);
        }

        {
            // Description is required like the others, so the element must be present even when
            // its text is empty.
            final XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(java.lang.String.class, "description",
                    "Description", org.exolab.castor.xml.NodeType.Element);

            desc.setImmutable(true);

            final XMLFieldHandler handler = new UnitSpecificationTypeDescriptor$7(this);
            desc.setSchemaType("string");
            desc.setHandler(handler);
            desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");

            desc.setRequired(true);
            desc.setMultivalued(false);
            this.addFieldDescriptor(desc);
            this.addSequenceElement(desc);

            final FieldValidator fieldValidator = new FieldValidator();
            {
                fieldValidator.setMinOccurs(1);
                final org.exolab.castor.xml.validators.StringValidator typeValidator =
                        new org.exolab.castor.xml.validators.StringValidator();
                fieldValidator.setValidator(typeValidator);
                typeValidator.setWhiteSpace("preserve");
            }
            desc.setValidator(fieldValidator);
        }

        {
            // Includes is a nested object, not text: it is not marked immutable, and its handler's
            // newInstance creates an empty Includes for the unmarshaller to fill.
            final XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(com.brinono.cgate.cbus.pp.unitspec.Includes.class,
                    "includes", "Includes", org.exolab.castor.xml.NodeType.Element);

            final XMLFieldHandler handler = new UnitSpecificationTypeDescriptor$8(this);
            // The schema type here is the Java class name rather than an XML Schema built-in such
            // as string.
            desc.setSchemaType("com.brinono.cgate.cbus.pp.unitspec.Includes");
            desc.setHandler(handler);
            desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");

            // There is no setRequired call, so Includes may be omitted.
            desc.setMultivalued(false);
            this.addFieldDescriptor(desc);
            this.addSequenceElement(desc);
            // A bare FieldValidator carries no occurrence minimum and no type validator, so an
            // absent Includes passes validation.
            desc.setValidator(new FieldValidator());
        }

        {
            // SourceFile is the one optional text element: it keeps the whitespace rule but has
            // neither setRequired nor a minimum occurrence, so a missing SourceFile is accepted.
            final XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(java.lang.String.class, "sourceFile", "SourceFile",
                    org.exolab.castor.xml.NodeType.Element);

            desc.setImmutable(true);

            final XMLFieldHandler handler = new UnitSpecificationTypeDescriptor$9(this);
            desc.setSchemaType("string");
            desc.setHandler(handler);
            desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");

            desc.setMultivalued(false);
            this.addFieldDescriptor(desc);
            this.addSequenceElement(desc);

            final FieldValidator fieldValidator = new FieldValidator();
            {
                final org.exolab.castor.xml.validators.StringValidator typeValidator =
                        new org.exolab.castor.xml.validators.StringValidator();
                fieldValidator.setValidator(typeValidator);
                typeValidator.setWhiteSpace("preserve");
            }
            desc.setValidator(fieldValidator);
        }

        {
            // Parameters is a nested object like Includes, yet it is required: the minimum of one
            // below makes validation fail when it is missing.
            final XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(com.brinono.cgate.cbus.pp.unitspec.Parameters.class,
                    "parameters", "Parameters", org.exolab.castor.xml.NodeType.Element);

            final XMLFieldHandler handler = new UnitSpecificationTypeDescriptor$10(this);
            desc.setSchemaType("com.brinono.cgate.cbus.pp.unitspec.Parameters");
            desc.setHandler(handler);
            desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");

            desc.setRequired(true);
            desc.setMultivalued(false);
            this.addFieldDescriptor(desc);
            this.addSequenceElement(desc);

            // Only the occurrence count is checked at this level; no type validator is attached.
            final FieldValidator fieldValidator = new FieldValidator();
            {
                fieldValidator.setMinOccurs(1);
            }
            desc.setValidator(fieldValidator);
        }
    }

    @Override
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    @Override
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return this.identityDescriptor;
    }

    /**
     * Tells Castor which class to instantiate when unmarshalling; the handlers cast to this same
     * type, so the two must change together.
     */
    @Override
    public java.lang.Class getJavaClass() {
        return com.brinono.cgate.cbus.pp.unitspec.UnitSpecificationType.class;
    }

    @Override
    public java.lang.String getNameSpacePrefix() {
        return this.nsPrefix;
    }

    @Override
    public java.lang.String getNameSpaceURI() {
        return this.nsURI;
    }

    /**
     * The descriptor is its own type validator, so validating a UnitSpecificationType applies the
     * field validators registered in the constructor.
     */
    @Override
    public org.exolab.castor.xml.TypeValidator getValidator() {
        return this;
    }

    @Override
    public String getXMLName() {
        return this.xmlName;
    }

    /**
     * False marks this as a descriptor for the complex type rather than for a global element
     * declaration.
     */
    public boolean isElementDefinition() {
        return false;
    }

}
