/*
 * Tells Castor how RevisionType maps to XML: eleven child elements in a fixed sequence, each bound
 * to a field handler and a validator. The constructor builds every field descriptor the same way:
 * it names the Java property and XML element, attaches one of the RevisionTypeDescriptor$N
 * handlers, sets the schema type and namespace, registers the descriptor as a field and as a
 * sequence element, and then sets a validator. Eight fields are strings whose whitespace is
 * preserved. Three are booleans whose handlers report an absent value as null. The getters report
 * the Java class, namespace and XML name Castor uses at run time.
 */
package com.brinono.cgate.cbus.units.descriptors;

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
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Descriptor for the RevisionType complex type. It acts as its own TypeValidator, as getValidator
 * shows.
 */
public class RevisionTypeDescriptor extends XMLClassDescriptorImpl
{
    /**
     * Set to false in the constructor; isElementDefinition returns the literal false rather than
     * reading this field.
     */
    private boolean elementDefinition;
    private String namePrefix;
    /**
     * Namespace for the type itself. Each field descriptor below is given the same URI separately,
     * so both places must change together.
     */
    private String nameSpaceURI        = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
    /**
     * XML name of the type, returned by getXMLName.
     */
    private String xmlName             = "RevisionType";
    private XMLFieldDescriptor identityField;

    public RevisionTypeDescriptor()
    {
        super();
        elementDefinition = false;

        // With a sequence compositor, the order of the addSequenceElement calls below is the order
        // child elements must follow. Moving one of the field blocks changes the expected element
        // order.
        setCompositorAsSequence();
        // These three locals are reassigned for every field. Each block must finish configuring
        // its desc before the next new XMLFieldDescriptorImpl replaces it.
        XMLFieldDescriptorImpl desc = null;
        XMLFieldHandler handler = null;
        FieldValidator fieldValidator = null;

        // First element of the sequence. Java property unitType maps to element UnitType, read and
        // written through RevisionTypeDescriptor$1.
        desc = new XMLFieldDescriptorImpl(String.class, "unitType",
                "UnitType", NodeType.Element);

        // Each of the eight String fields is marked immutable. The three boolean fields further
        // down are not.
        desc.setImmutable(true);
        handler = new RevisionTypeDescriptor$1(this);

        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        // Single-valued: one UnitType element at most, held as a single String rather than a
        // collection.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Registering as a sequence element, on top of addFieldDescriptor, places this field in
        // the ordered sequence that setCompositorAsSequence set up.
        addSequenceElement(desc);

        //-- validation code for: _unitType
        fieldValidator = new FieldValidator();
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            // With whitespace "preserve", the string content is validated as written. Spaces, tabs
            // and line breaks are neither collapsed nor trimmed.
            typeValidator.setWhiteSpace("preserve");
        }
        // The validator is attached after the descriptor was added. This still takes effect,
        // because the descriptor object already registered is the one being changed.
        desc.setValidator(fieldValidator);

        // Second in the sequence: MinVersion, handled by RevisionTypeDescriptor$2, which calls
        // getMinVersion and setMinVersion.
        desc = new XMLFieldDescriptorImpl(String.class, "minVersion",
                "MinVersion", NodeType.Element);

        desc.setImmutable(true);
        handler = new RevisionTypeDescriptor$2(this);

        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _minVersion
        fieldValidator = new FieldValidator();
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        // Third: MaxVersion via RevisionTypeDescriptor$3. It is configured exactly like
        // MinVersion.
        desc = new XMLFieldDescriptorImpl(String.class, "maxVersion",
                "MaxVersion", NodeType.Element);

        desc.setImmutable(true);
        handler = new RevisionTypeDescriptor$3(this);

        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _maxVersion
        fieldValidator = new FieldValidator();
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        // Fourth: UnitSpecName via RevisionTypeDescriptor$4.
        desc = new XMLFieldDescriptorImpl(String.class, "unitSpecName",
                "UnitSpecName", NodeType.Element);

        desc.setImmutable(true);
        handler = new RevisionTypeDescriptor$4(this);

        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _unitSpecName
        fieldValidator = new FieldValidator();
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        // Fifth: ClassName via RevisionTypeDescriptor$5.
        desc = new XMLFieldDescriptorImpl(String.class, "className",
                "ClassName", NodeType.Element);

