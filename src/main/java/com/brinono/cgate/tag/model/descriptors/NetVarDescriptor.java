package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.NetVar;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * Descriptor for the NetVar element; it reuses every field from NetVarTypeDescriptor and only
 * changes the XML name and element flag.
 */
@SuppressWarnings("serial")
public class NetVarDescriptor extends NetVarTypeDescriptor
{
    private boolean elementDefinition;

    /**
     * Namespace prefix
     */
    private String xmlPrefix;

    /**
     * Namespace URI
     */
    private String namespaceUri;

    /**
     * XML name
     */
    private String xmlName;

    /**
     * Identity descriptor
     */
    private XMLFieldDescriptor identityDescriptor;

    public NetVarDescriptor() {
        super();
        // Links NetVarType as the parent type without flattening its fields into this descriptor.
        setExtendsWithoutFlatten(new NetVarTypeDescriptor());
        xmlName = "NetVar";
        // NetVar is a global element, unlike NetVarType, which is only a type.
        elementDefinition = true;
    }


    //-----------/
    //- Methods -/
    //-----------/

   /**
    * Method getAccessMode.
    * 
    * @return the access mode specified for this class.
    */
   @SuppressWarnings("rawtypes")
   @Override
   public AccessMode getAccessMode() {
       return null;
   }

   /**
    * Method getIdentity.
    * 
    * @return the identity field, null if this class has no
    * identity.
    */
   @Override
   public FieldDescriptor getIdentity() {
       return super.getIdentity();
   }

   /**
    * Method getJavaClass.
    * 
    * @return the Java class represented by this descriptor.
    */
   @SuppressWarnings("rawtypes")
   @Override
   public Class getJavaClass() {
       return com.brinono.cgate.tag.model.NetVar.class;
   }

   /**
    * Method getNameSpacePrefix.
    * 
    * @return the namespace prefix to use when marshaling as XML.
    */
   @Override
   public String getNameSpacePrefix() {
       return null;
   }

   /**
    * Method getNameSpaceURI.
    * 
    * @return the namespace URI used when marshaling and
    * unmarshaling as XML.
    */
   @Override
   public String getNameSpaceURI() {
       // NetVar uses the same namespace as NetVarType.
       return super.getNameSpaceURI();
   }

   /**
    * Method getValidator.
    * 
    * @return a specific validator for the class described by this
    * ClassDescriptor.
    */
   @Override
   public TypeValidator getValidator() {
       // Validation is done by this descriptor itself.
       return this;
   }

   /**
    * Method getXMLName.
    * 
    * @return the XML Name for the Class being described.
    */
   @Override
   public String getXMLName() {
       return xmlName;
   }

    /**
     * Method isElementDefinition.
     * 
     * @return true if XML schema definition of this Class is that
     * of a global
     * element or element with anonymous type definition.
     */
    @Override
    public boolean isElementDefinition() {
        return elementDefinition;
    }

}
