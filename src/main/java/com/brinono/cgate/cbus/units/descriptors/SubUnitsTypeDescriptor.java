/*
 * Tells Castor's XML binding how a SubUnitsType maps to XML: as a schema type holding a sequence
 * of one or more Unit child elements. The constructor builds a single field descriptor whose
 * handler reads the list through getUnit, appends each unmarshalled Unit through addUnit, clears
 * the list through removeAllUnit and supplies empty Unit objects for the unmarshaller to fill. The
 * remaining getters report the type's XML name, namespace and Java class.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.SubUnitsType;
import com.brinono.cgate.cbus.units.Unit;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class SubUnitsTypeDescriptor extends XMLClassDescriptorImpl {

	private String nameSpaceURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
	private String xmlName = "SubUnitsType";
	/**
	 * False because this describes a named schema type rather than a top-level element;
	 * UnitDescriptor sets its flag to true.
	 */
	private boolean elementDefinition = false;

	private String nameSpacePrefix;
	private XMLFieldDescriptor identity;

	public SubUnitsTypeDescriptor() {
		super();
		// With a sequence compositor, child elements are matched in the order they are added
		// through addSequenceElement.
		setCompositorAsSequence();
		XMLFieldDescriptorImpl desc = null;
		XMLFieldHandler handler = null;
		FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		// -- _unitList
		desc = new XMLFieldDescriptorImpl(
				com.brinono.cgate.cbus.units.Unit.class, "unitList", "Unit",
				NodeType.Element);
		handler = new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				SubUnitsType target = (SubUnitsType) object;
				return target.getUnit();
			}

			// Castor calls this once per Unit element read, so it appends rather than replaces;
			// any failure, including a wrong value type, is rethrown as IllegalStateException
			// carrying only the message text.
			public void setValue(Object object, Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					SubUnitsType target = (SubUnitsType) object;
					target.addUnit((Unit) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public void resetValue(Object object) throws IllegalStateException,
					IllegalArgumentException {
				try {
					SubUnitsType target = (SubUnitsType) object;
					target.removeAllUnit();
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			// Ignores the parent and returns a blank Unit, which the unmarshaller populates before
			// passing it to setValue.
			public Object newInstance(Object parent) {
				return new Unit();
			}
		};
		desc.setSchemaType("list");
		desc.setComponentType("com.brinono.cgate.cbus.units.Unit");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
		desc.setRequired(true);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// -- validation code for: _unitList
		fieldValidator = new FieldValidator();
		// Together with setRequired, this makes validation reject a SubUnitsType that has no Unit
		// elements.
		fieldValidator.setMinOccurs(1);
		desc.setValidator(fieldValidator);
	}

	public AccessMode getAccessMode() {
		return null;
	}

	public FieldDescriptor getIdentity() {
		return null;
	}

	public Class getJavaClass() {
		return com.brinono.cgate.cbus.units.SubUnitsType.class;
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
