/*
 * Lets the XML binding read and write the source spec of a ParamType as a String, through
 * getSourceSpec and setSourceSpec.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.ParamType;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler for the source spec of a ParamType.
 */
class ParamTypeDescriptorClosure19 extends XMLFieldHandler {
   private ParamTypeDescriptor descriptor;

   ParamTypeDescriptorClosure19( ParamTypeDescriptor descriptor ) {
   }

   public Object getValue(Object object) {
      ParamType target = (ParamType)object;
      return target.getSourceSpec();
   }

   public void setValue(Object object, Object value) {
      try {
         ParamType target = (ParamType)object;
         target.setSourceSpec((String)value);
      } catch (Exception ex) {
         throw new IllegalStateException(ex.toString());
      }
   }

   /**
    * Returns null because the field is a plain String, so the binding has no nested object to
    * build before it calls setValue.
    */
   public Object newInstance(Object parent) {
      return null;
   }
}
