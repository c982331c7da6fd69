/*
 * Gives Castor read, write and create access to the Units child of a CBusUnitsType.
 * CBusUnitsTypeDescriptor attaches this handler to its Units element. getValue reads the current
 * Units, setValue stores one, and newInstance supplies an empty Units for unmarshalling to fill.
 */
package com.brinono.cgate.cbus.units.descriptors;

/**
 * Field handler for the Units element of CBusUnitsType.
 */
class CBusUnitsTypeDescriptor$1 extends org.exolab.castor.xml.XMLFieldHandler {
   private com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor;

   CBusUnitsTypeDescriptor$1(com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor) {
   }

	public java.lang.Object getValue( java.lang.Object target ) 
        throws java.lang.IllegalStateException
    {
		// The cast is outside any try, so a target of another type throws ClassCastException
		// directly to the caller.
		com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        return cbusunitsType.getUnits();
    }
    public void setValue( java.lang.Object target, java.lang.Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        try {
        	com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        	cbusunitsType.setUnits( (com.brinono.cgate.cbus.units.Units) value);
        } catch (java.lang.Exception ex) {
           throw new java.lang.IllegalStateException(ex.toString());
        }
    }
    public java.lang.Object newInstance( java.lang.Object parent ) {
        return new com.brinono.cgate.cbus.units.Units();
    }
}
