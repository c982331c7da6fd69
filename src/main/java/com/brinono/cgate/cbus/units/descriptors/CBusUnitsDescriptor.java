package com.brinono.cgate.cbus.units.descriptors;

/**
 * Class CBusUnitsDescriptor.
 */
public class CBusUnitsDescriptor extends
        com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor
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

    public CBusUnitsDescriptor() {
    	// Registers the type descriptor as the parent without flattening, so the field descriptors
    	// for CBusUnitsType stay on that parent and are not copied into this element descriptor.
    	super();
    	setExtendsWithoutFlatten(new com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor());
    	// Must match the namespace set on every field of CBusUnitsTypeDescriptor, or elements read
    	// under the parent type will not be matched to this root element.
    	_nsURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
    	_xmlName = "CBusUnits";
    	// True marks this as the global CBusUnits element, while the parent type descriptor keeps
    	// false for the named type.
    	_elementDefinition = true;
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
        // Delegates to the parent, which always returns null, so CBusUnits has no identity field.
        return super.getIdentity();
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.brinono.cgate.cbus.units.CBusUnits.class;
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
        // The descriptor acts as its own type validator, so validation runs the field validators
        // registered on the descriptor chain.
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
