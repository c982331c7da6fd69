package com.brinono.cgate.cbus.units.descriptors;

/**
 * Class CalculatorTypeDescriptor.
 */
public class CalculatorTypeDescriptor extends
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

    public CalculatorTypeDescriptor() {
    	// The three int fields must appear in sequence: MaxSupplyCurrent, MinImpedance,
    	// MaxImpedance.
    	super();
    	_nsURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
    	_xmlName = "CalculatorType";
    	_elementDefinition = false;

    	// -- set grouping compositor
    	setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler              handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize element descriptors

        //-- maxSupplyCurrent
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(int.class, "maxSupplyCurrent", "MaxSupplyCurrent", org.exolab.castor.xml.NodeType.Element);
        handler = new CalculatorTypeDescriptor$1(this);
        desc.setSchemaType("int");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        // Required together with minOccurs 1 means a missing element fails validation rather than
        // leaving the int at its default.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: maxSupplyCurrent
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        // A single IntValidator variable is declared here and reassigned for each later field.
        org.exolab.castor.xml.validators.IntValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.IntValidator();
        fieldValidator.setValidator(typeValidator);
        // Bounds are the full Java int range, so they reject nothing beyond what int parsing
        // already rejects.
        typeValidator.setMinInclusive(-2147483648);
        typeValidator.setMaxInclusive(2147483647);
        desc.setValidator(fieldValidator);
        //-- minImpedance
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(int.class, "minImpedance", "MinImpedance", org.exolab.castor.xml.NodeType.Element);
        handler = new CalculatorTypeDescriptor$2(this);
        desc.setSchemaType("int");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: minImpedance
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        typeValidator = new org.exolab.castor.xml.validators.IntValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setMinInclusive(-2147483648);
        typeValidator.setMaxInclusive(2147483647);
        desc.setValidator(fieldValidator);
        //-- maxImpedance
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(int.class, "maxImpedance", "MaxImpedance", org.exolab.castor.xml.NodeType.Element);
        handler = new CalculatorTypeDescriptor$3(this);
        desc.setSchemaType("int");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: maxImpedance
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        typeValidator = new org.exolab.castor.xml.validators.IntValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setMinInclusive(-2147483648);
        typeValidator.setMaxInclusive(2147483647);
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
        return null;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.brinono.cgate.cbus.units.CalculatorType.class;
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
