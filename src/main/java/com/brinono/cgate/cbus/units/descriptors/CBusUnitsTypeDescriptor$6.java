/*
 * Reads and writes the ApprovalDate of a CBusUnitsType as a plain String for Castor, with no date
 * parsing here. CBusUnitsTypeDescriptor attaches it to the ApprovalDate element with a
 * whitespace-preserving string validator.
 */
package com.brinono.cgate.cbus.units.descriptors;

/**
 * Field handler for the ApprovalDate element of CBusUnitsType.
 */
class CBusUnitsTypeDescriptor$6 extends org.exolab.castor.xml.XMLFieldHandler {
   private com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor;

   CBusUnitsTypeDescriptor$6(com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor) {
   }

	public java.lang.Object getValue( java.lang.Object target ) 
        throws java.lang.IllegalStateException
    {
		com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        return cbusunitsType.getApprovalDate();
    }
    public void setValue( java.lang.Object target, java.lang.Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        try {
        	com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        	// A null value is cast and passed to setApprovalDate as null, unlike the int handlers
        	// of CalculatorTypeDescriptor, which skip null.
        	cbusunitsType.setApprovalDate( (java.lang.String) value);
        } catch (java.lang.Exception ex) {
           throw new java.lang.IllegalStateException(ex.toString());
        }
    }
    public java.lang.Object newInstance( java.lang.Object parent ) {
        return null;
    }
}
