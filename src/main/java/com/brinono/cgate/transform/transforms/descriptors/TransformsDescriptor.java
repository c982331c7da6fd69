/*
 * Describes the Transforms root element to Castor by reusing the inherited list mapping and
 * overriding only the Java class, element name, namespace and element flag. The overrides return
 * this class's own fields, which the constructor sets after the parent constructor has run.
 */
package com.brinono.cgate.transform.transforms.descriptors;

/**
 * Castor class descriptor for Transforms, the root element of projectversions.xml: a
 * TransformsType named "Transforms".
 */
public class TransformsDescriptor extends TransformsTypeDescriptor {

	private boolean elementDefinition;

	private java.lang.String nameSpaceUri;

	private java.lang.String xmlName;

	public TransformsDescriptor() {
		super();
		nameSpaceUri = "http://www.brinono.com/cis/schema/2005/transforms.xsd";
		xmlName = "Transforms";
		elementDefinition = true;
	}

	@Override
	public java.lang.Class getJavaClass()
	{
		return com.brinono.cgate.transform.transforms.Transforms.class;
	}
	@Override
	public java.lang.String getNameSpaceURI()
	{
		return nameSpaceUri;
	}
	@Override
	public java.lang.String getXMLName()
	{
		return xmlName;
	}
	@Override
	public boolean isElementDefinition()
	{
		return elementDefinition;
	}
}
