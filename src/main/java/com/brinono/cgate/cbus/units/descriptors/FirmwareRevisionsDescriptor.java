/*
 * Maps a FirmwareRevisions object to and from its XML element for Castor. The constructor
 * registers one multivalued field for the Revision children, and its anonymous handler reads them
 * with getRevision, appends them with addRevision and clears them with removeAllRevision. Castor
 * builds the descriptor once. When reading, it calls the handler once per Revision element, and
 * when writing, once per object. The getters below return the name and namespace fixed in the
 * constructor.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.FirmwareRevisions;
import com.brinono.cgate.cbus.units.Revision;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Descriptor for the FirmwareRevisions element of a unit: a sequence of any number of Revision
 * elements.
 */
public class FirmwareRevisionsDescriptor extends XMLClassDescriptorImpl {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceURI;
    private String xmlName;
    private XMLFieldDescriptor identityField;

    public FirmwareRevisionsDescriptor() {
        super();
        nameSpaceURI = "http://www.brinono.com/cis/schema/2002/cbusunits.xsd";
        xmlName = "FirmwareRevisions";
        // The element is declared inside UnitType with an anonymous type.
        elementDefinition = true;

        //-- set grouping compositor
        setCompositorAsSequence();

        //-- _revisionList
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(Revision.class, "revisionList", "Revision", NodeType.Element);
        // Castor calls setValue once for each Revision element it reads, so the list fills in
        // document order. getValue hands back a detached array, so changes to that array never
        // reach the object.
        XMLFieldHandler handler = new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                FirmwareRevisions target = (FirmwareRevisions) object;
                return target.getRevision();
            }

            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    FirmwareRevisions target = (FirmwareRevisions) object;
                    target.addRevision((Revision) value);
                } catch (Exception ex) {
                    // Any failure, such as a value that is not a Revision, is rethrown as
                    // IllegalStateException that carries only the cause's text.
                    throw new IllegalStateException(ex.toString());
                }
            }

            // Emptying the list lets a second read start from nothing instead of appending to the
            // revisions already held.
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    FirmwareRevisions target = (FirmwareRevisions) object;
                    target.removeAllRevision();
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent) {
                // A new Revision for each Revision element, filled by Castor afterwards.
                return new Revision();
            }
        };
        // The list schema type, together with setMultivalued(true) below, lets Castor call
        // setValue repeatedly to append values instead of replacing a single one.
        desc.setSchemaType("list");
        desc.setComponentType("com.brinono.cgate.cbus.units.Revision");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/cbusunits.xsd");
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _revisionList
        FieldValidator fieldValidator = new FieldValidator();
        // minOccurs 0 lets an empty FirmwareRevisions element pass validation; getRevision then
        // returns an empty array.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    }

    public AccessMode getAccessMode() {
        return null;
    }

    /**
     * Returns null: no field serves as an identity for FirmwareRevisions.
     */
    public FieldDescriptor getIdentity() {
        return null;
    }

    public Class getJavaClass() {
        return FirmwareRevisions.class;
    }

    /**
     * namespacePrefix is never assigned, so this returns null.
     */
    public String getNameSpacePrefix() {
        return namespacePrefix;
    }

    public String getNameSpaceURI() {
        return nameSpaceURI;
    }

    /**
     * The descriptor is its own TypeValidator, so validation goes through the field validators
     * registered in the constructor.
     */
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
