/*
 * Describes to Castor how a NetworkType object is read from and written to XML. The constructor
 * registers six element fields in one fixed sequence, after those inherited from the
 * TaggedCBusEntityType descriptor: a string network number, one Interface, repeatable Application,
 * Unit and Config lists, and one Languages. Each field pairs an anonymous handler with a
 * FieldValidator. The handler casts the target to NetworkType and calls its getter, setter, add or
 * removeAll method. The methods after the constructor return the fixed class, namespace URI and
 * type name that marshalling and unmarshalling look up.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Application;
import com.brinono.cgate.tag.model.Config;
import com.brinono.cgate.tag.model.Interface;
import com.brinono.cgate.tag.model.Languages;
import com.brinono.cgate.tag.model.NetworkType;
import com.brinono.cgate.tag.model.Unit;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor that maps NetworkType to the XML type NetworkType: NetworkNumber,
 * Interface, Application*, Unit*, Config*, Languages after the fields of TaggedCBusEntityType, in
 * that order.
 */
@SuppressWarnings("serial")
public class NetworkTypeDescriptor extends TaggedCBusEntityTypeDescriptor
{
   /**
    * Set to false in the constructor, so this descriptor stands for a named schema type; the
    * element descriptors here, such as LevelDescriptor, set it to true.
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
    * Fields must be added in the order their elements appear in the XML, because each
    * addSequenceElement call appends to the sequence.
    */
   public NetworkTypeDescriptor()
   {
      super();
      // A separate TaggedCBusEntityTypeDescriptor becomes the base type without flattening its
      // fields into this descriptor's own list.
      setExtendsWithoutFlatten(new TaggedCBusEntityTypeDescriptor());
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "NetworkType";
      // Marks NetworkType as a type rather than an element, which isElementDefinition reports.
      elementDefinition = false;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      // These locals are reassigned for each field. Each descriptor is registered before the next
      // assignment, so reusing them keeps the earlier fields.
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- NetworkNumber
      desc = new XMLFieldDescriptorImpl(String.class, "networkNumber", "NetworkNumber", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              NetworkType target = (NetworkType) object;
              return target.getNetworkNumber();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  NetworkType target = (NetworkType) object;
                  // A value that is not a String fails the cast. The catch rethrows it as
                  // IllegalStateException, with the original exception's toString as the message.
                  target.setNetworkNumber( (String) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // No container object is made for a string field; the text value reaches setValue
              // directly.
              return null;
          }
      };
      // Marks the value as replaced whole on each set rather than changed in place, matching
      // String.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: NetworkNumber
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        // Preserve keeps leading, trailing and inner whitespace as written, so " 12 " and "12"
        // stay different network numbers.
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Interface
      desc = new XMLFieldDescriptorImpl(Interface.class, "interface", "Interface", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              NetworkType target = (NetworkType) object;
              return target.getInterface();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  NetworkType target = (NetworkType) object;
                  // A single-valued setter: if two Interface elements arrived, the second
                  // setInterface call would replace the first.
                  target.setInterface( (Interface) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Castor fills this new Interface from the child element and then hands it to
              // setValue.
              return new Interface();
          }
      };
      desc.setSchemaType("com.brinono.cgate.tag.model.Interface");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Interface
      fieldValidator = new FieldValidator();
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Application list
      desc = new XMLFieldDescriptorImpl(Application.class, "applicationList", "Application", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              NetworkType target = (NetworkType) object;
              // Marshalling writes one Application element for each entry this returns.
              return target.getApplication();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  NetworkType target = (NetworkType) object;
                  // Appends rather than replaces: three Application elements produce three
                  // addApplication calls, in document order.
                  target.addApplication( (Application) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  NetworkType target = (NetworkType) object;
                  // Empties the whole list at once, for when Castor resets the field instead of
                  // adding to it.
                  target.removeAllApplication();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new Application();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Application");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Application list
      fieldValidator = new FieldValidator();
      // MinOccurs 0 lets a NetworkType have no Application elements; no maximum is set.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Unit list
      desc = new XMLFieldDescriptorImpl(Unit.class, "unitList", "Unit", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              NetworkType target = (NetworkType) object;
              return target.getUnit();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  NetworkType target = (NetworkType) object;
                  // Each Unit element appends one entry through addUnit.
                  target.addUnit( (Unit) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  NetworkType target = (NetworkType) object;
                  // Clears every Unit in one call.
                  target.removeAllUnit();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new Unit();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Unit");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Unit list
      fieldValidator = new FieldValidator();
      // Zero Unit elements pass validation.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Config list
      desc = new XMLFieldDescriptorImpl(Config.class, "configList", "Config", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              NetworkType target = (NetworkType) object;
              return target.getConfig();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  NetworkType target = (NetworkType) object;
                  // Each Config element appends one entry, so list order follows document order.
                  target.addConfig( (Config) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  NetworkType target = (NetworkType) object;
                  // Removes all Config entries when the field is reset.
                  target.removeAllConfig();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new Config();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Config");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Config list
      fieldValidator = new FieldValidator();
      // Zero Config elements pass validation.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Languages
      desc = new XMLFieldDescriptorImpl(Languages.class, "languages", "Languages", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              NetworkType target = (NetworkType) object;
              return target.getLanguages();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  NetworkType target = (NetworkType) object;
                  // Replaces any earlier Languages object as a whole.
                  target.setLanguages( (Languages) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // This empty Languages is then filled with its Language children, as
              // LanguagesDescriptor describes, before it reaches setValue.
              return new Languages();
          }
      };
      desc.setSchemaType("com.brinono.cgate.tag.model.Languages");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Languages
      fieldValidator = new FieldValidator();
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
       // No access mode is declared for this class.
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
       // Only delegates; this constructor declares no identity field of its own.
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
       // Unmarshalling builds this class for a NetworkType node.
       return com.brinono.cgate.tag.model.NetworkType.class;
   }

   /**
    * Method getNameSpacePrefix.
    * 
    * @return the namespace prefix to use when marshaling as XML.
    */
   @Override
   public String getNameSpacePrefix() {
       // Null means no prefix is emitted; the xmlPrefix field is never read.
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
       // The cbus schema namespace set in the constructor.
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
       // The descriptor itself serves as the type validator, so the FieldValidator registered for
       // each field is applied.
       return this;
   }

   /**
    * Method getXMLName.
    * 
    * @return the XML Name for the Class being described.
    */
   @Override
   public String getXMLName() {
       // Returns "NetworkType", the XML type name set in the constructor.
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
        // Always false for this descriptor, as set in the constructor.
        return elementDefinition;
    }

}
