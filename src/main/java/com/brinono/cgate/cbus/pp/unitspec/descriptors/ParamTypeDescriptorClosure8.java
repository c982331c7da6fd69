/*
 * Lets the XML binding read and write the array skip of a ParamType as a String, through
 * getArraySkip and setArraySkip.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.ParamType;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler for the array skip of a ParamType.
 */
class ParamTypeDescriptorClosure8 extends XMLFieldHandler {
   private ParamTypeDescriptor descriptor;

   ParamTypeDescriptorClosure8( ParamTypeDescriptor descriptor ) {
   }

   public Object getValue(Object object) {
      ParamType target = (ParamType)object;
      return target.getArraySkip();
   }

   public void setValue(Object object, Object value) {
      try {
         ParamType target = (ParamType)object;
         target.setArraySkip((String)value);
      } catch (Exception ex) {
         throw new IllegalStateException(ex.toString());
      }
   }

   /**
    * Returns null because the field is a plain String, so the binding has no nested object to
    * create before it calls setValue.
    */
   public Object newInstance(Object parent) {
      return null;
   }
}
