/*
 * Bridges Castor to the int MinImpedance of a CalculatorType, boxing and unboxing between int and
 * Integer. CalculatorTypeDescriptor attaches it to a required element with minOccurs 1 and an
 * int-range validator.
 */
package com.brinono.cgate.cbus.units.descriptors;

/**
 * Field handler for the MinImpedance element of CalculatorType.
 */
class CalculatorTypeDescriptor$2 extends org.exolab.castor.xml.XMLFieldHandler {
   private com.brinono.cgate.cbus.units.descriptors.CalculatorTypeDescriptor descriptor;

   CalculatorTypeDescriptor$2(com.brinono.cgate.cbus.units.descriptors.CalculatorTypeDescriptor descriptor) {
   }

	public java.lang.Object getValue( java.lang.Object target ) 
        throws java.lang.IllegalStateException
    {
		com.brinono.cgate.cbus.units.CalculatorType calculatorType = (com.brinono.cgate.cbus.units.CalculatorType) target;
        // The has-check makes an unset MinImpedance read as null instead of the int default 0; a
        // stored 120 returns as Integer 120.
        if(!calculatorType.hasMinImpedance()) return null;
        return new java.lang.Integer(calculatorType.getMinImpedance());
    }
    public void setValue( java.lang.Object target, java.lang.Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        try {
        	com.brinono.cgate.cbus.units.CalculatorType calculatorType = (com.brinono.cgate.cbus.units.CalculatorType) target;
            if (value == null) return;
        	// A value that is not an Integer throws ClassCastException here, which the catch turns
        	// into IllegalStateException.
        	calculatorType.setMinImpedance( ((java.lang.Integer)value).intValue());
        } catch (java.lang.Exception ex) {
           throw new java.lang.IllegalStateException(ex.toString());
        }
    }
    public java.lang.Object newInstance( java.lang.Object parent ) {
        return null;
    }
}
