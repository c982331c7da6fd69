/*
 * Castor class descriptor for the KeyMacrofunctionType complex type: an ordered sequence of one
 * required Name string followed by zero or more Microfunction elements. The constructor builds one
 * field descriptor per child and gives each a handler from the matching closure class, a namespace
 * and a validator. It adds each descriptor to both the field list and the sequence, so
 * registration order fixes element order. The single fieldDescriptor and fieldValidator variables
 * are reused for the second field after the first is fully configured.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.KeyMacrofunctionType;
import com.brinono.cgate.cbus.applications.Microfunction;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

public class KeyMacrofunctionTypeDescriptor extends XMLClassDescriptorImpl {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceUri;
    private String xmlName;
    private XMLFieldDescriptor identityDescriptor;

    public KeyMacrofunctionTypeDescriptor() {
        super();
        this.nameSpaceUri = "http://www.brinono.com/cis/schema/applications.xsd";
        this.xmlName = "KeyMacrofunctionType";
        this.elementDefinition = false;
        this.setCompositorAsSequence();
        XMLFieldDescriptorImpl fieldDescriptor = new XMLFieldDescriptorImpl(String.class, "name", "Name",
                NodeType.Element);
        fieldDescriptor.setImmutable(true);
        KeyMacrofunctionTypeDescriptorClosure1 nameHandler = new KeyMacrofunctionTypeDescriptorClosure1(this);
        fieldDescriptor.setSchemaType("string");
        fieldDescriptor.setHandler(nameHandler);
        fieldDescriptor.setNameSpaceURI("http://www.brinono.com/cis/schema/applications.xsd");
        // Required, together with minOccurs 1 below, makes validation reject a
        // KeyMacrofunctionType that has no Name element.
        fieldDescriptor.setRequired(true);
        fieldDescriptor.setMultivalued(false);
        this.addFieldDescriptor(fieldDescriptor);
        this.addSequenceElement(fieldDescriptor);
        FieldValidator fieldValidator;
        (fieldValidator = new FieldValidator()).setMinOccurs(1);
        StringValidator stringValidator = new StringValidator();
        fieldValidator.setValidator(stringValidator);
        // Whitespace in the name is kept exactly as written instead of being collapsed or
        // replaced.
        stringValidator.setWhiteSpace("preserve");
        fieldDescriptor.setValidator(fieldValidator);
        // The Name descriptor is already registered above, so the variable is reused for the
        // Microfunction list; any Name setting moved below this line would land on the wrong
        // field.
        fieldDescriptor = new XMLFieldDescriptorImpl(Microfunction.class, "microfunctionList", "Microfunction",
                NodeType.Element);
        KeyMacrofunctionTypeDescriptorClosure2 microfunctionHandler = new KeyMacrofunctionTypeDescriptorClosure2(
                this);
        fieldDescriptor.setSchemaType("list");
        fieldDescriptor.setComponentType("com.brinono.cgate.cbus.applications.Microfunction");
        fieldDescriptor.setHandler(microfunctionHandler);
        fieldDescriptor.setNameSpaceURI("http://www.brinono.com/cis/schema/applications.xsd");
        // Multivalued means one setValue call per Microfunction element, each appending through
        // Closure2.
        fieldDescriptor.setMultivalued(true);
        this.addFieldDescriptor(fieldDescriptor);
        this.addSequenceElement(fieldDescriptor);
        (fieldValidator = new FieldValidator()).setMinOccurs(0);
        fieldDescriptor.setValidator(fieldValidator);
    }

    public AccessMode getAccessMode() {
        return null;
    }

    public FieldDescriptor getIdentity() {
        return null;
    }

    public Class getJavaClass() {
        return KeyMacrofunctionType.class;
    }

    public String getNameSpacePrefix() {
        return this.namespacePrefix;
    }

    public String getNameSpaceURI() {
        return this.nameSpaceUri;
    }

    public TypeValidator getValidator() {
        return this;
    }

    @Override
    public String getXMLName() {
        return this.xmlName;
    }

    public boolean isElementDefinition() {
        return this.elementDefinition;
    }
}
