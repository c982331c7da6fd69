/*
 * Describes to Castor how a TaggedCBusEntityType object maps onto XML. The constructor builds one
 * field descriptor for each of six child elements. Each descriptor gets an anonymous handler that
 * reads or writes the object through its getters, setters or add and removeAll methods, plus a
 * validator. Every descriptor goes into the field list and then into the sequence, so the order of
 * registration is the element order Castor writes and expects. OIDTypeDescriptor is linked as the
 * parent without flattening, and the overridden getters return this class's own namespace URI and
 * XML name.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.CustomProperties;
import com.brinono.cgate.tag.model.Display;
import com.brinono.cgate.tag.model.LocationReference;
import com.brinono.cgate.tag.model.TaggedCBusEntityType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor that maps TaggedCBusEntityType to the XML type TaggedCBusEntityType:
 * TagName, Address, Description, Display, LocationReference*, CustomProperties after the fields of
 * OIDType, in that order.
 */
@SuppressWarnings("serial")
public class TaggedCBusEntityTypeDescriptor extends OIDTypeDescriptor
{
   /**
    * False because TaggedCBusEntityType is described as a named type rather than a global element;
    * isElementDefinition returns this private copy, not a value held by a superclass.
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

   /**
    * Runs the parent constructor first, then fixes the namespace and name and appends six element
    * descriptors in sequence order; every new instance builds its own handlers and validators.
    */
   public TaggedCBusEntityTypeDescriptor()
   {
      super();
      // Links a fresh OIDTypeDescriptor as the descriptor this one extends; the WithoutFlatten
      // form keeps the parent's fields with the parent descriptor instead of merging them into
      // this one.
      setExtendsWithoutFlatten(new OIDTypeDescriptor());
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "TaggedCBusEntityType";
      elementDefinition = false;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      // Reused by all six blocks below; each block assigns all three afresh before registering, so
      // no block depends on what the previous one left behind.
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- TagName
      desc = new XMLFieldDescriptorImpl(String.class, "tagName", "TagName", NodeType.Element);
      // getValue only casts, so an object that is not a TaggedCBusEntityType raises
      // ClassCastException unwrapped, while setValue turns any failure, a bad cast included, into
      // IllegalStateException carrying just the exception's text.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              TaggedCBusEntityType target = (TaggedCBusEntityType) object;
              return target.getTagName();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  TaggedCBusEntityType target = (TaggedCBusEntityType) object;
                  target.setTagName( (String) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // A String field has no child object for the handler to construct, so null is
              // returned; Display, LocationReference and CustomProperties below return fresh
              // instances instead.
              return null;
          }
      };
      // Strings cannot be changed in place, so the field is flagged immutable and each new value
      // is stored whole through setValue.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: TagName
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        // With preserve, validation takes the TagName text as written, without replacing or
        // collapsing whitespace; no length or pattern limit is set.
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      // Registered first among this class's elements, so TagName comes right after the inherited
      // fields; moving any addSequenceElement call changes the element order Castor writes and
      // expects.
      addSequenceElement(desc);
      
      // -- Address
      desc = new XMLFieldDescriptorImpl(String.class, "address", "Address", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              TaggedCBusEntityType target = (TaggedCBusEntityType) object;
              return target.getAddress();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  TaggedCBusEntityType target = (TaggedCBusEntityType) object;
                  target.setAddress( (String) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return null;
          }
      };
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Address
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Description
      desc = new XMLFieldDescriptorImpl(String.class, "description", "Description", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              TaggedCBusEntityType target = (TaggedCBusEntityType) object;
              return target.getDescription();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  TaggedCBusEntityType target = (TaggedCBusEntityType) object;
                  target.setDescription( (String) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return null;
          }
      };
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Description
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Display
      desc = new XMLFieldDescriptorImpl(Display.class, "display", "Display", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              TaggedCBusEntityType target = (TaggedCBusEntityType) object;
              return target.getDisplay();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  TaggedCBusEntityType target = (TaggedCBusEntityType) object;
                  target.setDisplay( (Display) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Each Display element being read gets a new, empty Display, which Castor fills and
              // then hands to setValue.
              return new Display();
          }
      };
      // The schema type is the model class name rather than an XML built-in type, and no type
      // validator is attached below, so only a bare FieldValidator covers this field.
      desc.setSchemaType("com.brinono.cgate.tag.model.Display");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Display
      fieldValidator = new FieldValidator();
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- LocationReference list
      desc = new XMLFieldDescriptorImpl(LocationReference.class, "locationReferenceList", "LocationReference", NodeType.Element);
      // A multivalued handler: getValue returns the whole collection from getLocationReference,
      // while setValue receives one LocationReference at a time and appends it, so three
      // LocationReference elements mean three addLocationReference calls.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              TaggedCBusEntityType target = (TaggedCBusEntityType) object;
              return target.getLocationReference();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  TaggedCBusEntityType target = (TaggedCBusEntityType) object;
                  target.addLocationReference( (LocationReference) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          // Empties the collection through removeAllLocationReference, so the add-based setValue
          // starts from nothing; a failure is wrapped the same way as in setValue.
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  TaggedCBusEntityType target = (TaggedCBusEntityType) object;
                  target.removeAllLocationReference();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new LocationReference();
          }
      };
      // The list schema type together with the component class makes each LocationReference child
      // one item of a collection rather than a single value.
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.LocationReference");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: LocationReference list
      fieldValidator = new FieldValidator();
      // A minimum of zero lets an entity carry no LocationReference elements at all; no maximum is
      // set.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- CustomProperties
      desc = new XMLFieldDescriptorImpl(CustomProperties.class, "customProperties", "CustomProperties", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              TaggedCBusEntityType target = (TaggedCBusEntityType) object;
              return target.getCustomProperties();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  TaggedCBusEntityType target = (TaggedCBusEntityType) object;
                  target.setCustomProperties( (CustomProperties) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Returns a new CustomProperties for Castor to populate before setValue stores it on
              // the target.
              return new CustomProperties();
          }
      };
      desc.setSchemaType("com.brinono.cgate.tag.model.CustomProperties");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: CustomProperties
      fieldValidator = new FieldValidator();
      desc.setValidator(fieldValidator);
      // Registered last, so CustomProperties must follow any LocationReference elements and ends
      // the sequence for this type.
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
       // Returns null, so no access mode is declared for this class.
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
       // Delegates to the parent; this descriptor declares no identity field of its own.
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
       // Ties this descriptor to TaggedCBusEntityType, the class every handler above casts its
       // target to.
       return com.brinono.cgate.tag.model.TaggedCBusEntityType.class;
   }

   /**
    * Method getNameSpacePrefix.
    * 
    * @return the namespace prefix to use when marshaling as XML.
    */
   @Override
   public String getNameSpacePrefix() {
       // Null means no namespace prefix is declared, even though a namespace URI is set.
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
       // Returns the URI set in this constructor, not a value held by the parent descriptor.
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
       // The descriptor validates its own class, so it returns itself as the TypeValidator.
       return this;
   }

   /**
    * Method getXMLName.
    * 
    * @return the XML Name for the Class being described.
    */
   @Override
   public String getXMLName() {
       // Returns TaggedCBusEntityType, the name set in the constructor.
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
        // Returns false as set in the constructor, marking this as a type definition rather than
        // an element.
        return elementDefinition;
    }

}
