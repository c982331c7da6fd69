/*
 * Describes the ParametersType complex type to the XML binding as a sequence holding any number of
 * Param child elements. One anonymous field handler binds all of those elements to the Param list
 * of ParametersType. The constructor builds that single field descriptor, attaches its handler and
 * validator, and then registers it. The getters report the class, the namespace and the XML name,
 * and elementDefinition is false because this describes a type rather than a top-level element.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.Param;
import com.brinono.cgate.cbus.pp.unitspec.ParametersType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class ParametersTypeDescriptor
extends XMLClassDescriptorImpl {
   //--------------------------/
   //- Class/Member Variables -/
   //--------------------------/

   private boolean elementDefinition;
   private String nsPrefix;
   private String nsURI;
   private String xmlName;
   private XMLFieldDescriptor identityField;


   //----------------/
   //- Constructors -/
   //----------------/

   public ParametersTypeDescriptor() {
      super();
      nsURI = "http://www.brinono.com/cis/schema/2002/unitspec.xsd";
      xmlName = "ParametersType";
      elementDefinition = false;
      //-- set grouping compositor
      setCompositorAsSequence();
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;
      //-- initialize element descriptors
      
      //-- paramList
      desc = new XMLFieldDescriptorImpl(Param.class, "paramList", "Param", NodeType.Element);
      handler = (new XMLFieldHandler() {
         public Object getValue( Object object ) 
            throws IllegalStateException
         {
            ParametersType target = (ParametersType) object;
            return target.getParam();
         }
         public void setValue( Object object, Object value) 
            throws IllegalStateException
         {
            try {
               ParametersType target = (ParametersType) object;
               // Appends one Param per call, so each Param element that is read adds to the list;
               // a value that is not a Param fails the cast and is rethrown as an
               // IllegalStateException.
               target.addParam( (Param) value);
            }
            catch (Exception ex) {
               throw new IllegalStateException(ex.toString());
            }
         }
         public Object newInstance( Object parent ) {
            // Supplies an empty Param for the binding to fill from a Param element; unlike the
            // String field handlers, this field needs a real object.
            return new Param();
         }
         public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
            try {
               ParametersType target = (ParametersType) object;
               // Clears the whole list, so a reset before reading leaves only the Param elements
               // of the new input.
               target.removeAllParam();
            } catch (Exception ex) {
               throw new IllegalStateException(ex.toString());
            }
         }
      } );
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.cbus.pp.unitspec.Param");
      desc.setHandler(handler);
      desc.setNameSpaceURI("http://www.brinono.com/cis/schema/2002/unitspec.xsd");
      // Marking the field multivalued makes the binding call setValue once for each element
      // instead of keeping only the last one.
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      addSequenceElement(desc);
      
      //-- validation code for: paramList
      fieldValidator = new FieldValidator();
      // A minimum of zero makes an empty ParametersType valid; no maximum is set here, so this
      // validator accepts any number of Param elements.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
   }


   //-----------/
   //- Methods -/
   //-----------/

   public AccessMode getAccessMode()
   {
      return null;
   }

   public FieldDescriptor getIdentity()
   {
      return identityField;
   }

   public Class getJavaClass()
   {
      return ParametersType.class;
   }

   public String getNameSpacePrefix()
   {
      return nsPrefix;
   }

   public String getNameSpaceURI()
   {
      return nsURI;
   }

   public TypeValidator getValidator()
   {
      return this;
   }

   public String getXMLName()
   {
      return xmlName;
   }

   public boolean isElementDefinition()
   {
      return elementDefinition;
   }

}
