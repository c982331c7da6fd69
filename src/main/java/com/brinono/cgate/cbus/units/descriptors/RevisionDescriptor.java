/*
 * Describes the Revision element to Castor by reusing RevisionTypeDescriptor for its content. It
 * overrides only the element name, namespace, Java class and element flag.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.Revision;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * Descriptor for the Revision element, whose content is defined by RevisionTypeDescriptor.
 */
public class RevisionDescriptor extends RevisionTypeDescriptor {

	private String nameSpaceURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
	private String xmlName = "Revision";
	/**
	 * True because Revision is declared as an element, unlike its type descriptor.
	 */
	private boolean elementDefinition = true;

	private String nameSpacePrefix;
	private XMLFieldDescriptor identity;

	public RevisionDescriptor() {
		super();
		// Records RevisionTypeDescriptor as the base type without copying its fields into this
		// descriptor, so Revision content is mapped through the parent's fields.
		setExtendsWithoutFlatten(new RevisionTypeDescriptor());
	}

	public AccessMode getAccessMode() {
		return null;
	}

	/**
	 * Delegates to RevisionTypeDescriptor, unlike the other descriptors here, which return null.
	 */
	public FieldDescriptor getIdentity() {
		return super.getIdentity();
	}

	public Class getJavaClass() {
		return Revision.class;
	}

	public String getNameSpacePrefix() {
		return nameSpacePrefix;
	}

	public String getNameSpaceURI() {
		return nameSpaceURI;
	}

	public TypeValidator getValidator() {
		return this;
	}

	public String getXMLName() {
		return xmlName;
	}

	public boolean isElementDefinition() {
		return elementDefinition;
	}
}
