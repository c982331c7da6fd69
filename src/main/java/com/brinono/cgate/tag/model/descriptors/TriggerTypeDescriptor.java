package com.brinono.cgate.tag.model.descriptors;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.DecimalValidator;
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Class TriggerTypeDescriptor.
 */
public class TriggerTypeDescriptor extends OIDTypeDescriptor {

	private boolean _elementDefinition;
	private java.lang.String _nsPrefix;
	private java.lang.String _nsURI;
	private java.lang.String _xmlName;
	private XMLFieldDescriptor _identity;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public TriggerTypeDescriptor() {
		super();
		// TriggerType extends OIDType without flattening, so the inherited OID fields keep their
		// own descriptor and come before Address and RawLevel.
		setExtendsWithoutFlatten(new OIDTypeDescriptor());
		_nsURI = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
		_xmlName = "TriggerType";
		_elementDefinition = false;

		// -- set grouping compositor
		setCompositorAsSequence();
		XMLFieldDescriptorImpl desc = null;
		XMLFieldHandler handler = null;
		FieldValidator fieldValidator = null;

		// -- initialize element descriptors

		// -- _address
		desc = new XMLFieldDescriptorImpl(java.lang.String.class, "address",
				"Address", NodeType.Element);
		// Immutable: the string is set as a whole value and is never built in place.
		desc.setImmutable(true);
		handler = new TriggerTypeDescriptor$1(this);
		desc.setSchemaType("string");
		desc.setHandler(handler);
		// Address is required, and its validator below also demands at least one occurrence, so a
		// trigger without Address fails validation.
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// -- validation code for: _address
		fieldValidator = new FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			StringValidator typeValidator = new StringValidator();
			fieldValidator.setValidator(typeValidator);
			// "preserve" keeps the whitespace in the address exactly as written in the XML.
			typeValidator.setWhiteSpace("preserve");
		}
		desc.setValidator(fieldValidator);
		// -- initialize element descriptors

		// -- _rawLevel
		desc = new XMLFieldDescriptorImpl(java.math.BigDecimal.class,
				"rawLevel", "RawLevel", NodeType.Element);
		// BigDecimal values are immutable, so unmarshalling sets a new value rather than changing
		// one in place.
		desc.setImmutable(true);
		handler = new TriggerTypeDescriptor$2(this);
		desc.setSchemaType("decimal");
		desc.setHandler(handler);
		// RawLevel is not marked required, so the element may be absent.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// -- validation code for: _rawLevel
		fieldValidator = new FieldValidator();
		{ // -- local scope
			DecimalValidator typeValidator = new DecimalValidator();
			fieldValidator.setValidator(typeValidator);
			// When present, RawLevel must lie between 0 and 255 inclusive; for example 255 passes
			// and 256 fails validation.
			typeValidator.setMinInclusive(new java.math.BigDecimal("0"));
			typeValidator.setMaxInclusive(new java.math.BigDecimal("255"));
		}
		desc.setValidator(fieldValidator);
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method getAccessMode.
	 * 
	 * @return the access mode specified for this class.
	 */
	public AccessMode getAccessMode() {
		return null;
	} // -- org.exolab.castor.mapping.AccessMode getAccessMode()

	/**
	 * Method getIdentity.
	 * 
	 * @return the identity field, null if this class has no identity.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		// Identity is taken from OIDTypeDescriptor.
		return super.getIdentity();
	} // -- org.exolab.castor.mapping.FieldDescriptor getIdentity()

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	public java.lang.Class getJavaClass() {
		return com.brinono.cgate.tag.model.TriggerType.class;
	} // -- java.lang.Class getJavaClass()

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as XML.
	 */
	public java.lang.String getNameSpacePrefix() {
		return _nsPrefix;
	} // -- java.lang.String getNameSpacePrefix()

	/**
	 * Method getNameSpaceURI.
	 * 
	 * @return the namespace URI used when marshaling and unmarshaling as XML.
	 */
	public java.lang.String getNameSpaceURI() {
		return _nsURI;
	} // -- java.lang.String getNameSpaceURI()

	/**
	 * Method getValidator.
	 * 
	 * @return a specific validator for the class described by this
	 *         ClassDescriptor.
	 */
	public TypeValidator getValidator() {
		return this;
	} // -- org.exolab.castor.xml.TypeValidator getValidator()

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	public java.lang.String getXMLName() {
		return _xmlName;
	} // -- java.lang.String getXMLName()

	/**
	 * Method isElementDefinition.
	 * 
	 * @return true if XML schema definition of this Class is that of a global
	 *         element or element with anonymous type definition.
	 */
	public boolean isElementDefinition() {
		return _elementDefinition;
	} // -- boolean isElementDefinition()

}
