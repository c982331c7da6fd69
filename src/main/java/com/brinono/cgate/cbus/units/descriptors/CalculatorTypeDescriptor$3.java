/*
 * Bridges Castor to the int MaxImpedance of a CalculatorType, boxing and unboxing between int and
 * Integer. CalculatorTypeDescriptor attaches it to a required element with minOccurs 1 and an
 * int-range validator.
 */
package com.brinono.cgate.cbus.units.descriptors;

/**
 * Field handler for the MaxImpedance element of CalculatorType.
 */
class CalculatorTypeDescriptor$3 extends org.exolab.castor.xml.XMLFieldHandler {
   private com.brinono.cgate.cbus.units.descriptors.CalculatorTypeDescriptor descriptor;

   CalculatorTypeDescriptor$3(com.brinono.cgate.cbus.units.descriptors.CalculatorTypeDescriptor descriptor) {
   }

	public java.lang.Object getValue( java.lang.Object target ) 
        throws java.lang.IllegalStateException
    {
		com.brinono.cgate.cbus.units.CalculatorType calculatorType = (com.brinono.cgate.cbus.units.CalculatorType) target;
        // An unset MaxImpedance reads as null, not 0; a stored 2000 returns as Integer 2000.
        if(!calculatorType.hasMaxImpedance()) return null;
        return new java.lang.Integer(calculatorType.getMaxImpedance());
    }
    public void setValue( java.lang.Object target, java.lang.Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        try {
        	com.brinono.cgate.cbus.units.CalculatorType calculatorType = (com.brinono.cgate.cbus.units.CalculatorType) target;
            // Null is ignored so that no unboxing is tried; the target keeps its previous
            // MaxImpedance.
            if (value == null) return;
        	calculatorType.setMaxImpedance( ((java.lang.Integer)value).intValue());
        } catch (java.lang.Exception ex) {
           throw new java.lang.IllegalStateException(ex.toString());
        }
    }
    public java.lang.Object newInstance( java.lang.Object parent ) {
        return null;
    }
}
