/*
 * Builds the Castor descriptor used to marshal and unmarshal InstallationDetailType as a named XML
 * type rather than as an element. The constructor first sets up the OIDType base descriptor and
 * then registers eleven child elements. Each element gets a field descriptor, an anonymous handler
 * that connects Castor to the matching getter and setter, and a validator, and is appended to a
 * sequence in that order. Four of the elements are complex objects that the handler creates on
 * demand; the other seven are strings that keep their whitespace. The overridden getters only
 * return metadata fixed in the constructor.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.ContactType;
import com.brinono.cgate.tag.model.InstallationDetailType;
import com.brinono.cgate.tag.model.Installer;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor that maps InstallationDetailType to the XML type InstallationDetailType:
 * Installer, Consultant, Architect, Owner, HardwareLocation, SystemLocation, Hostname, OSName,
 * OSVersion, HardwarePlatform, MaintenanceEmail after the fields of OIDType, in that order.
 */
@SuppressWarnings("serial")
public class InstallationDetailTypeDescriptor extends OIDTypeDescriptor
{
   /**
    * Set to false in the constructor because InstallationDetailType is a named type; Castor reads
    * it through isElementDefinition, so this descriptor does not stand for a top-level element.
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
    * Field order matters here, because each addSequenceElement call appends to the sequence
    * compositor. Moving a block changes the child element order that is written, and the order
    * that validation expects when reading.
    */
   public InstallationDetailTypeDescriptor()
   {
      // The superclass constructor runs first, so any OIDType setup is done before
      // setExtendsWithoutFlatten and the local fields are assigned.
      super();
      // Records a separate OIDTypeDescriptor as the base-type descriptor, so the type hierarchy
      // stays visible to Castor instead of being merged into one flat descriptor.
      setExtendsWithoutFlatten(new OIDTypeDescriptor());
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "InstallationDetailType";
      // Marks this as a named type, not an element; isElementDefinition returns this value.
      elementDefinition = false;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      // These three locals are reused by every element block, and each block reassigns all three
      // before using them, so nothing set up for one element carries over to the next.
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- Installer
      desc = new XMLFieldDescriptorImpl(Installer.class, "installer", "Installer", NodeType.Element);
      // Castor gets and sets the Installer child through this handler; object is always the
      // InstallationDetailType being read or written, so the cast below depends on this descriptor
      // only being used for that class.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              // Called during marshaling; a null return means there is no Installer to write.
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getInstaller();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              // Any failure, such as a ClassCastException from a value of the wrong type or an
              // exception thrown by the setter, is turned into an IllegalStateException.
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setInstaller( (Installer) value);
              } catch (Exception ex) {
                  // Only the text of the original exception goes into the new one, so a caller
                  // sees the message but not the original exception object.
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // During unmarshaling Castor calls this to get an empty Installer, fills it from the
              // child element's content, and then passes it to setValue, which stores it with
              // setInstaller.
              return new Installer();
          }
      };
      // For complex fields the schema type is the fully qualified Java class name rather than an
      // XSD built-in such as string.
      desc.setSchemaType("com.brinono.cgate.tag.model.Installer");
      desc.setHandler(handler);
      // Single-valued, so setValue stores through setInstaller, which takes one object, rather
      // than adding to a collection the way the list fields in the other descriptors do.
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Installer
      fieldValidator = new FieldValidator();
      // The validator has no type validator or occurrence bounds set here, so it uses
      // FieldValidator's own defaults.
      desc.setValidator(fieldValidator);
      // Registers Installer as the first element of this type's own sequence, after whatever the
      // base type contributes.
      addSequenceElement(desc);
      
      // -- Consultant
      desc = new XMLFieldDescriptorImpl(ContactType.class, "consultant", "Consultant", NodeType.Element);
      // Consultant, Architect and Owner all map to ContactType, but each has its own handler that
      // is wired to a different getter and setter.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getConsultant();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setConsultant( (ContactType) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // A new ContactType is returned on every call, so the Consultant, Architect and
              // Owner elements are unmarshaled into separate objects and never share one.
              return new ContactType();
          }
      };
      desc.setSchemaType("com.brinono.cgate.tag.model.ContactType");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Consultant
      fieldValidator = new FieldValidator();
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Architect
      desc = new XMLFieldDescriptorImpl(ContactType.class, "architect", "Architect", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getArchitect();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setArchitect( (ContactType) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Like Consultant, this returns a fresh ContactType so that Architect's content gets
              // its own object.
              return new ContactType();
          }
      };
      desc.setSchemaType("com.brinono.cgate.tag.model.ContactType");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Architect
      fieldValidator = new FieldValidator();
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Owner
      desc = new XMLFieldDescriptorImpl(ContactType.class, "owner", "Owner", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getOwner();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setOwner( (ContactType) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // A fresh instance again, so filling Owner cannot change Consultant or Architect.
              return new ContactType();
          }
      };
      desc.setSchemaType("com.brinono.cgate.tag.model.ContactType");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Owner
      fieldValidator = new FieldValidator();
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- HardwareLocation
      desc = new XMLFieldDescriptorImpl(String.class, "hardwareLocation", "HardwareLocation", NodeType.Element);
      // The seven string elements from here to MaintenanceEmail all follow the same pattern: a
      // plain getter and setter, no factory, immutable values and whitespace preserved.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getHardwareLocation();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setHardwareLocation( (String) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Returns null because a String is built from the element's text and never created
              // empty and then filled in.
              return null;
          }
      };
      // Marked immutable because a String cannot be changed in place, so Castor passes a complete
      // value to setValue. For example, for HardwareLocation with text rack 3, Castor calls
      // setHardwareLocation("rack 3").
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: HardwareLocation
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        // The "preserve" setting keeps whitespace exactly as written, so "  rack 3  " keeps its
        // leading and trailing spaces instead of being trimmed or collapsed.
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- SystemLocation
      desc = new XMLFieldDescriptorImpl(String.class, "systemLocation", "SystemLocation", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getSystemLocation();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setSystemLocation( (String) value);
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
      
      //-- validation code for: SystemLocation
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        // Same as HardwareLocation: SystemLocation text is validated without any whitespace
        // normalization.
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Hostname
      desc = new XMLFieldDescriptorImpl(String.class, "hostname", "Hostname", NodeType.Element);
      // As an example, when <Hostname>gw1</Hostname> is read, Castor matches the XML name Hostname
      // to this descriptor and calls setValue(target, "gw1"), which becomes
      // target.setHostname("gw1").
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getHostname();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setHostname( (String) value);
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
      
      //-- validation code for: Hostname
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- OSName
      desc = new XMLFieldDescriptorImpl(String.class, "osName", "OSName", NodeType.Element);
      // The XML name OSName maps to the Java field name osName, and the handler calls getOSName
      // and setOSName directly, so the Java field name is not used to find the accessors.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getOSName();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setOSName( (String) value);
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
      
      //-- validation code for: OSName
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- OSVersion
      desc = new XMLFieldDescriptorImpl(String.class, "osVersion", "OSVersion", NodeType.Element);
      // Same pattern as OSName, with the XML name OSVersion mapped to getOSVersion and
      // setOSVersion.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getOSVersion();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setOSVersion( (String) value);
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
      
      //-- validation code for: OSVersion
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- HardwarePlatform
      desc = new XMLFieldDescriptorImpl(String.class, "hardwarePlatform", "HardwarePlatform", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getHardwarePlatform();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setHardwarePlatform( (String) value);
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
      
      //-- validation code for: HardwarePlatform
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- MaintenanceEmail
      desc = new XMLFieldDescriptorImpl(String.class, "maintenanceEmail", "MaintenanceEmail", NodeType.Element);
      // MaintenanceEmail is validated only as a string with preserved whitespace; no pattern or
      // format check is configured for it.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              InstallationDetailType target = (InstallationDetailType) object;
              return target.getMaintenanceEmail();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  InstallationDetailType target = (InstallationDetailType) object;
                  target.setMaintenanceEmail( (String) value);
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
      
      //-- validation code for: MaintenanceEmail
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      // The last element added, so MaintenanceEmail is the last child in the sequence.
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
       // Returns null, so no access mode is set for this class.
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
       // Passes the call to the superclass, so any identity comes from the inherited descriptor;
       // the local identityDescriptor field is never assigned or read.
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
       // Tells Castor which class to create and cast to when this descriptor is chosen; it must
       // match the casts inside every handler above.
       return com.brinono.cgate.tag.model.InstallationDetailType.class;
   }

   /**
    * Method getNameSpacePrefix.
    * 
    * @return the namespace prefix to use when marshaling as XML.
    */
   @Override
   public String getNameSpacePrefix() {
       // No prefix is given here, so only the namespace URI is declared by this descriptor.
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
       // Returns the URI assigned in the constructor, the same one the other descriptors in this
       // package use, so all these types share one namespace.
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
       // The descriptor validates its own instances, using the sequence and field validators
       // registered in the constructor.
       return this;
   }

   /**
    * Method getXMLName.
    * 
    * @return the XML Name for the Class being described.
    */
   @Override
   public String getXMLName() {
       // Returns "InstallationDetailType", the XML type name, which differs from the element names
       // that refer to this type.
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
        // Always false for this descriptor, since the constructor sets it and nothing else changes
        // it.
        return elementDefinition;
    }

}
