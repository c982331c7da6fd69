/*
 * Tells Castor how a TransformsType maps to XML: a type, not an element, in the transforms
 * namespace. Its content is a sequence of optional, repeatable Transform elements, read and
 * written through TransformListHandler. The constructor builds this one field descriptor, and the
 * getters then report the fixed name, namespace and class.
 */
package com.brinono.cgate.transform.transforms.descriptors;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class TransformsTypeDescriptor extends XMLClassDescriptorImpl {
    
    //--------------------------/
    //- Vars                    -/
    //--------------------------/

	private boolean elementDefinition;

	private java.lang.String nameSpacePrefix;

	private java.lang.String nameSpaceUri;

	private java.lang.String xmlName;

	private org.exolab.castor.xml.XMLFieldDescriptor identityDescriptor;

      //----------------/
     //- Constructors -/
    //----------------/

	public TransformsTypeDescriptor() {
		super();
		nameSpaceUri = "http://www.brinono.com/cis/schema/2005/transforms.xsd";
		xmlName = "TransformsType";
		elementDefinition = false;
		// Because the content is a sequence, addSequenceElement below fixes the element order that
		// Castor validates against.
		setCompositorAsSequence();


		// Maps the property transformList to child elements named Transform, which the handler
		// accesses instead of reflection.
		XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(com.brinono.cgate.transform.transforms.Transform.class, "transformList", "Transform", NodeType.Element);
		TransformListHandler handler = new TransformListHandler(this);
		desc.setSchemaType("list");
		desc.setComponentType("com.brinono.cgate.transform.transforms.Transform");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2005/transforms.xsd");
		// Lets the element repeat, with the handler appending one item per call.
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		FieldValidator tmpValidator = 	new org.exolab.castor.xml.FieldValidator();
		// Setting minOccurs to 0 means a TransformsType with no Transform children still
		// validates, and no maximum is set.
		tmpValidator.setMinOccurs(0);
		desc.setValidator(tmpValidator);
		
	}

      //-----------/
     //- Methods -/
    //-----------/

	public org.exolab.castor.mapping.AccessMode getAccessMode()
	{

		return null;
	}
	public org.exolab.castor.mapping.FieldDescriptor getIdentity()
	{
		return null;
	}
	public java.lang.Class getJavaClass()
	{
		return com.brinono.cgate.transform.transforms.TransformsType.class;
	}
	public java.lang.String getNameSpacePrefix()
	{
		return nameSpacePrefix;
	}
	public java.lang.String getNameSpaceURI()
	{
		return nameSpaceUri;
	}
	public org.exolab.castor.xml.TypeValidator getValidator()
	{
		return this;
	}
	@Override
	public java.lang.String getXMLName()
	{
		return xmlName;
	}
	public boolean isElementDefinition()
	{
		// Returns the false set in the constructor, because this describes a schema type rather
		// than an element.
		return elementDefinition;
	}
}
