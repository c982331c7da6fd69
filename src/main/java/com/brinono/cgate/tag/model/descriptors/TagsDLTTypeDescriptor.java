/*
 * Castor class descriptor that maps the Java class TagsDLTType to the XML complex type TagsDLTType
 * in the cbus schema namespace. Its constructor registers a single multivalued element field,
 * TagDLT, and lays the type's children out as a sequence. Values for that field flow through the
 * TagsDLTTypeDescriptor$1 handler. The accessor methods only return the fixed metadata set in the
 * constructor.
 */
package com.brinono.cgate.tag.model.descriptors;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class TagsDLTTypeDescriptor extends XMLClassDescriptorImpl {

	public TagsDLTTypeDescriptor() {
		super();

		// The prefix stays null here, and nothing in this class assigns it later.
		_nsPrefix = null;
		_nsURI = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
		_xmlName = "TagsDLTType";
		// False marks this as a named type rather than a global element definition.
		_elementDefinition = false;

		// -- set grouping compositor
		setCompositorAsSequence();
		XMLFieldDescriptorImpl desc = null;
		XMLFieldHandler handler = null;
		FieldValidator fieldValidator = null;

		// -- initialize element descriptors

		// -- _tagDLT
		desc = new XMLFieldDescriptorImpl(com.brinono.cgate.tag.model.TagDLT.class,
				"tagDLTList", "TagDLT", NodeType.Element);
		// Reads and writes of the TagDLT list on a TagsDLTType object go through this handler.
		handler = new TagsDLTTypeDescriptor$1(this);
		desc.setSchemaType("list");
		desc.setComponentType("com.brinono.cgate.tag.model.TagDLT");
		desc.setHandler(handler);
		// Multivalued, so getValue yields a collection and setValue receives single TagDLT items.
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// -- validation code for: _tagDLT
		fieldValidator = new FieldValidator();
		// With minOccurs 0 and no maximum set, a TagsDLTType with no TagDLT children still
		// validates.
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
	}

	public AccessMode getAccessMode() {
		// Null means no access mode is specified for this class.
		return null;
	}

	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		// Null means the class has no identity field.
		return null;
	}

	public java.lang.Class getJavaClass() {
		return com.brinono.cgate.tag.model.TagsDLTType.class;
	}

	public java.lang.String getNameSpacePrefix() {
		return _nsPrefix;
	}

	public java.lang.String getNameSpaceURI() {
		return _nsURI;
	}

	public org.exolab.castor.xml.TypeValidator getValidator() {
		// The descriptor serves as its own type validator.
		return this;
	}

	public java.lang.String getXMLName() {
		return _xmlName;
	}

	public boolean isElementDefinition() {
		return _elementDefinition;
	}

	private java.lang.String _nsPrefix;
	private java.lang.String _nsURI;
	private java.lang.String _xmlName;
	private boolean _elementDefinition;
	private XMLFieldDescriptor _tagDLTList;

}
