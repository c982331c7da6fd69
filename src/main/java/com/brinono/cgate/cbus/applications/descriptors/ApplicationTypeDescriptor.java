/*
 * Tells the Castor XML binder how an ApplicationType value maps to XML in the applications schema
 * namespace. The constructor registers one field descriptor per child element: thirteen string
 * elements through addStringElement, then the nested KeyMacrofunctions element. Each descriptor
 * gets a handler that reads and writes the matching ApplicationType property. When unmarshalling,
 * Castor calls newInstance and setValue on those handlers; when marshalling, it calls getValue.
 * The getters after the constructor report the bound class, name and namespace, and the descriptor
 * acts as its own validator.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.ApplicationType;
import com.brinono.cgate.cbus.applications.KeyMacrofunctions;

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

/**
 * Descriptor for the ApplicationType complex type: one application of the catalogue. The fields
 * form a sequence, so the elements must appear in the order they are added below. Only Name is
 * required; the loader checks the address and class values itself.
 */
public class ApplicationTypeDescriptor extends XMLClassDescriptorImpl {
    private boolean elementDefinition;
    /**
     * Never assigned, so getNameSpacePrefix returns null.
     */
    private String namespacePrefix;
    private String nameSpaceUri;
    private String xmlName;
    private XMLFieldDescriptor identityDescriptor;

