/*
 * Reads and writes the Author string of a CBusUnitsType for Castor. CBusUnitsTypeDescriptor
 * attaches it to the Author element, which it marks immutable with a whitespace-preserving string
 * validator.
 */
package com.brinono.cgate.cbus.units.descriptors;

/**
 * Field handler for the Author element of CBusUnitsType.
 */
class CBusUnitsTypeDescriptor$4 extends org.exolab.castor.xml.XMLFieldHandler {
   private com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor;

   CBusUnitsTypeDescriptor$4(com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor) {
   }

	public java.lang.Object getValue( java.lang.Object target ) 
        throws java.lang.IllegalStateException
    {
		com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        return cbusunitsType.getAuthor();
    }
    public void setValue( java.lang.Object target, java.lang.Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        try {
        	com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        	cbusunitsType.setAuthor( (java.lang.String) value);
        } catch (java.lang.Exception ex) {
           // A value that is not a String fails the cast inside the try and surfaces as
           // IllegalStateException holding the ClassCastException's text.
           throw new java.lang.IllegalStateException(ex.toString());
        }
    }
    /**
     * No object is created ahead of unmarshalling; the text is set whole through setValue.
     */
    public java.lang.Object newInstance( java.lang.Object parent ) {
        return null;
    }
}
