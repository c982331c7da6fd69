/*
 * Lets the XML binding read and write the current value of a ParamType as a String, through
 * getCurrentValue and setCurrentValue.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.ParamType;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler for the current value of a ParamType.
 */
class ParamTypeDescriptorClosure18 extends XMLFieldHandler {
   private ParamTypeDescriptor descriptor;

   ParamTypeDescriptorClosure18( ParamTypeDescriptor descriptor ) {
   }

   public Object getValue(Object object) {
      ParamType target = (ParamType)object;
      return target.getCurrentValue();
   }

   public void setValue(Object object, Object value) {
      // If the cast or the setter fails, the exception is turned into an IllegalStateException
      // holding only its text; the cause is not chained.
      try {
         ParamType target = (ParamType)object;
         target.setCurrentValue((String)value);
      } catch (Exception ex) {
         throw new IllegalStateException(ex.toString());
      }
   }

   public Object newInstance(Object parent) {
      return null;
   }
}
