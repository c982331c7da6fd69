package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.ContactType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor that maps ContactType to the XML type ContactType: Name after the fields
 * of OIDType, in that order.
 */
@SuppressWarnings("serial")
public class ContactTypeDescriptor extends OIDTypeDescriptor
{
   /**
    * False because ContactType is a named XML type, not a global element, so it describes the
    * content of some other element instead of standing alone.
    */
   private boolean elementDefinition;

   /**
    * Namespace prefix
    */
   @SuppressWarnings("unused")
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
   @SuppressWarnings("unused")
   private XMLFieldDescriptor identityDescriptor;

   public ContactTypeDescriptor()
   {
      super();
      // Records the parent descriptor without copying its fields into this one.
      setExtendsWithoutFlatten(new OIDTypeDescriptor());
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "ContactType";
      elementDefinition = false;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- Name
      desc = new XMLFieldDescriptorImpl(String.class, "name", "Name", NodeType.Element);
      // Name is single-valued, so setValue replaces the current name instead of adding one.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              ContactType target = (ContactType) object;
              return target.getName();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  ContactType target = (ContactType) object;
                  target.setName( (String) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Returns null because the value is an immutable String, built from the element
              // text.
              return null;
          }
      };
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Name
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        // Preserve keeps the name exactly as read, with no trimming or collapsing of spaces.
        typeValidator.setWhiteSpace("preserve");
      }
      // No minimum occurrence is set, so the validator's default rule applies to Name.
      desc.setValidator(fieldValidator);
      // Name is the only element added, and it follows the inherited OIDType fields.
      addSequenceElement(desc);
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
       // No access mode is specified for this class.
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
       return com.brinono.cgate.tag.model.ContactType.class;
   }

   /**
    * Method getNameSpacePrefix.
    * 
    * @return the namespace prefix to use when marshaling as XML.
    */
   @Override
   public String getNameSpacePrefix() {
       // No prefix is fixed here; only the namespace URI identifies the type.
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
       return namespaceUri;
   }

   /**
    * Method getValidator.
    * 
    * @return a specific validator for the class described by this
    * ClassDescriptor.
    */
   @Override
   public TypeValidator getValidator() {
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
