package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Level;
import com.brinono.cgate.tag.model.TagsDLT;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor that maps Level to the element Level: Value, TagsDLT after the fields of
 * TaggedCBusEntityType, in that order.
 */
@SuppressWarnings("serial")
public class LevelDescriptor extends TaggedCBusEntityTypeDescriptor
{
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

   /**
    * The fields from TaggedCBusEntityTypeDescriptor come first, then Value and TagsDLT follow in
    * this order.
    */
   public LevelDescriptor()
   {
      super();
      // Records a separate base descriptor instance as the type this one extends. The base fields
      // are set up by super(), and this constructor only adds the two Level fields.
      setExtendsWithoutFlatten(new TaggedCBusEntityTypeDescriptor());
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "Level";
      elementDefinition = true;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- Value
      desc = new XMLFieldDescriptorImpl(String.class, "value", "Value", NodeType.Element);
      // Maps the Value element to the String property through getValue and setValue.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Level target = (Level) object;
              return target.getValue();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Level target = (Level) object;
                  // A non-String value throws ClassCastException, which reaches the caller as
                  // IllegalStateException.
                  target.setValue( (String) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Returns null because the String is built from the element text, so there is no
              // object for Castor to fill.
              return null;
          }
      };
      // Marks Value as immutable, so a new String is set in place of any edit to the old one.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Value
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        // Preserve keeps leading and trailing spaces and line breaks exactly as read. For example,
        // " 3 " stays " 3 " and is not trimmed to "3".
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      // The order of the addSequenceElement calls sets the element order, so Value must come
      // before TagsDLT.
      addSequenceElement(desc);
      
      // -- TagsDLT
      desc = new XMLFieldDescriptorImpl(TagsDLT.class, "tagsDLT", "TagsDLT", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Level target = (Level) object;
              return target.getTagsDLT();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Level target = (Level) object;
                  target.setTagsDLT( (TagsDLT) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Creates an empty TagsDLT for Castor to fill from the nested element.
              return new TagsDLT();
          }
      };
      desc.setSchemaType("com.brinono.cgate.tag.model.TagsDLT");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: TagsDLT
      fieldValidator = new FieldValidator();
      // No occurrence limits are set here, so the FieldValidator defaults apply to TagsDLT.
      desc.setValidator(fieldValidator);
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
       return com.brinono.cgate.tag.model.Level.class;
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
