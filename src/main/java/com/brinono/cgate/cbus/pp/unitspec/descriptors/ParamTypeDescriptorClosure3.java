/*
 * Binds the repeated tag values of a ParamType. Each setValue call appends one String with addTag,
 * getValue returns whatever getTag yields, and resetValue empties the tags with removeAllTag.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.ParamType;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler for the multi-valued tags of a ParamType.
 */
class ParamTypeDescriptorClosure3 extends XMLFieldHandler {
   private ParamTypeDescriptor descriptor;

   ParamTypeDescriptorClosure3( ParamTypeDescriptor descriptor ) {
   }

   public Object getValue(Object object) {
      ParamType target = (ParamType)object;
      return target.getTag();
   }

   public void setValue(Object object, Object value) {
      try {
         ParamType target = (ParamType)object;
         // Appends rather than replaces, so reading three tag elements makes three calls and
         // leaves three tags; calling resetValue first stops earlier tags from staying in the
         // list.
         target.addTag((String)value);
      } catch (Exception ex) {
         throw new IllegalStateException(ex.toString());
      }
   }

   public void resetValue(Object object) {
      try {
         ParamType target = (ParamType)object;
         target.removeAllTag();
      } catch (Exception ex) {
         throw new IllegalStateException(ex.toString());
      }
   }

   public Object newInstance(Object parent) {
      return null;
   }
}
