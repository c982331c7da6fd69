/*
 * Describes to Castor how a UnitType object maps onto XML, building on
 * TaggedCBusEntityTypeDescriptor. The superclass constructor runs first on the same instance and
 * registers the six tagged-entity elements; this constructor then appends twelve more. Seven of
 * the added fields are Strings with whitespace-preserving validators and one is a primitive
 * boolean. The last four are optional repeated Input, Output, ProgramBlock and PP children,
 * appended one element at a time through add methods and cleared through removeAll methods. Each
 * descriptor is put into the field list and then the sequence, so the order of the blocks below is
 * the order of elements in the XML.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Input;
import com.brinono.cgate.tag.model.Output;
import com.brinono.cgate.tag.model.PP;
import com.brinono.cgate.tag.model.ProgramBlock;
import com.brinono.cgate.tag.model.UnitType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor that maps UnitType to the XML type UnitType: UnitType, UnitName,
 * CatalogNumber, SerialNumber, FirmwareVersion, FirmwareVersion2, PatchVersion, BurdenEnabled,
 * Input*, Output*, ProgramBlock*, PP* after the fields of TaggedCBusEntityType, in that order.
 */
@SuppressWarnings("serial")
public class UnitTypeDescriptor extends TaggedCBusEntityTypeDescriptor
{
   /**
    * The parent's field of the same name is private, so isElementDefinition here reads this copy,
    * which is false because UnitType is described as a named type.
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
    * super() has already added TagName through CustomProperties to this object's sequence, so the
    * twelve elements added here follow them; a UnitType therefore reads TagName, Address,
    * Description, Display, LocationReference*, CustomProperties, then UnitType, UnitName and the
    * rest.
    */
   public UnitTypeDescriptor()
   {
      super();
      // The superclass constructor pointed the extends link at an OIDTypeDescriptor; this call
      // points it at a fresh TaggedCBusEntityTypeDescriptor instead, and building that descriptor
      // runs its whole constructor again, handlers included.
      setExtendsWithoutFlatten(new TaggedCBusEntityTypeDescriptor());
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "UnitType";
      elementDefinition = false;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      // The same three working variables as in the parent constructor; each of the twelve blocks
      // assigns all three afresh before registering.
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- UnitType
      desc = new XMLFieldDescriptorImpl(String.class, "unitType", "UnitType", NodeType.Element);
      // Handlers in this class cast their target to UnitType, so a plain TaggedCBusEntityType
      // fails here: unwrapped ClassCastException from getValue, IllegalStateException from
      // setValue.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getUnitType();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.setUnitType( (String) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // A String field has no child object to construct, so null is returned, as for every
              // String and the boolean field in this class.
              return null;
          }
      };
      // Flagged immutable like the parent's String fields, so each value is replaced whole through
      // setValue.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: UnitType
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        // Like every String field in this class, validated with whitespace preserved and with no
        // length or pattern limit set.
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      // UnitType is the first element after the inherited CustomProperties.
      addSequenceElement(desc);
      
      // -- UnitName
      desc = new XMLFieldDescriptorImpl(String.class, "unitName", "UnitName", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getUnitName();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.setUnitName( (String) value);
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
      
      //-- validation code for: UnitName
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      // UnitName is second among the added elements; moving this block swaps its position in the
      // XML.
      addSequenceElement(desc);
      
      // -- CatalogNumber
      desc = new XMLFieldDescriptorImpl(String.class, "catalogNumber", "CatalogNumber", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getCatalogNumber();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.setCatalogNumber( (String) value);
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
      
      //-- validation code for: CatalogNumber
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      // CatalogNumber must appear after UnitName and before SerialNumber, as set by the order of
      // these addSequenceElement calls.
      addSequenceElement(desc);
      
      // -- SerialNumber
      desc = new XMLFieldDescriptorImpl(String.class, "serialNumber", "SerialNumber", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getSerialNumber();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.setSerialNumber( (String) value);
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
      
      //-- validation code for: SerialNumber
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      // SerialNumber follows CatalogNumber; an XML file listing them the other way round would not
      // match this sequence.
      addSequenceElement(desc);
      
      // -- FirmwareVersion
      desc = new XMLFieldDescriptorImpl(String.class, "firmwareVersion", "FirmwareVersion", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getFirmwareVersion();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.setFirmwareVersion( (String) value);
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
      
      //-- validation code for: FirmwareVersion
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      // FirmwareVersion is registered directly before FirmwareVersion2, so the two must appear in
      // that order.
      addSequenceElement(desc);
      
      // -- FirmwareVersion2
      desc = new XMLFieldDescriptorImpl(String.class, "firmwareVersion2", "FirmwareVersion2", NodeType.Element);
      // FirmwareVersion2 has its own getter and setter and is kept as a separate element from
      // FirmwareVersion; the handler follows the same String pattern.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getFirmwareVersion2();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.setFirmwareVersion2( (String) value);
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
      
      //-- validation code for: FirmwareVersion2
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- PatchVersion
      desc = new XMLFieldDescriptorImpl(String.class, "patchVersion", "PatchVersion", NodeType.Element);
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getPatchVersion();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.setPatchVersion( (String) value);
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
      
      //-- validation code for: PatchVersion
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        fieldValidator.setValidator(typeValidator);
        typeValidator.setWhiteSpace("preserve");
      }
      desc.setValidator(fieldValidator);
      // PatchVersion closes the run of seven String elements; the next block switches to a
      // primitive boolean.
      addSequenceElement(desc);
      
      // -- BurdenEnabled
      desc = new XMLFieldDescriptorImpl(boolean.class, "burdenEnabled", "BurdenEnabled", NodeType.Element);
      // Unlike the String fields, BurdenEnabled maps a primitive boolean and is not flagged
      // immutable, so values pass through Boolean wrappers in both directions.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              // The primitive is boxed to Boolean.TRUE or Boolean.FALSE, so this getter never
              // yields null, even for a UnitType whose flag was never set.
              return (target.getBurdenEnabled() ? Boolean.TRUE : Boolean.FALSE);
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  // a null value leaves the flag unchanged
                  if (value == null) { return; }
                  // Unboxing a value that is not a Boolean throws ClassCastException, which the
                  // catch below turns into IllegalStateException.
                  target.setBurdenEnabled( ((Boolean) value).booleanValue());
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return null;
          }
      };
      // Uses the boolean schema type, checked by the BooleanValidator below; no whitespace setting
      // is applied to this field.
      desc.setSchemaType("boolean");
      desc.setHandler(handler);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      
      //-- validation code for: BurdenEnabled
      fieldValidator = new FieldValidator();
      { //-- local scope
        org.exolab.castor.xml.validators.BooleanValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
        fieldValidator.setValidator(typeValidator);
      }
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Input list
      desc = new XMLFieldDescriptorImpl(Input.class, "inputList", "Input", NodeType.Element);
      // Input, Output, ProgramBlock and PP follow the parent's LocationReference pattern: getValue
      // returns the whole collection, setValue appends one item per element, and resetValue
      // empties it.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getInput();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  // Each Input element leads to one addInput call, so two Input elements in the
                  // XML give a UnitType with two inputs.
                  target.addInput( (Input) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          // Clears every input through removeAllInput so later setValue calls start from an empty
          // collection; failures are wrapped as in setValue.
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.removeAllInput();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // A new Input for each element, which Castor fills and then passes to setValue.
              return new Input();
          }
      };
      // The list type with Input as component marks each Input child as one item of a collection,
      // not a single value.
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Input");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Input list
      fieldValidator = new FieldValidator();
      // Zero Input elements are allowed; as with the other three lists here, no maximum is set.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Output list
      desc = new XMLFieldDescriptorImpl(Output.class, "outputList", "Output", NodeType.Element);
      // Output mirrors Input: one addOutput call per Output element, removeAllOutput on reset, and
      // a fresh Output from newInstance.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getOutput();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.addOutput( (Output) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.removeAllOutput();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new Output();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Output");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Output list
      fieldValidator = new FieldValidator();
      // Output may be absent altogether, because the minimum is zero.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- ProgramBlock list
      desc = new XMLFieldDescriptorImpl(ProgramBlock.class, "programBlockList", "ProgramBlock", NodeType.Element);
      // ProgramBlock elements must come after every Output element, since this block is registered
      // after the Output list; getProgramBlock, addProgramBlock and removeAllProgramBlock carry
      // the same pattern.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getProgramBlock();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.addProgramBlock( (ProgramBlock) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.removeAllProgramBlock();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new ProgramBlock();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.ProgramBlock");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: ProgramBlock list
      fieldValidator = new FieldValidator();
      // An empty ProgramBlock list is valid, since the minimum is zero.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- PP list
      desc = new XMLFieldDescriptorImpl(PP.class, "ppList", "PP", NodeType.Element);
      // PP uses the same add and removeAll pattern through getPP, addPP and removeAllPP, with a
      // new PP from newInstance for each element.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              UnitType target = (UnitType) object;
              return target.getPP();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.addPP( (PP) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  UnitType target = (UnitType) object;
                  target.removeAllPP();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new PP();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.PP");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: PP list
      fieldValidator = new FieldValidator();
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      // Registering PP last makes it the final child Castor expects in a UnitType, after every
      // ProgramBlock.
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
       // Returns null, so no access mode is declared for UnitType.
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
       // Delegates to the parent chain; no identity field is declared here.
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
       // Ties this descriptor to UnitType, the class every handler in this constructor casts its
       // target to.
       return com.brinono.cgate.tag.model.UnitType.class;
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
       // Returns the URI set in this constructor; the parent's private field of the same name is
       // not consulted.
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
       // Returns itself, so this descriptor also acts as the TypeValidator for UnitType.
       return this;
   }

   /**
    * Method getXMLName.
    * 
    * @return the XML Name for the Class being described.
    */
   @Override
   public String getXMLName() {
       // Returns UnitType, the name set in this constructor; it replaces the parent's
       // TaggedCBusEntityType for this descriptor.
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
        // Returns false as set in the constructor, marking UnitType as a type definition rather
        // than an element.
        return elementDefinition;
    }

}
