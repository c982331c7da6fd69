/*
 * Reads and writes the FileVersion string of a CBusUnitsType for Castor. CBusUnitsTypeDescriptor
 * registers it on an element that it flags immutable and validates with whitespace preserved.
 */
package com.brinono.cgate.cbus.units.descriptors;

/**
 * Field handler for the FileVersion element of CBusUnitsType.
 */
class CBusUnitsTypeDescriptor$3 extends org.exolab.castor.xml.XMLFieldHandler {
   private com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor;

   CBusUnitsTypeDescriptor$3(com.brinono.cgate.cbus.units.descriptors.CBusUnitsTypeDescriptor descriptor) {
   }

	public java.lang.Object getValue( java.lang.Object target ) 
        throws java.lang.IllegalStateException
    {
		com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        return cbusunitsType.getFileVersion();
    }
    public void setValue( java.lang.Object target, java.lang.Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        try {
        	com.brinono.cgate.cbus.units.CBusUnitsType cbusunitsType = (com.brinono.cgate.cbus.units.CBusUnitsType) target;
        	cbusunitsType.setFileVersion( (java.lang.String) value);
        } catch (java.lang.Exception ex) {
           throw new java.lang.IllegalStateException(ex.toString());
        }
    }
    /**
     * Returns null because a String has nothing to build in advance; the whole text arrives
     * through setValue, and a null value is passed to setFileVersion unchanged.
     */
    public java.lang.Object newInstance( java.lang.Object parent ) {
        return null;
    }
}
