/*
 * Tells Castor how an Installation maps to and from XML: an Installation element in the schema
 * namespace that extends the OIDType description and has five required child elements in a fixed
 * sequence. The constructor builds one field descriptor per child. It pairs each with a field
 * handler from this package that reads or writes the matching Installation property, and attaches
 * a validator that demands at least one occurrence. The getters then report the Java class,
 * element name and namespace that marshalling and unmarshalling look up.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Installation;
import com.brinono.cgate.tag.model.InstallationDetail;
import com.brinono.cgate.tag.model.Project;

import java.util.Date;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.handlers.DateFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.DateTimeValidator;
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Class InstallationDescriptor.
 */
public class InstallationDescriptor extends OIDTypeDescriptor {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field elementDefinition
     */
    private boolean elementDefinition;

    /**
     * Field nsPrefix
     */
    private String nsPrefix;

    /**
     * Field nsURI
     */
    private String nsURI;

    /**
     * Field xmlName
     */
    private String xmlName;

    /**
     * Field identity
     */
    private XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public InstallationDescriptor() {
        super();
        // Records a fresh OIDTypeDescriptor as the type this one extends, alongside inheriting
        // from it as a superclass.
        setExtendsWithoutFlatten(new OIDTypeDescriptor());
        nsURI = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
        xmlName = "Installation";
        elementDefinition = true;

        //-- set grouping compositor
        setCompositorAsSequence();
        XMLFieldDescriptorImpl  desc           = null;
        XMLFieldHandler         handler        = null;
        FieldValidator          fieldValidator = null;

        //-- initialize element descriptors

        //-- _DBVersion
        desc = new XMLFieldDescriptorImpl(String.class, "DBVersion", "DBVersion", NodeType.Element);
        desc.setImmutable(true);
        handler = new DbVersionFieldHandler(this);
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // addFieldDescriptor registers the field for lookup, while addSequenceElement fixes its
        // position in the child order.
        addSequenceElement(desc);

        //-- validation code for: _DBVersion
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            // Whitespace in the element text is kept as written rather than replaced or collapsed.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- _version
        desc = new XMLFieldDescriptorImpl(String.class, "version", "Version", NodeType.Element);
        desc.setImmutable(true);
        handler = new VersionFieldHandler(this);
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _version
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- _modified
        desc = new XMLFieldDescriptorImpl(Date.class, "modified", "Modified", NodeType.Element);
        handler = new ModifiedFieldHandler(this);
        // DateFieldHandler wraps ModifiedFieldHandler to convert between the Date held by
        // Installation and the dateTime text in XML. That is why the descriptor is given the
        // wrapper and not the raw handler.
        XMLFieldHandler memberHandler = new DateFieldHandler(handler);
        desc.setImmutable(true);
        desc.setSchemaType("dateTime");
        desc.setHandler(memberHandler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _modified
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            // Checks the value against the dateTime type; unlike the string fields, no whitespace
            // rule is set.
            DateTimeValidator typeValidator = new DateTimeValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _project
        desc = new XMLFieldDescriptorImpl(Project.class, "project", "Project", NodeType.Element);
        handler = new ProjectFieldHandler(this);
        // The schema type is the Java class name of the nested type.
        // ProjectFieldHandler.newInstance supplies the empty Project that unmarshalling fills
        // before setValue attaches it.
        desc.setSchemaType("com.brinono.cgate.tag.model.Project");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _project
        fieldValidator = new FieldValidator();
        // Only the occurrence count is checked, since the content is a nested element and not a
        // simple value.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        //-- _installationDetail
        desc = new XMLFieldDescriptorImpl(InstallationDetail.class, "installationDetail", "InstallationDetail", NodeType.Element);
        handler = new InstallationDetailFieldHandler(this);
        desc.setSchemaType("com.brinono.cgate.tag.model.InstallationDetail");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _installationDetail
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public AccessMode getAccessMode()
    {
        // Returns null, so no access mode is declared for Installation.
        return null;
    }

    /**
     * Method getIdentity
     */
    public FieldDescriptor getIdentity()
    {
        // Defers to the identity lookup inherited from the superclass.
        return super.getIdentity();
    }

    /**
     * Method getJavaClass
     */
    public Class getJavaClass()
    {
        return Installation.class;
    }

    /**
     * Method getNameSpacePrefix
     */
    public String getNameSpacePrefix()
    {
        // Returns null, so the namespace is identified only by the URI from getNameSpaceURI.
        return null;
    }

    /**
     * Method getNameSpaceURI
     */
    public String getNameSpaceURI()
    {
        return nsURI;
    }

    /**
     * Method getValidator
     */
    public TypeValidator getValidator()
    {
        // The descriptor itself serves as the type validator for Installation content.
        return this;
    }

    /**
     * Method getXMLName
     */
    public String getXMLName()
    {
        return xmlName;
    }

    /**
     * Method isElementDefinition
     */
    public boolean isElementDefinition()
    {
        return elementDefinition;
    }

}