    public ApplicationTypeDescriptor() {
        super();
        this.nameSpaceUri = "http://www.brinono.com/cis/schema/applications.xsd";
        this.xmlName = "ApplicationType";
        this.elementDefinition = false;
        // Declares the children as a sequence. The position of each field in it follows the order
        // of the addSequenceElement calls below.
        this.setCompositorAsSequence();

        // Passing true makes addStringElement call setRequired(true) and set minOccurs 1, so a
        // document without a Name element fails validation.
        this.addStringElement("name", "Name", true, new XMLFieldHandler() {
            public Object getValue(Object target) {
                // Castor passes the ApplicationType being marshalled; any other type throws
                // ClassCastException here.
                return ((ApplicationType) target).getName();
            }

            public void setValue(Object target, Object value) {
                // Any exception from the setter, including a ClassCastException when value is not
                // a String, is rethrown as IllegalStateException carrying only the original's
                // toString text.
                try {
                    ((ApplicationType) target).setName((String) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            // Returns null because the value is a String built from the element text; the handler
            // never creates an object.
            public Object newInstance(Object parent) {
                return null;
            }
        });
        this.addStringElement("description", "Description", false, new XMLFieldHandler() {
            public Object getValue(Object target) {
                return ((ApplicationType) target).getDescription();
            }

            public void setValue(Object target, Object value) {
                try {
                    ((ApplicationType) target).setDescription((String) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        });
        // Same handler pattern as Name. In the document, AddressRangeStart must follow Description
        // and come before AddressRangeEnd.
        this.addStringElement("addressRangeStart", "AddressRangeStart", false, new XMLFieldHandler() {
            public Object getValue(Object target) {
                return ((ApplicationType) target).getAddressRangeStart();
            }

            public void setValue(Object target, Object value) {
                try {
                    ((ApplicationType) target).setAddressRangeStart((String) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        });
        this.addStringElement("addressRangeEnd", "AddressRangeEnd", false, new XMLFieldHandler() {
            public Object getValue(Object target) {
                return ((ApplicationType) target).getAddressRangeEnd();
            }

            public void setValue(Object target, Object value) {
                try {
                    ((ApplicationType) target).setAddressRangeEnd((String) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        });
        this.addStringElement("defaultAddress", "DefaultAddress", false, new XMLFieldHandler() {
            public Object getValue(Object target) {
                return ((ApplicationType) target).getDefaultAddress();
            }

            public void setValue(Object target, Object value) {
                try {
                    ((ApplicationType) target).setDefaultAddress((String) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        });
        // Field and element share the name CGateClass, and the handler goes through getCGateClass
        // and setCGateClass.
        this.addStringElement("CGateClass", "CGateClass", false, new XMLFieldHandler() {
            public Object getValue(Object target) {
                return ((ApplicationType) target).getCGateClass();
            }

            public void setValue(Object target, Object value) {
                try {
                    ((ApplicationType) target).setCGateClass((String) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        });
        // These three use separate handler classes that receive this descriptor. They still
        // register as optional strings at this position in the sequence, between CGateClass and
        // HasGroups.
        this.addStringElement("allowMMIs", "AllowMMIs", false, new ApplicationTypeDescriptorClosure7(this));
        this.addStringElement("autoCreate", "AutoCreate", false, new ApplicationTypeDescriptorClosure8(this));
        this.addStringElement("editable", "Editable", false, new ApplicationTypeDescriptorClosure9(this));
        this.addStringElement("hasGroups", "HasGroups", false, new XMLFieldHandler() {
            public Object getValue(Object target) {
                return ((ApplicationType) target).getHasGroups();
            }

            public void setValue(Object target, Object value) {
                try {
                    ((ApplicationType) target).setHasGroups((String) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        });
        this.addStringElement("lightingCompatibility", "LightingCompatibility", false, new XMLFieldHandler() {
            public Object getValue(Object target) {
                return ((ApplicationType) target).getLightingCompatibility();
            }

            public void setValue(Object target, Object value) {
                try {
                    ((ApplicationType) target).setLightingCompatibility((String) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        });
        this.addStringElement("nagIfUsed", "NagIfUsed", false, new XMLFieldHandler() {
            public Object getValue(Object target) {
                return ((ApplicationType) target).getNagIfUsed();
            }

            public void setValue(Object target, Object value) {
                try {
                    ((ApplicationType) target).setNagIfUsed((String) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        });
        this.addStringElement("renameAllowed", "RenameAllowed", false, new XMLFieldHandler() {
            public Object getValue(Object target) {
                return ((ApplicationType) target).getRenameAllowed();
            }

            public void setValue(Object target, Object value) {
                try {
                    ((ApplicationType) target).setRenameAllowed((String) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        });

        // KeyMacrofunctions is a nested element, created empty by the handler and then filled.
        XMLFieldDescriptorImpl fieldDescriptor = new XMLFieldDescriptorImpl(KeyMacrofunctions.class,
                "keyMacrofunctions", "KeyMacrofunctions", NodeType.Element);
        // The schema type names the Java class KeyMacrofunctions, not the built-in "string" used
        // by the other fields.
        fieldDescriptor.setSchemaType("com.brinono.cgate.cbus.applications.KeyMacrofunctions");
        fieldDescriptor.setHandler(new XMLFieldHandler() {
            public Object getValue(Object target) {
                return ((ApplicationType) target).getKeyMacrofunctions();
            }

            public void setValue(Object target, Object value) {
                try {
                    ((ApplicationType) target).setKeyMacrofunctions((KeyMacrofunctions) value);
                }
                catch (Exception exception) {
                    throw new IllegalStateException(exception.toString());
                }
            }

            // Each call makes a fresh empty object, so two ApplicationType values never share one
            // KeyMacrofunctions.
            public Object newInstance(Object parent) {
                return new KeyMacrofunctions();
            }
        });
        fieldDescriptor.setNameSpaceURI("http://www.brinono.com/cis/schema/applications.xsd");
        // Single-valued: at most one KeyMacrofunctions per application, stored through
        // setKeyMacrofunctions rather than added to a list.
        fieldDescriptor.setMultivalued(false);
        this.addFieldDescriptor(fieldDescriptor);
        // Added last, so KeyMacrofunctions must be the final child of the sequence.
        this.addSequenceElement(fieldDescriptor);
        // A bare FieldValidator sets no minimum, so the element may be omitted. It is attached
        // after registration, on the same descriptor object that was just added.
        fieldDescriptor.setValidator(new FieldValidator());
    }

    /**
     * Registers a string element whose text is kept exactly as written.
     */
    private void addStringElement(String fieldName, String elementName, boolean required, XMLFieldHandler handler) {
        // Each string child is a single, namespace-qualified element of schema type string.
        XMLFieldDescriptorImpl fieldDescriptor = new XMLFieldDescriptorImpl(String.class, fieldName, elementName,
                NodeType.Element);
        // Marks the String value as immutable, so Castor replaces it through setValue instead of
        // changing it in place.
        fieldDescriptor.setImmutable(true);
        fieldDescriptor.setSchemaType("string");
        fieldDescriptor.setHandler(handler);
        fieldDescriptor.setNameSpaceURI("http://www.brinono.com/cis/schema/applications.xsd");
        // The required flag goes both on the descriptor and, below, as minOccurs 1 on the
        // validator. Example: Name passes true and gets both; Description passes false and keeps
        // the validator's default minimum.
        fieldDescriptor.setRequired(required);
        fieldDescriptor.setMultivalued(false);
        // addFieldDescriptor makes the field known to the descriptor, and addSequenceElement fixes
        // its place in the sequence. The call order in the constructor is therefore the required
        // document order.
        this.addFieldDescriptor(fieldDescriptor);
        this.addSequenceElement(fieldDescriptor);
        FieldValidator fieldValidator = new FieldValidator();
        if (required) {
            fieldValidator.setMinOccurs(1);
        }
        StringValidator stringValidator = new StringValidator();
        // "preserve" keeps the text exactly as written, with no trimming or collapsing of spaces,
        // tabs or line breaks; " Lighting " keeps both spaces.
        stringValidator.setWhiteSpace("preserve");
        fieldValidator.setValidator(stringValidator);
        fieldDescriptor.setValidator(fieldValidator);
    }

    public AccessMode getAccessMode() {
        return null;
    }

    public FieldDescriptor getIdentity() {
        // No field acts as identity, so ApplicationDescriptor's getIdentity, which defers here,
        // also yields null.
        return null;
    }

    public Class getJavaClass() {
        // Castor creates ApplicationType objects for this type; ApplicationDescriptor returns
        // Application instead.
        return ApplicationType.class;
    }

    public String getNameSpacePrefix() {
        return this.namespacePrefix;
    }

    public String getNameSpaceURI() {
        return this.nameSpaceUri;
    }

    public TypeValidator getValidator() {
        // The descriptor is its own TypeValidator, so validating an ApplicationType goes through
        // the field validators attached above.
        return this;
    }

    @Override
    public String getXMLName() {
        return this.xmlName;
    }

    public boolean isElementDefinition() {
        // False: this describes a type that elements use, not an element of its own.
        return this.elementDefinition;
    }
}
