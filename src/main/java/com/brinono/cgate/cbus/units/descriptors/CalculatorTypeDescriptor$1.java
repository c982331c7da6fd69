/*
 * Bridges Castor to the int MaxSupplyCurrent of a CalculatorType, boxing and unboxing between int
 * and Integer. CalculatorTypeDescriptor attaches it to a required element validated over the full
 * int range.
 */
package com.brinono.cgate.cbus.units.descriptors;

/**
 * Field handler for the MaxSupplyCurrent element of CalculatorType.
 */
class CalculatorTypeDescriptor$1 extends org.exolab.castor.xml.XMLFieldHandler {
   private com.brinono.cgate.cbus.units.descriptors.CalculatorTypeDescriptor descriptor;

   CalculatorTypeDescriptor$1(com.brinono.cgate.cbus.units.descriptors.CalculatorTypeDescriptor descriptor) {
   }

	public java.lang.Object getValue( java.lang.Object target ) 
        throws java.lang.IllegalStateException
    {
		com.brinono.cgate.cbus.units.CalculatorType calculatorType = (com.brinono.cgate.cbus.units.CalculatorType) target;
        // An unset field reads as null rather than 0, so it stays distinct from a real zero; a
        // stored 500 comes back as Integer 500.
        if(!calculatorType.hasMaxSupplyCurrent()) return null;
        return new java.lang.Integer(calculatorType.getMaxSupplyCurrent());
    }
    public void setValue( java.lang.Object target, java.lang.Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        try {
        	com.brinono.cgate.cbus.units.CalculatorType calculatorType = (com.brinono.cgate.cbus.units.CalculatorType) target;
            // A null value returns early and leaves the target untouched, since it cannot be
            // unboxed to an int.
            if (value == null) return;
        	calculatorType.setMaxSupplyCurrent( ((java.lang.Integer)value).intValue());
        } catch (java.lang.Exception ex) {
           throw new java.lang.IllegalStateException(ex.toString());
        }
    }
    public java.lang.Object newInstance( java.lang.Object parent ) {
        return null;
    }
}
