/*
 * Lets the XML binding read and write the default value of a ParamType as a String, with getValue
 * calling getDefaultValue and setValue calling setDefaultValue.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.ParamType;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler for the default value of a ParamType.
 */
class ParamTypeDescriptorClosure16 extends XMLFieldHandler {
   private ParamTypeDescriptor descriptor;

   ParamTypeDescriptorClosure16( ParamTypeDescriptor descriptor ) {
   }

   public Object getValue(Object object) {
      ParamType target = (ParamType)object;
      return target.getDefaultValue();
   }

   public void setValue(Object object, Object value) {
      try {
         ParamType target = (ParamType)object;
         // A value that is not a String fails this cast and is rethrown as an
         // IllegalStateException that carries only the text of the original exception.
         target.setDefaultValue((String)value);
      } catch (Exception ex) {
         throw new IllegalStateException(ex.toString());
      }
   }

   public Object newInstance(Object parent) {
      return null;
   }
}
