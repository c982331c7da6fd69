/*
 * Binds InstallationDetail to an XML element named InstallationDetail by layering element details
 * over InstallationDetailTypeDescriptor, which supplies the content description. Unlike
 * InstallationDescriptor, it adds no child fields of its own and reports neither a namespace URI
 * nor a prefix. InstallationDescriptor refers to this type for its required InstallationDetail
 * child, whose object InstallationDetailFieldHandler creates and attaches.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.InstallationDetail;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * Class InstallationDetailDescriptor.
 */
public class InstallationDetailDescriptor extends InstallationDetailTypeDescriptor {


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

    public InstallationDetailDescriptor() {
        super();
        // Records a fresh InstallationDetailTypeDescriptor as the extended type, in addition to
        // inheriting from that class.
        setExtendsWithoutFlatten(new InstallationDetailTypeDescriptor());
        xmlName = "InstallationDetail";
        elementDefinition = true;
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public AccessMode getAccessMode()
    {
        return null;
    }

    /**
     * Method getIdentity
     */
    public FieldDescriptor getIdentity()
    {
        return super.getIdentity();
    }

    /**
     * Method getJavaClass
     */
    public Class getJavaClass()
    {
        return InstallationDetail.class;
    }

    /**
     * Method getNameSpacePrefix
     */
    public String getNameSpacePrefix()
    {
        return null;
    }

    /**
     * Method getNameSpaceURI
     */
    public String getNameSpaceURI()
    {
        // Returns null, so this element carries no namespace of its own, unlike the Installation
        // element that contains it.
        return null;
    }

    /**
     * Method getValidator
     */
    public TypeValidator getValidator()
    {
        // The descriptor itself serves as the type validator for InstallationDetail content.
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
