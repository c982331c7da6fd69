package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Group;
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
 * Castor class descriptor that maps Group to the element Group: Area, Phantom, Level*, TagsDLT
 * after the fields of TaggedCBusEntityType, in that order.
 */
@SuppressWarnings("serial")
public class GroupDescriptor extends TaggedCBusEntityTypeDescriptor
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
    * Builds the Group mapping. The inherited fields come first, then Area, Phantom, any number of
    * Level and one TagsDLT. This order follows from the addSequenceElement calls and must match
    * the XML.
    */
   public GroupDescriptor()
   {
      super();
      // Records TaggedCBusEntityTypeDescriptor as the extended type without copying its field
      // descriptors again.
      setExtendsWithoutFlatten(new TaggedCBusEntityTypeDescriptor());
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "Group";
      // True because Group is mapped as an element in its own right.
      elementDefinition = true;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- Area
      desc = new XMLFieldDescriptorImpl(boolean.class, "area", "Area", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Group target = (Group) object;
              // Boxes the primitive flag for Castor. This getter never returns null, so Area
              // always has a true or false value to write.
              return (target.getArea() ? Boolean.TRUE : Boolean.FALSE);
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Group target = (Group) object;
                  // a null value leaves the flag unchanged
                  if (value == null) { return; }
                  // A value that is not a Boolean throws ClassCastException, which is rethrown
                  // below as IllegalStateException.
                  target.setArea( ((Boolean) value).booleanValue());
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // No object is created for a primitive boolean. The value is produced from the
              // element text and handed to setValue.
              return null;
          }
      };
      desc.setSchemaType("boolean");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Area
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.BooleanValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
        // Attaches Castor's boolean type check to Area.
        fieldValidator.setValidator(typeValidator);
      }
      desc.setValidator(fieldValidator);
      // Area is the first of this class's own elements and must precede Phantom in the XML.
      addSequenceElement(desc);
      
      // -- Phantom
      desc = new XMLFieldDescriptorImpl(boolean.class, "phantom", "Phantom", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Group target = (Group) object;
              // Like Area, Phantom always yields a non-null Boolean.
              return (target.getPhantom() ? Boolean.TRUE : Boolean.FALSE);
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Group target = (Group) object;
                  // a null value leaves the flag unchanged
                  if (value == null) { return; }
                  target.setPhantom( ((Boolean) value).booleanValue());
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Null for the same reason as Area: the primitive value comes from the element text.
              return null;
          }
      };
      desc.setSchemaType("boolean");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Phantom
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.BooleanValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
        fieldValidator.setValidator(typeValidator);
      }
      desc.setValidator(fieldValidator);
      // Phantom follows Area and precedes any Level elements.
      addSequenceElement(desc);
      
      // -- Level list
      desc = new XMLFieldDescriptorImpl(Level.class, "levelList", "Level", NodeType.Element);
      // Castor calls setValue once per Level element. Each call appends rather than replaces.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Group target = (Group) object;
              return target.getLevel();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Group target = (Group) object;
                  target.addLevel( (Level) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  Group target = (Group) object;
                  target.removeAllLevel();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Each Level element gets its own fresh instance.
              return new Level();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Level");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Level list
      fieldValidator = new FieldValidator();
      // A Group with no Level elements is valid, and no maximum is set here.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- TagsDLT
      desc = new XMLFieldDescriptorImpl(TagsDLT.class, "tagsDLT", "TagsDLT", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Group target = (Group) object;
              return target.getTagsDLT();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Group target = (Group) object;
                  // TagsDLT is single-valued, so each call replaces whatever TagsDLT was set
                  // before.
                  target.setTagsDLT( (TagsDLT) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new TagsDLT();
          }
      };
      // The schema type is the Java class name. This marks TagsDLT as a complex child rather than
      // a built-in simple type.
      desc.setSchemaType("com.brinono.cgate.tag.model.TagsDLT");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: TagsDLT
      fieldValidator = new FieldValidator();
      // No occurrence limits are set, so the validator's defaults apply.
      desc.setValidator(fieldValidator);
      // TagsDLT is the last element of a Group.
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
       return com.brinono.cgate.tag.model.Group.class;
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
       // The descriptor serves as its own type validator.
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
