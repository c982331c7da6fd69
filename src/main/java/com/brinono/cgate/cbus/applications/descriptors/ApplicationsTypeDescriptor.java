/*
 * Castor class descriptor for the ApplicationsType complex type, whose content is a sequence of
 * zero or more Application elements. The constructor builds one multivalued field descriptor named
 * applicationList, wires it to ApplicationsTypeDescriptorClosure1 for reading and appending items,
 * and registers it both as a field and as a sequence member. The Applications element descriptor
 * reuses this setup through super().
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.Application;
import com.brinono.cgate.cbus.applications.ApplicationsType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class ApplicationsTypeDescriptor extends XMLClassDescriptorImpl {
    private boolean elementDefinition;
    private String namespacePrefix;
    private String nameSpaceUri;
    private String xmlName;
    private XMLFieldDescriptor identityDescriptor;

    public ApplicationsTypeDescriptor() {
        super();
        this.nameSpaceUri = "http://www.brinono.com/cis/schema/applications.xsd";
        this.xmlName = "ApplicationsType";
        this.elementDefinition = false;
        // Declares the content model as an ordered sequence; addSequenceElement below places each
        // field in it.
        this.setCompositorAsSequence();
        XMLFieldDescriptorImpl fieldDescriptor = new XMLFieldDescriptorImpl(Application.class, "applicationList",
                "Application", NodeType.Element);
        ApplicationsTypeDescriptorClosure1 handler = new ApplicationsTypeDescriptorClosure1(this);
        fieldDescriptor.setSchemaType("list");
        fieldDescriptor.setComponentType("com.brinono.cgate.cbus.applications.Application");
        fieldDescriptor.setHandler(handler);
        fieldDescriptor.setNameSpaceURI("http://www.brinono.com/cis/schema/applications.xsd");
        // Multivalued makes Castor call the handler's setValue once per Application element, and
        // each call appends to the list.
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
        return ApplicationsType.class;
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
