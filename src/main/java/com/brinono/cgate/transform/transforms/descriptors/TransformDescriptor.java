/*
 * Tells Castor how a Transform maps to XML: a Transform element holding FromVersion, ToVersion and
 * XSLTFile child elements, in that sequence, each a string required exactly once. For each field
 * the constructor builds a field descriptor, a handler that moves the value through the bean's
 * getter and setter, and a validator for the occurrence count and string rules. Each descriptor is
 * registered both as a field and as the next sequence element, so the order of the three blocks
 * fixes the element order.
 */
package com.brinono.cgate.transform.transforms.descriptors;

import com.brinono.cgate.transform.transforms.Transform;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Castor class descriptor for Transform: the elements FromVersion, ToVersion and XSLTFile, in that
 * order, each required once.
 */
public class TransformDescriptor extends XMLClassDescriptorImpl {

	/**
	 * Namespace of every element described here; TransformsDescriptor uses the same string for the
	 * root element.
	 */
	private static final String NAMESPACE = "http://www.brinono.com/cis/schema/2005/transforms.xsd";

	private boolean elementDefinition;

	private java.lang.String nameSpaceUri;

	private java.lang.String xmlName;

	public TransformDescriptor() {
		super();
		nameSpaceUri = NAMESPACE;
		xmlName = "Transform";
		elementDefinition = true;
		// With a sequence compositor the children must appear in the order they are added with
		// addSequenceElement below.
		setCompositorAsSequence();

		XMLFieldDescriptorImpl desc = null;
		XMLFieldHandler handler = null;
		FieldValidator fieldValidator = null;

		// -- FromVersion
		desc = new XMLFieldDescriptorImpl(String.class, "fromVersion", "FromVersion", NodeType.Element);
		// Castor calls getValue when writing XML and setValue when reading it.
		handler = new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Transform target = (Transform) object;
				return target.getFromVersion();
			}
			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Transform target = (Transform) object;
					target.setFromVersion((String) value);
				} catch (Exception ex) {
					// Any failure here, such as a value that is not a String, surfaces as
					// IllegalStateException carrying only the original exception's text.
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance(Object parent) {
				// Null because the value is a String built from element text, not a child object
				// to create.
				return null;
			}
		};
		desc.setImmutable(true);
		desc.setSchemaType("string");
		desc.setHandler(handler);
		desc.setNameSpaceURI(NAMESPACE);
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Adding it as a sequence element puts FromVersion first in the required order.
		addSequenceElement(desc);

		// FromVersion must occur exactly once
		fieldValidator = new FieldValidator();
		fieldValidator.setMinOccurs(1);
		fieldValidator.setMaxOccurs(1);
		{
			StringValidator typeValidator = new StringValidator();
			// Element text is kept as written, so leading or trailing spaces stay part of the
			// version string.
			typeValidator.setWhiteSpace("preserve");
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);

		// -- ToVersion
		desc = new XMLFieldDescriptorImpl(String.class, "toVersion", "ToVersion", NodeType.Element);
		handler = new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Transform target = (Transform) object;
				return target.getToVersion();
			}
			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Transform target = (Transform) object;
					target.setToVersion((String) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance(Object parent) {
				return null;
			}
		};
		desc.setImmutable(true);
		desc.setSchemaType("string");
		desc.setHandler(handler);
		desc.setNameSpaceURI(NAMESPACE);
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Added second, so ToVersion must follow FromVersion.
		addSequenceElement(desc);

		// ToVersion must occur exactly once
		fieldValidator = new FieldValidator();
		fieldValidator.setMinOccurs(1);
		fieldValidator.setMaxOccurs(1);
		{
			StringValidator typeValidator = new StringValidator();
			typeValidator.setWhiteSpace("preserve");
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);

		// -- XSLTFile
		desc = new XMLFieldDescriptorImpl(String.class, "XSLTFile", "XSLTFile", NodeType.Element);
		handler = new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Transform target = (Transform) object;
				return target.getXSLTFile();
			}
			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Transform target = (Transform) object;
					target.setXSLTFile((String) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance(Object parent) {
				return null;
			}
		};
		desc.setImmutable(true);
		desc.setSchemaType("string");
		desc.setHandler(handler);
		desc.setNameSpaceURI(NAMESPACE);
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Added last, so XSLTFile must close the sequence.
		addSequenceElement(desc);

		// XSLTFile must occur exactly once
		fieldValidator = new FieldValidator();
		fieldValidator.setMinOccurs(1);
		fieldValidator.setMaxOccurs(1);
		{
			StringValidator typeValidator = new StringValidator();
			typeValidator.setWhiteSpace("preserve");
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
	}

	public org.exolab.castor.mapping.AccessMode getAccessMode()
	{
		return null;
	}
	/**
	 * Transform has no identity field, so none is given.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity()
	{
		return null;
	}
	public java.lang.Class getJavaClass()
	{
		return com.brinono.cgate.transform.transforms.Transform.class;
	}
	public java.lang.String getNameSpacePrefix()
	{
		// No prefix is fixed; elements are tied to their namespace by the URI alone.
		return null;
	}
	public java.lang.String getNameSpaceURI()
	{
		return nameSpaceUri;
	}
	public org.exolab.castor.xml.TypeValidator getValidator()
	{
		// The descriptor acts as its own type validator, applying the field validators built in
		// the constructor.
		return this;
	}
	@Override
	public java.lang.String getXMLName()
	{
		return xmlName;
	}
	public boolean isElementDefinition()
	{
		// True: Transform is described as an element of its own.
		return elementDefinition;
	}
}
