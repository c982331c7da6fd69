package com.brinono.cgate.cbus.units.descriptors;

/**
 * Class CBusUnitsTypeDescriptor.
 */
public class CBusUnitsTypeDescriptor extends
        org.exolab.castor.xml.util.XMLClassDescriptorImpl
{


    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _elementDefinition
     */
    private boolean _elementDefinition;

    /**
     * Field _nsPrefix
     */
    private java.lang.String _nsPrefix;

    /**
     * Field _nsURI
     */
    private java.lang.String _nsURI;

    /**
     * Field _xmlName
     */
    private java.lang.String _xmlName;

    /**
     * Field _identity
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public CBusUnitsTypeDescriptor() {
    	// Field descriptors below are added in document order, and the sequence compositor makes
    	// that order binding for both marshalling and validation.
    	super();
    	_nsURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
    	_xmlName = "CBusUnitsType";
    	_elementDefinition = false;

    	// -- set grouping compositor
    	setCompositorAsSequence();
        // These three locals are reused for every field, so each descriptor must be fully
        // configured before the next assignment replaces it.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler              handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize element descriptors

        //-- units
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.brinono.cgate.cbus.units.Units.class, "units", "Units", org.exolab.castor.xml.NodeType.Element);
        // Handler casts the target to CBusUnitsType, so this descriptor only works against
        // instances of that class or a subclass.
        handler = new CBusUnitsTypeDescriptor$1(this);
        desc.setSchemaType("com.brinono.cgate.cbus.units.Units");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        // Units and Calculator get no setRequired and no minOccurs, so either may be absent.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Order of the addSequenceElement calls fixes the element order: Units, Calculator,
        // FileVersion, Author, Status, ApprovalDate.
        addSequenceElement(desc);

        //-- validation code for: units
        fieldValidator = new org.exolab.castor.xml.FieldValidator();

        desc.setValidator(fieldValidator);
        //-- calculator
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.brinono.cgate.cbus.units.Calculator.class, "calculator", "Calculator", org.exolab.castor.xml.NodeType.Element);
        handler = new CBusUnitsTypeDescriptor$2(this);
        desc.setSchemaType("com.brinono.cgate.cbus.units.Calculator");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: calculator
        fieldValidator = new org.exolab.castor.xml.FieldValidator();

        desc.setValidator(fieldValidator);
        //-- fileVersion
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "fileVersion", "FileVersion", org.exolab.castor.xml.NodeType.Element);
        // Strings are marked immutable, so the handler is given the finished value rather than an
        // instance to fill in; the string handlers' newInstance returns null.
        desc.setImmutable(true);
        handler = new CBusUnitsTypeDescriptor$3(this);
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: fileVersion
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // One StringValidator variable is declared here and reassigned to a fresh instance for
        // each later string field, so no settings are shared between fields.
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        // Preserve keeps the element text exactly as read, with no trimming or collapsing of
        // spaces.
        typeValidator.setWhiteSpace("preserve");
        desc.setValidator(fieldValidator);
        //-- author
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "author", "Author", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = new CBusUnitsTypeDescriptor$4(this);
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: author
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
        desc.setValidator(fieldValidator);
        //-- status
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "status", "Status", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = new CBusUnitsTypeDescriptor$5(this);
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: status
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
        desc.setValidator(fieldValidator);
        //-- approvalDate
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "approvalDate", "ApprovalDate", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = new CBusUnitsTypeDescriptor$6(this);
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: approvalDate
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
        desc.setValidator(fieldValidator);
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        return null;
    }

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // Returns null, so CBusUnitsType instances have no identity field.
        return null;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.brinono.cgate.cbus.units.CBusUnitsType.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return null;
    }

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return _nsURI;
    }

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return _xmlName;
    }

    /**
     * Method isElementDefinition.
     * 
     * @return true if XML schema definition of this Class is that
     * of a global
     * element or element with anonymous type definition.
     */
    public boolean isElementDefinition(
    ) {
        return _elementDefinition;
    }

}
