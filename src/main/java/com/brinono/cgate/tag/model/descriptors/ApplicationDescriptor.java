package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Application;
import com.brinono.cgate.tag.model.Device;
import com.brinono.cgate.tag.model.Group;
import com.brinono.cgate.tag.model.NetVar;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor that maps Application to the element Application: Group*, NetVar*,
 * Device* after the fields of TaggedCBusEntityType, in that order.
 */
@SuppressWarnings("serial")
public class ApplicationDescriptor extends TaggedCBusEntityTypeDescriptor
{
   /**
    * True because Application is declared as a global element of its own. ContactTypeDescriptor
    * sets this to false for a named type.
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
    * The three lists are registered in the order Group, NetVar, Device. With the sequence
    * compositor, that is the order they must appear in after the inherited fields.
    */
   public ApplicationDescriptor()
   {
      super();
      // Records the parent type's descriptor without copying its fields into this one, so the
      // inherited fields stay described in one place.
      setExtendsWithoutFlatten(new TaggedCBusEntityTypeDescriptor());
      // Must match the namespace of the documents read and written exactly. Any difference in this
      // string stops the elements from matching.
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "Application";
      elementDefinition = true;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      // Reused by each of the three field blocks below, and each block reassigns all three before
      // use.
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- Group list
      desc = new XMLFieldDescriptorImpl(Group.class, "groupList", "Group", NodeType.Element);
      // setValue is called once per Group element read, so it appends instead of replacing.
      // getValue hands back the whole collection for writing.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Application target = (Application) object;
              return target.getGroup();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Application target = (Application) object;
                  target.addGroup( (Group) value);
              } catch (Exception ex) {
                  // Only the text of the cause is carried over; the cause itself is not attached.
                  throw new IllegalStateException(ex.toString());
              }
          }
          // Removes every Group at once, so a list can be read afresh into an existing object.
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  Application target = (Application) object;
                  target.removeAllGroup();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Each Group element read gets a new empty Group, which the unmarshaller then fills.
              return new Group();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Group");
      desc.setHandler(handler);
      // Marking the field multivalued is what makes setValue receive single items instead of a
      // whole list.
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Group list
      fieldValidator = new FieldValidator();
      // Zero Group elements are accepted, and no maximum is set here.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      // Position in the sequence follows call order, so moving this block changes where Group must
      // appear in the XML.
      addSequenceElement(desc);
      
      // -- NetVar list
      desc = new XMLFieldDescriptorImpl(NetVar.class, "netVarList", "NetVar", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Application target = (Application) object;
              return target.getNetVar();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Application target = (Application) object;
                  target.addNetVar( (NetVar) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  Application target = (Application) object;
                  target.removeAllNetVar();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new NetVar();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.NetVar");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: NetVar list
      fieldValidator = new FieldValidator();
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Device list
      desc = new XMLFieldDescriptorImpl(Device.class, "deviceList", "Device", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Application target = (Application) object;
              return target.getDevice();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Application target = (Application) object;
                  target.addDevice( (Device) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  Application target = (Application) object;
                  target.removeAllDevice();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new Device();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Device");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Device list
      fieldValidator = new FieldValidator();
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
       // Delegates to the parent, and the identityDescriptor field above is never read.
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
       return com.brinono.cgate.tag.model.Application.class;
   }

   /**
    * Method getNameSpacePrefix.
    * 
    * @return the namespace prefix to use when marshaling as XML.
    */
   @Override
   public String getNameSpacePrefix() {
       // No prefix is fixed here; only the namespace URI identifies the element.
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
       // The descriptor serves as its own type validator, using the field validators set in the
       // constructor.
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
