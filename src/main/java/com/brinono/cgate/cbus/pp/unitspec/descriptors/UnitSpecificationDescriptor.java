/*
 * Describes the top-level UnitSpecification element to the XML binding and maps that element name,
 * in the unit spec namespace, to the UnitSpecification class. Its field mappings come from
 * UnitSpecificationTypeDescriptor, which it both extends and names as its base type. It reports
 * itself as an element definition, and getIdentity defers to the base descriptor.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.UnitSpecification;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

public class UnitSpecificationDescriptor
extends UnitSpecificationTypeDescriptor {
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

   public UnitSpecificationDescriptor() {
      super();
      // Registers a separate UnitSpecificationTypeDescriptor as the extended type without
      // flattening, so the binding sees UnitSpecification as an extension of that type rather than
      // a flat copy of its fields.
      setExtendsWithoutFlatten(new UnitSpecificationTypeDescriptor());
      nsURI = "http://www.brinono.com/cis/schema/2002/unitspec.xsd";
      xmlName = "UnitSpecification";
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
      return UnitSpecification.class;
   }

   public String getNameSpacePrefix()
   {
      // Returns null rather than a prefix, so no namespace prefix is supplied for this element.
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
