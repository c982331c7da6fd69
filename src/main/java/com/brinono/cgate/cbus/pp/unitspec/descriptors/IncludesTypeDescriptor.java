/*
 * Castor XML descriptor for IncludesType, whose content is a sequence of zero or more Include
 * child elements, each held as one string with its whitespace preserved. The constructor builds a
 * single multivalued field descriptor. Its anonymous handler connects Castor to IncludesType:
 * reads return whatever getInclude gives, each unmarshalled element is appended through
 * addInclude, and a reset clears every entry.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.IncludesType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

public class IncludesTypeDescriptor
extends XMLClassDescriptorImpl {
    private String nameSpaceURI = "http://www.brinono.com/cis/schema/2002/unitspec.xsd";
    private String xmlName = "IncludesType";
    private XMLFieldDescriptor identity;
    private boolean elementDefinition;
    private String namespacePrefix;

    public IncludesTypeDescriptor() {
        this.nameSpaceURI = "http://www.brinono.com/cis/schema/2002/unitspec.xsd";
        this.xmlName = "IncludesType";
        this.elementDefinition = false;
        this.setCompositorAsSequence();
        // Field name includeList, XML element name Include, and each occurrence is mapped to a
        // String.
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(String.class, "includeList", "Include", NodeType.Element);
        desc.setImmutable(true);
        XMLFieldHandler handler = new XMLFieldHandler(){

            public Object getValue(Object object) {
                IncludesType target = (IncludesType)object;
                return target.getInclude();
            }

            public void setValue(Object object, Object value) {
                try {
                    IncludesType target = (IncludesType)object;
                    // Runs once per Include element, so the order of elements in the document
                    // becomes the order of addInclude calls.
                    target.addInclude((String)value);
                }
                catch (Exception ex) {
                    // Any failure here, including a ClassCastException for a non-String value,
                    // surfaces as an IllegalStateException carrying only the original exception's
                    // text.
                    throw new IllegalStateException(ex.toString());
                }
            }

            public void resetValue(Object object) {
                try {
                    IncludesType target = (IncludesType)object;
                    target.removeAllInclude();
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent) {
                // Returns null, so the handler supplies no instance for a field value.
                return null;
            }
        };
        desc.setSchemaType("list");
        desc.setComponentType("string");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");
        // Multivalued makes Castor hand over each Include element separately through setValue
        // rather than setting the field once.
        desc.setMultivalued(true);
        this.addFieldDescriptor(desc);
        // Registering the field as a sequence element places Include under the sequence compositor
        // chosen above.
        this.addSequenceElement(desc);
        FieldValidator fieldValidator = new FieldValidator();
        // A minimum of zero means an IncludesType with no Include children still validates, and no
        // maximum is set.
        fieldValidator.setMinOccurs(0);
        StringValidator sval = new StringValidator();
        fieldValidator.setValidator(sval);
        // Whitespace inside each Include string is kept exactly as written.
        sval.setWhiteSpace("preserve");
        desc.setValidator(fieldValidator);
    }

    public String getNameSpaceURI() {
        return this.nameSpaceURI;
    }

    public String getXMLName() {
        return this.xmlName;
    }

    public boolean isElementDefinition() {
        return this.elementDefinition;
    }

    public FieldDescriptor getIdentity() {
        // IncludesType has no identity field, and subclasses that delegate to super.getIdentity
        // also get null.
        return null;
    }

    public Class getJavaClass() {
        return IncludesType.class;
    }

    public String getNameSpacePrefix() {
        return this.namespacePrefix;
    }

    public TypeValidator getValidator() {
        return this;
    }

    public AccessMode getAccessMode() {
        return null;
    }
}
