/*
 * Castor class descriptor for the KeyMacrofunctionsType complex type, a sequence of zero or more
 * KeyMacrofunction elements. Its constructor creates a single multivalued field descriptor,
 * keyMacrofunctionList, backed by KeyMacrofunctionsTypeDescriptorClosure1, which reads the list
 * and appends items. The field is registered both as a field and as a sequence element, and the
 * KeyMacrofunctions element descriptor inherits this setup through super().
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.KeyMacrofunction;
import com.brinono.cgate.cbus.applications.KeyMacrofunctionsType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class KeyMacrofunctionsTypeDescriptor extends XMLClassDescriptorImpl {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceUri;
    private String xmlName;
    private XMLFieldDescriptor identityDescriptor;

    public KeyMacrofunctionsTypeDescriptor() {
        super();
        this.nameSpaceUri = "http://www.brinono.com/cis/schema/applications.xsd";
        this.xmlName = "KeyMacrofunctionsType";
        this.elementDefinition = false;
        // Ordered sequence content; addSequenceElement later places the field in it.
        this.setCompositorAsSequence();
        XMLFieldDescriptorImpl fieldDescriptor = new XMLFieldDescriptorImpl(KeyMacrofunction.class,
                "keyMacrofunctionList", "KeyMacrofunction", NodeType.Element);
        KeyMacrofunctionsTypeDescriptorClosure1 handler = new KeyMacrofunctionsTypeDescriptorClosure1(
                this);
        fieldDescriptor.setSchemaType("list");
        // The component type names the class of each list item, so each KeyMacrofunction child is
        // read into a KeyMacrofunction object.
        fieldDescriptor.setComponentType("com.brinono.cgate.cbus.applications.KeyMacrofunction");
        fieldDescriptor.setHandler(handler);
        fieldDescriptor.setNameSpaceURI("http://www.brinono.com/cis/schema/applications.xsd");
        fieldDescriptor.setMultivalued(true);
        this.addFieldDescriptor(fieldDescriptor);
        this.addSequenceElement(fieldDescriptor);
        FieldValidator fieldValidator;
        (fieldValidator = new FieldValidator()).setMinOccurs(0);
        fieldDescriptor.setValidator(fieldValidator);
    }

    public AccessMode getAccessMode() {
        return null;
    }

    public FieldDescriptor getIdentity() {
        // Returns null, because this type declares no identity field.
        return null;
    }

    public Class getJavaClass() {
        return KeyMacrofunctionsType.class;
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
