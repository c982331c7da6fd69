/*
 * Describes to Castor how each ParamType property maps to an XML element and back. The constructor
 * builds one field descriptor per property, each with an element name, a handler that reads or
 * writes that property on a ParamType, and a string validator. It registers each one both as a
 * field and as the next sequence element. The getters at the end report the fixed class, namespace
 * URI and XML name by which Castor matches this descriptor to ParamType.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.ParamType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Maps ParamType, one parameter of a unit specification, to and from XML. Every value is an
 * element holding text, in the sequence order below; only Name is required.
 */
public class ParamTypeDescriptor
extends XMLClassDescriptorImpl {

   private boolean elementDefinition;
   /**
    * Never assigned here, so getNameSpacePrefix returns null and no particular prefix is fixed for
    * the namespace.
    */
   private String nsPrefix;
   private String nsURI;
   private String xmlName;
   /**
    * Not set in this class, so getIdentity returns null: no ParamType property serves as an
    * identity.
    */
   private XMLFieldDescriptor identityField;



   public ParamTypeDescriptor() {
      super();
      // Every field descriptor below is given this same URI through setNameSpaceURI, so all child
      // elements share the type's namespace; changing it here changes them all.
      nsURI = "http://www.brinono.com/cis/schema/2002/unitspec.xsd";
      xmlName = "ParamType";
      // False together with xmlName means this descriptor stands for the schema type named
      // ParamType, not for a standalone element of that name.
      elementDefinition = false;
      // With a sequence compositor, the order of the addSequenceElement calls below is the element
      // order a document must follow, so moving a block changes which documents are accepted.
      setCompositorAsSequence();
      // These three locals are reassigned in every block, so each field ends up with its own
      // descriptor, FieldValidator and StringValidator, none shared.
      XMLFieldDescriptorImpl  desc           = null;
      FieldValidator          fieldValidator = null;
      StringValidator         typeValidator  = null;

      //-- name
      desc = new XMLFieldDescriptorImpl(String.class, "name", "Name", NodeType.Element);
      // Marked immutable because the value is a String: Castor builds the value from the element
      // text and stores it through setValue, rather than creating an object and filling it in.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      // A non-ParamType target makes getValue throw ClassCastException directly, while setValue
      // wraps any failure, the cast included, in IllegalStateException whose message is only
      // ex.toString().
      desc.setHandler(new XMLFieldHandler() {
         public Object getValue(Object object) {
            ParamType target = (ParamType)object;
            return target.getName();
         }

         public void setValue(Object object, Object value) {
            try {
               ParamType target = (ParamType)object;
               target.setName((String)value);
            } catch (Exception ex) {
               throw new IllegalStateException(ex.toString());
            }
         }

         // Returns null because a String child is built from text, so there is no child object for
         // the handler to create.
         public Object newInstance(Object parent) {
            return null;
         }
      });
      desc.setNameSpaceURI(nsURI);
      // Required plus minOccurs 1 below make validation reject a ParamType that has no Name
      // element.
      desc.setRequired(true);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      fieldValidator.setMinOccurs(1);
      typeValidator = new StringValidator();
      // Preserve keeps the text exactly as read, so a value such as " 12 " keeps its spaces
      // instead of being trimmed or collapsed.
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- description
      desc = new XMLFieldDescriptorImpl(String.class, "description", "Description", NodeType.Element);
      // Description follows Name in the sequence and sets no minimum occurrence.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure2(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- tagList: any number of Tag elements, each one a tag name
      desc = new XMLFieldDescriptorImpl(String.class, "tagList", "Tag", NodeType.Element);
      desc.setImmutable(true);
      // A list of strings that is multivalued: each Tag element is passed to the handler as one
      // string, so three Tag elements give three entries, in document order.
      desc.setSchemaType("list");
      desc.setComponentType("string");
      desc.setHandler(new ParamTypeDescriptorClosure3(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      // Zero minimum occurrences, so a parameter with no Tag elements is valid and simply has no
      // tags.
      fieldValidator.setMinOccurs(0);
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- type
      desc = new XMLFieldDescriptorImpl(String.class, "type", "Type", NodeType.Element);
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure4(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- programMethod
      desc = new XMLFieldDescriptorImpl(String.class, "programMethod", "ProgramMethod", NodeType.Element);
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure5(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- address
      desc = new XMLFieldDescriptorImpl(String.class, "address", "Address", NodeType.Element);
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure6(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- arraySize
      desc = new XMLFieldDescriptorImpl(String.class, "arraySize", "ArraySize", NodeType.Element);
      // ArraySize, like the bit and value fields after it, is validated only as a string with no
      // pattern, so numeric text is neither checked nor converted here; "16" and "0x10" both pass
      // unchanged.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure7(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- arraySkip
      desc = new XMLFieldDescriptorImpl(String.class, "arraySkip", "ArraySkip", NodeType.Element);
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure8(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- arrayMap
      desc = new XMLFieldDescriptorImpl(String.class, "arrayMap", "ArrayMap", NodeType.Element);
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure9(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- bitAddress
      desc = new XMLFieldDescriptorImpl(String.class, "bitAddress", "BitAddress", NodeType.Element);
      desc.setImmutable(true);
      desc.setSchemaType("string");
      // Same inline handler pattern as Name's: cast the target to ParamType, then read or write
      // BitAddress directly.
      desc.setHandler(new XMLFieldHandler() {
         public Object getValue(Object object) {
            ParamType target = (ParamType)object;
            return target.getBitAddress();
         }

         public void setValue(Object object, Object value) {
            try {
               ParamType target = (ParamType)object;
               target.setBitAddress((String)value);
            } catch (Exception ex) {
               throw new IllegalStateException(ex.toString());
            }
         }

         public Object newInstance(Object parent) {
            return null;
         }
      });
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- bitSize
      desc = new XMLFieldDescriptorImpl(String.class, "bitSize", "BitSize", NodeType.Element);
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new XMLFieldHandler() {
         public Object getValue(Object object) {
            ParamType target = (ParamType)object;
            return target.getBitSize();
         }

         public void setValue(Object object, Object value) {
            try {
               ParamType target = (ParamType)object;
               target.setBitSize((String)value);
            } catch (Exception ex) {
               throw new IllegalStateException(ex.toString());
            }
         }

         public Object newInstance(Object parent) {
            return null;
         }
      });
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- endian
      desc = new XMLFieldDescriptorImpl(String.class, "endian", "Endian", NodeType.Element);
      // Endian is free text here; its validator has no enumeration, so any string is accepted.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new XMLFieldHandler() {
         public Object getValue(Object object) {
            ParamType target = (ParamType)object;
            return target.getEndian();
         }

         public void setValue(Object object, Object value) {
            try {
               ParamType target = (ParamType)object;
               target.setEndian((String)value);
            } catch (Exception ex) {
               throw new IllegalStateException(ex.toString());
            }
         }

         public Object newInstance(Object parent) {
            return null;
         }
      });
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- minValue
      desc = new XMLFieldDescriptorImpl(String.class, "minValue", "MinValue", NodeType.Element);
      // MinValue and MaxValue are each validated on their own as strings; no rule in this
      // descriptor relates one to the other.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new XMLFieldHandler() {
         public Object getValue(Object object) {
            ParamType target = (ParamType)object;
            return target.getMinValue();
         }

         public void setValue(Object object, Object value) {
            try {
               ParamType target = (ParamType)object;
               target.setMinValue((String)value);
            } catch (Exception ex) {
               throw new IllegalStateException(ex.toString());
            }
         }

         public Object newInstance(Object parent) {
            return null;
         }
      });
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- maxValue
      desc = new XMLFieldDescriptorImpl(String.class, "maxValue", "MaxValue", NodeType.Element);
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new XMLFieldHandler() {
         public Object getValue(Object object) {
            ParamType target = (ParamType)object;
            return target.getMaxValue();
         }

         public void setValue(Object object, Object value) {
            try {
               ParamType target = (ParamType)object;
               target.setMaxValue((String)value);
            } catch (Exception ex) {
               throw new IllegalStateException(ex.toString());
            }
         }

         public Object newInstance(Object parent) {
            return null;
         }
      });
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- protection
      desc = new XMLFieldDescriptorImpl(String.class, "protection", "Protection", NodeType.Element);
      // Protection is optional text in the sequence, after MaxValue and before DefaultValue.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new XMLFieldHandler() {
         public Object getValue(Object object) {
            ParamType target = (ParamType)object;
            return target.getProtection();
         }

         public void setValue(Object object, Object value) {
            try {
               ParamType target = (ParamType)object;
               target.setProtection((String)value);
            } catch (Exception ex) {
               throw new IllegalStateException(ex.toString());
            }
         }

         public Object newInstance(Object parent) {
            return null;
         }
      });
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- defaultValue
      desc = new XMLFieldDescriptorImpl(String.class, "defaultValue", "DefaultValue", NodeType.Element);
      // DefaultValue, LoadedValue and CurrentValue are three separate optional strings in that
      // fixed order; a document must list them in this order when it has more than one.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure16(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- loadedValue
      desc = new XMLFieldDescriptorImpl(String.class, "loadedValue", "LoadedValue", NodeType.Element);
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure17(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- currentValue
      desc = new XMLFieldDescriptorImpl(String.class, "currentValue", "CurrentValue", NodeType.Element);
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure18(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);

      //-- sourceSpec
      desc = new XMLFieldDescriptorImpl(String.class, "sourceSpec", "SourceSpec", NodeType.Element);
      // SourceSpec is the last element of the sequence, so in a document it must come after every
      // other ParamType element it has.
      desc.setImmutable(true);
      desc.setSchemaType("string");
      desc.setHandler(new ParamTypeDescriptorClosure19(this));
      desc.setNameSpaceURI(nsURI);
      desc.setMultivalued(false);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      fieldValidator = new FieldValidator();
      typeValidator = new StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
      desc.setValidator(fieldValidator);
   }



   /**
    * Returns null, so this descriptor declares no access mode for ParamType.
    */
   public AccessMode getAccessMode()
   {
      return null;
   }

   public FieldDescriptor getIdentity()
   {
      return identityField;
   }

   /**
    * Ties this descriptor to ParamType; every handler's cast to ParamType depends on Castor
    * passing instances of this class.
    */
   public Class getJavaClass()
   {
      return ParamType.class;
   }

   public String getNameSpacePrefix()
   {
      return nsPrefix;
   }

   public String getNameSpaceURI()
   {
      return nsURI;
   }

   /**
    * Returns the descriptor itself, so validating a ParamType goes through this class descriptor,
    * which applies the FieldValidator attached to each field in the constructor.
    */
   public TypeValidator getValidator()
   {
      return this;
   }

   public String getXMLName()
   {
      // The name "ParamType" set in the constructor, paired with nsURI to identify the schema
      // type.
      return xmlName;
   }

   public boolean isElementDefinition()
   {
      return elementDefinition;
   }

}