        desc.setImmutable(true);
        handler = new RevisionTypeDescriptor$5(this);

        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _className
        fieldValidator = new FieldValidator();
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        // Sixth: Options via RevisionTypeDescriptor$6.
        desc = new XMLFieldDescriptorImpl(String.class, "options",
                "Options", NodeType.Element);

        desc.setImmutable(true);
        handler = new RevisionTypeDescriptor$6(this);

        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _options
        fieldValidator = new FieldValidator();
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        // Seventh, and the first boolean field. The descriptor type is primitive boolean, while
        // RevisionTypeDescriptor$7 exchanges Boolean objects. A null value maps to
        // deleteIsDefault, and an unset field reads back as null.
        desc = new XMLFieldDescriptorImpl(boolean.class, "isDefault",
                "IsDefault", NodeType.Element);

        handler = new RevisionTypeDescriptor$7(this);

        desc.setSchemaType("boolean");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _isDefault
        fieldValidator = new FieldValidator();
        { //-- local scope
            // A BooleanValidator with no further settings only checks that the value is a boolean.
            // There is no whitespace rule here.
            BooleanValidator typeValidator = new BooleanValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // Eighth: FirmwareName, a string field again, via RevisionTypeDescriptor$8.
        desc = new XMLFieldDescriptorImpl(String.class, "firmwareName",
                "FirmwareName", NodeType.Element);

        desc.setImmutable(true);
        handler = new RevisionTypeDescriptor$8(this);

        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _firmwareName
        fieldValidator = new FieldValidator();
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        // Ninth: IsReleased, a boolean handled by RevisionTypeDescriptor$9. It uses the same
        // has/delete scheme as IsDefault.
        desc = new XMLFieldDescriptorImpl(boolean.class, "isReleased",
                "IsReleased", NodeType.Element);

        handler = new RevisionTypeDescriptor$9(this);

        desc.setSchemaType("boolean");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _isReleased
        fieldValidator = new FieldValidator();
        { //-- local scope
            BooleanValidator typeValidator = new BooleanValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // Tenth: IsInternal, a boolean handled by RevisionTypeDescriptor$10.
        desc = new XMLFieldDescriptorImpl(boolean.class, "isInternal",
                "IsInternal", NodeType.Element);

        handler = new RevisionTypeDescriptor$10(this);

        desc.setSchemaType("boolean");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _isInternal
        fieldValidator = new FieldValidator();
        { //-- local scope
            BooleanValidator typeValidator = new BooleanValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // Eleventh and last in the sequence: Version via RevisionTypeDescriptor$11. Any new
        // element added after this block goes at the end of the expected order.
        desc = new XMLFieldDescriptorImpl(String.class, "version",
                "Version", NodeType.Element);

        desc.setImmutable(true);
        handler = new RevisionTypeDescriptor$11(this);

        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _version
        fieldValidator = new FieldValidator();
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
    }

    /**
     * Returns null, so this descriptor sets no access mode of its own.
     */
    public AccessMode getAccessMode()
    {
        return null;
    }

    /**
     * Returns null: RevisionType declares no identity field for Castor to key instances by.
     */
    public FieldDescriptor getIdentity()
    {
        return null;
    }

    /**
     * Binds this descriptor to RevisionType, the class whose getters and setters the eleven
     * handlers call.
     */
    public Class getJavaClass()
    {
        return com.brinono.cgate.cbus.units.RevisionType.class;
    }

    /**
     * No namespace prefix is chosen here, so Castor is left to pick one when writing.
     */
    public String getNameSpacePrefix()
    {
        return null;
    }

    public String getNameSpaceURI()
    {
        return nameSpaceURI;
    }

    /**
     * Returns the descriptor itself. Validation of a RevisionType therefore goes through
     * XMLClassDescriptorImpl, which consults the field validators attached in the constructor.
     */
    public TypeValidator getValidator()
    {
        return this;
    }

    @Override
    public String getXMLName()
    {
        return xmlName;
    }

    /**
     * Always false: RevisionType is described as a type only. SubUnitsDescriptor, by contrast,
     * reports itself as an element definition.
     */
    public boolean isElementDefinition()
    {
        return false;
    }
}
