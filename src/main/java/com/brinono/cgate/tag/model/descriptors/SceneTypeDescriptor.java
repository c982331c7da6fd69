/*
 * Describes how Castor turns a SceneType object into XML and back, extending the OID type
 * description with six more child elements. The constructor builds one field descriptor per child:
 * a handler that reads or writes the SceneType property, a validator, and a place in a sequence
 * compositor. Castor then uses those handlers during marshalling and unmarshalling. The fields
 * come in this order: the three single strings or objects (TagName, Description, Display), then
 * the repeating PlayTrigger, RecordTrigger and SceneItem lists. Because the compositor is a
 * sequence, the order in which the constructor registers fields is the element order Castor
 * expects in the XML.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Display;
import com.brinono.cgate.tag.model.PlayTrigger;
import com.brinono.cgate.tag.model.RecordTrigger;
import com.brinono.cgate.tag.model.SceneItem;
import com.brinono.cgate.tag.model.SceneType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor that maps SceneType to the XML type SceneType: TagName, Description,
 * Display, PlayTrigger*, RecordTrigger*, SceneItem* after the fields of OIDType, in that order.
 */
@SuppressWarnings("serial")
public class SceneTypeDescriptor extends OIDTypeDescriptor
{
   /**
    * False means SceneType is described as a named schema type, not as an element definition.
    * isElementDefinition returns this field, just as getNameSpaceURI and getXMLName return the two
    * fields below, so these overrides report SceneType's own values whatever super() set up.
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
    * Fields are added in two stages. super() runs the OIDTypeDescriptor constructor first, which
    * puts the inherited fields ahead of the ones added here.
    */
   public SceneTypeDescriptor()
   {
      super();
      // This records OIDTypeDescriptor as the parent type without copying its fields again. Those
      // fields were already added by super(), so flattening here would register them a second
      // time.
      setExtendsWithoutFlatten(new OIDTypeDescriptor());
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "SceneType";
      elementDefinition = false;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      // These three locals are reused by every block below. Each block must finish configuring its
      // descriptor before the next block reassigns desc, or the settings would land on the wrong
      // field.
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- TagName
      desc = new XMLFieldDescriptorImpl(String.class, "tagName", "TagName", NodeType.Element);
      // TagName handler. getValue reads the property when marshalling, and setValue stores the
      // element's text when unmarshalling.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              SceneType target = (SceneType) object;
              return target.getTagName();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  SceneType target = (SceneType) object;
                  target.setTagName( (String) value);
              } catch (Exception ex) {
                  // Any failure in the cast or the setter is rethrown as IllegalStateException
                  // carrying only the original exception's text. A ClassCastException from a value
                  // of the wrong type is one example.
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Null is returned because a String is built from the element's text, so there is no
              // object to create beforehand.
              return null;
          }
      };
      // Marks the value as immutable, so Castor replaces it through setValue rather than filling
      // an existing instance.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      // The descriptor is registered now and given its validator afterwards. This works because
      // the same object is referenced, so later settings still apply to the registered field.
      addFieldDescriptor(desc);
      
      //-- validation code for: TagName
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        // "preserve" keeps the text's whitespace unchanged for validation. A value such as " Hall
        // 1 " keeps its leading and trailing spaces.
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      // This is the first element of the sequence. Moving this call after a later block would
      // change the element order expected in the XML.
      addSequenceElement(desc);
      
      // -- Description
      desc = new XMLFieldDescriptorImpl(String.class, "description", "Description", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              SceneType target = (SceneType) object;
              return target.getDescription();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  SceneType target = (SceneType) object;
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
      // Display handler. Unlike the string fields, Display is a complex object, so Castor asks
      // newInstance for an empty Display, fills it from the child XML, and then passes it to
      // setValue.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              SceneType target = (SceneType) object;
              return target.getDisplay();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  SceneType target = (SceneType) object;
                  target.setDisplay( (Display) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new Display();
          }
      };
      desc.setSchemaType("com.brinono.cgate.tag.model.Display");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: Display
      fieldValidator = new FieldValidator();
      // No type validator is attached to Display, and no occurrence limit is set here.
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- PlayTrigger list
      desc = new XMLFieldDescriptorImpl(PlayTrigger.class, "playTriggerList", "PlayTrigger", NodeType.Element);
      // PlayTrigger handler for a repeating element. getValue hands Castor the whole collection to
      // marshal, while setValue receives one item at a time.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              SceneType target = (SceneType) object;
              return target.getPlayTrigger();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  SceneType target = (SceneType) object;
                  // During unmarshalling setValue is called once per PlayTrigger element, so it
                  // appends instead of replacing. Three PlayTrigger elements lead to three
                  // addPlayTrigger calls.
                  target.addPlayTrigger( (PlayTrigger) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          // resetValue clears every PlayTrigger from the target. Castor can call it to empty the
          // list before it is refilled.
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  SceneType target = (SceneType) object;
                  target.removeAllPlayTrigger();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Each PlayTrigger element gets a fresh instance, which Castor fills and then hands
              // to setValue.
              return new PlayTrigger();
          }
      };
      // "list" together with the component type tells Castor this field is a collection whose
      // items are PlayTrigger objects.
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.PlayTrigger");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: PlayTrigger list
      fieldValidator = new FieldValidator();
      // A minimum of zero makes the list optional, so a SceneType with no PlayTrigger element
      // still validates. No maximum is set.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- RecordTrigger list
      desc = new XMLFieldDescriptorImpl(RecordTrigger.class, "recordTriggerList", "RecordTrigger", NodeType.Element);
      // RecordTrigger follows the PlayTrigger pattern: append one item per element, clear
      // everything on reset, and create a new RecordTrigger for each element. It also has a
      // minimum of zero.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              SceneType target = (SceneType) object;
              return target.getRecordTrigger();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  SceneType target = (SceneType) object;
                  target.addRecordTrigger( (RecordTrigger) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  SceneType target = (SceneType) object;
                  target.removeAllRecordTrigger();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new RecordTrigger();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.RecordTrigger");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: RecordTrigger list
      fieldValidator = new FieldValidator();
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- SceneItem list
      desc = new XMLFieldDescriptorImpl(SceneItem.class, "sceneItemList", "SceneItem", NodeType.Element);
      // SceneItem uses the same repeating-list handling as the two trigger lists.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              SceneType target = (SceneType) object;
              return target.getSceneItem();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  SceneType target = (SceneType) object;
                  target.addSceneItem( (SceneItem) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  SceneType target = (SceneType) object;
                  target.removeAllSceneItem();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new SceneItem();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.SceneItem");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: SceneItem list
      fieldValidator = new FieldValidator();
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      // This is the last element of the sequence, so SceneItem elements must come after every
      // RecordTrigger element.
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
       // Returning null leaves this descriptor without an access mode.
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
       // No identity field is declared here, so the answer comes from the superclass.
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
       // This binds the descriptor to SceneType. The handlers above cast every target to this
       // class.
       return com.brinono.cgate.tag.model.SceneType.class;
   }

   /**
    * Method getNameSpacePrefix.
    * 
    * @return the namespace prefix to use when marshaling as XML.
    */
   @Override
   public String getNameSpacePrefix() {
       // No prefix is fixed here, although a namespace URI is.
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
       // The descriptor serves as its own TypeValidator, applying the per-field validators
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
       // Returns the XML type name, not an element name, since elementDefinition is false.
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
