/*
 * Describes the top-level Parameters element to the XML binding and maps that element name, in the
 * unit spec namespace, to the Parameters class. Its field mappings come from
 * ParametersTypeDescriptor, which it both extends and names as its base type. Unlike that base, it
 * reports itself as an element definition and gives no namespace prefix.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.Parameters;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

public class ParametersDescriptor
extends ParametersTypeDescriptor {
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

   public ParametersDescriptor() {
      super();
      // Registers a separate ParametersTypeDescriptor as the extended type without flattening, so
      // the binding treats Parameters as an extension of ParametersType rather than as a copy of
      // its fields.
      setExtendsWithoutFlatten(new ParametersTypeDescriptor());
      nsURI = "http://www.brinono.com/cis/schema/2002/unitspec.xsd";
      xmlName = "Parameters";
      elementDefinition = true;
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
      return super.getIdentity();
   }

   public Class getJavaClass()
   {
      return Parameters.class;
   }

   public String getNameSpacePrefix()
   {
      return null;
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
