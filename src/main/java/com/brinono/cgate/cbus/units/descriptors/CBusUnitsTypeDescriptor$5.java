/*
 * Reads and writes the Status string of a CBusUnitsType for Castor. CBusUnitsTypeDescriptor
 * attaches it to the Status element, which it flags immutable and checks with a
 * whitespace-preserving string validator.
 */
package com.brinono.cgate.cbus.units.descriptors;

/**
 * Field handler for the Status element of CBusUnitsType.
 */
class CBusUnitsTypeDescriptor$5 extends org.exolab.castor.xml.XMLFieldHandler {
   private com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor;

   CBusUnitsTypeDescriptor$5(com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor) {
   }

	public java.lang.Object getValue( java.lang.Object target ) 
        throws java.lang.IllegalStateException
    {
		// Returns whatever getStatus holds, null included; only a target that is not a
		// CBusUnitsType throws, as an uncaught ClassCastException.
		com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        return cbusunitsType.getStatus();
    }
    public void setValue( java.lang.Object target, java.lang.Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        try {
        	com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        	cbusunitsType.setStatus( (java.lang.String) value);
        } catch (java.lang.Exception ex) {
           throw new java.lang.IllegalStateException(ex.toString());
        }
    }
    /**
     * Null, since a String value is supplied whole through setValue.
     */
    public java.lang.Object newInstance( java.lang.Object parent ) {
        return null;
    }
}
