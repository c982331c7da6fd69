/*
 * Gives Castor read, write and create access to the Calculator child of a CBusUnitsType, through
 * the handler CBusUnitsTypeDescriptor attaches to its Calculator element. newInstance hands the
 * unmarshaller an empty Calculator, which is then stored with setValue.
 */
package com.brinono.cgate.cbus.units.descriptors;

/**
 * Field handler for the Calculator element of CBusUnitsType.
 */
class CBusUnitsTypeDescriptor$2 extends org.exolab.castor.xml.XMLFieldHandler {
   private com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor;

   CBusUnitsTypeDescriptor$2(com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor) {
   }

	public java.lang.Object getValue( java.lang.Object target ) 
        throws java.lang.IllegalStateException
    {
		com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        return cbusunitsType.getCalculator();
    }
    public void setValue( java.lang.Object target, java.lang.Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        try {
        	com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        	cbusunitsType.setCalculator( (com.brinono.cgate.cbus.units.Calculator) value);
        } catch (java.lang.Exception ex) {
           // Any failure in the casts or the setter, such as a value that is not a Calculator, is
           // rethrown as IllegalStateException carrying only the original exception's text.
           throw new java.lang.IllegalStateException(ex.toString());
        }
    }
    public java.lang.Object newInstance( java.lang.Object parent ) {
        return new com.brinono.cgate.cbus.units.Calculator();
    }
}
