/*
 * Tells the Castor XML framework how to map LocationType objects to and from the LocationType
 * complex type in the cbus schema namespace. The constructor builds one field descriptor per child
 * element (ID, TagName, Description and a repeating Location list). Each has an anonymous handler
 * that reads or writes the LocationType and a validator, and each is registered both as a field
 * and as a sequence element. The order of registration is therefore the element order Castor
 * expects. The overridden getters return the fixed metadata set in the constructor.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Location;
import com.brinono.cgate.tag.model.LocationType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

@SuppressWarnings("serial")
public class LocationTypeDescriptor extends OIDTypeDescriptor
{
   /**
    * Set to false in the constructor, so this descriptor stands for a named complex type rather
    * than a global element.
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

   public LocationTypeDescriptor()
   {
      super();
      // Registers an OIDTypeDescriptor as the type this one extends without copying that
      // descriptor's fields into this one.
      setExtendsWithoutFlatten(new OIDTypeDescriptor());
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "LocationType";
      elementDefinition = false;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      // These three locals are reused for each field below, so each block must assign all three
      // before registering them.
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- ID
      desc = new XMLFieldDescriptorImpl(long.class, "ID", "ID", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              LocationType target = (LocationType) object;
              // ID is a primitive long, so presence is tracked separately by hasID; an unset ID is
              // reported to the marshaller as null rather than as 0.
              if (!target.hasID()) { return null; }
              return new Long(target.getID());
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  LocationType target = (LocationType) object;
                  // a null value leaves the ID unchanged
                  if (value == null) { return; }
                  // A value that is not a Long throws ClassCastException here, which the catch
                  // turns into an IllegalStateException carrying only the message text.
                  target.setID( ((Long) value).longValue());
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Returns null because ID is a simple value that Castor converts from text, not an
              // object the handler must construct.
              return null;
          }
      };
      desc.setSchemaType("integer");
      desc.setHandler(handler);
      // Together with minOccurs 1 below, an instance without an ID fails validation.
      desc.setRequired(true);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: ID
      fieldValidator = new FieldValidator();
      fieldValidator.setMinOccurs(1);
      { //-- local scope
        org.exolab.castor.xml.validators.LongValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.LongValidator();
        fieldValidator.setValidator(typeValidator);
        // Zero is the lowest accepted value, so an ID of -1 fails validation while 0 passes.
        typeValidator.setMinInclusive(0L);
      }
      desc.setValidator(fieldValidator);
      // Sequence position follows call order: ID first, then TagName, Description and Location.
      addSequenceElement(desc);

      // -- TagName
      desc = new XMLFieldDescriptorImpl(String.class, "tagName", "TagName", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              LocationType target = (LocationType) object;
              // A null tag name is returned as is, leaving Castor to treat the element as absent.
              return target.getTagName();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  LocationType target = (LocationType) object;
                  target.setTagName( (String) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return null;
          }
      };
      // Marks the String value as immutable, so Castor replaces it whole through setValue rather
      // than editing it in place.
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
        // With "preserve", leading, trailing and repeated whitespace in the tag name is kept
        // exactly as read.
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
              LocationType target = (LocationType) object;
              return target.getDescription();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  LocationType target = (LocationType) object;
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
        // Same whitespace rule as TagName, so a description keeps its line breaks and indentation.
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);

      // -- Location list
      desc = new XMLFieldDescriptorImpl(Location.class, "locationList", "Location", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              LocationType target = (LocationType) object;
              // Returns the whole collection for Castor to marshal one Location element per entry.
              return target.getLocation();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  LocationType target = (LocationType) object;
                    // Each unmarshalled Location element is appended rather than replacing earlier
                    // ones, so three Location elements yield a list of three.
                    target.addLocation( (Location) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          // Clears the list so a reset leaves no entries from earlier unmarshalling.
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  LocationType target = (LocationType) object;
                  target.removeAllLocation();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Castor fills this fresh Location from the child element's content and then passes
              // it to setValue to be appended.
              return new Location();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Location");
      desc.setHandler(handler);
      // Multivalued tells Castor to call setValue once per child element instead of once for the
      // field.
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Location list
      fieldValidator = new FieldValidator();
      // No maximum is set, so any number of Location elements, including none, passes validation.
      fieldValidator.setMinOccurs(0);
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
       // Null means this descriptor sets no access mode of its own.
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
       // Delegates to the parent descriptor, so any identity comes from the OID type rather than
       // from the fields declared here.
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
       // Castor uses this class for the instances it creates, and the handlers above cast their
       // targets to it.
       return com.brinono.cgate.tag.model.LocationType.class;
   }

   /**
    * Method getNameSpacePrefix.
    * 
    * @return the namespace prefix to use when marshaling as XML.
    */
   @Override
   public String getNameSpacePrefix() {
       // No prefix is supplied; elements are tied to their namespace through the URI alone.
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
       // Returns the cbus schema URI assigned in the constructor.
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
       // The descriptor acts as its own TypeValidator, so validating a LocationType applies the
       // field validators registered above.
       return this;
   }

   /**
    * Method getXMLName.
    * 
    * @return the XML Name for the Class being described.
    */
   @Override
   public String getXMLName() {
       // Returns "LocationType", the complex type name set in the constructor.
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
        // Always false for this descriptor, as fixed in the constructor.
        return elementDefinition;
    }

}
