package com.brinono.cgate.tag.model;

/**
 * The Scene Item element represents a lighting control slot in a Scene object.
 *  The attributes can be used to set any or all of On/Off, Percentage or
 * Manufacturer-Specific Levels and the Ramp Time.
 */
public class SceneItemType extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {
	
    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/
	
    /**
     * Address is used to fix the field for the lighting Device address.
     * 
     */
    private java.lang.String address;
    
    /**
     * Set the Manufacturer lighting-control specific level.
     * 
     */
    private java.math.BigDecimal rawLevel;
    
    /**
     * Set the lighting-control equipment desired level as a percentage.
     * 
     */
    private java.math.BigDecimal percentLevel;
    
    /**
     * Set the lighting-control equipment desired ramp time in seconds.
     * 
     */
    private java.math.BigDecimal rampTime;
    
    
    // ----------------/
    // - Constructors -/
    // ----------------/
	
    public SceneItemType() {
        // Every field starts as null; an item with no level or ramp time carries no value for them
        // rather than zero.
        super();
    }
    
    // -----------/
    // - Methods -/
    // -----------/
	
    /**
     * Returns the value of field 'address'. The field 'address' has the following description:
     *  Address is used to fix the field for the lighting Device address.
     * 
     * 
     * 
     * @return the value of field 'Address'.
     */
    public java.lang.String getAddress() {
        // Null means no address has been set or read; no default is filled in.
        return this.address;
    }
    
    /**
     * Returns the value of field 'percentLevel'. The field 'percentLevel' has the following
     *  description: Set the lighting-control equipment desired level as a percentage.
     * 
     * 
     * 
     * @return the value of field 'PercentLevel'.
     */
    public java.math.BigDecimal getPercentLevel() {
        // BigDecimal keeps the exact decimal text from the XML, so a value such as 50.5 is not
        // rounded.
        return this.percentLevel;
    }
    
    /**
     * Returns the value of field 'rampTime'. The field 'rampTime' has the following description:
     *  Set the lighting-control equipment desired ramp time in seconds.
     * 
     * 
     * 
     * @return the value of field 'RampTime'.
     */
    public java.math.BigDecimal getRampTime() {
        // The ramp time is held in seconds as the field comment says; no conversion is done here.
        return this.rampTime;
    }
    
    /**
     * Returns the value of field 'rawLevel'. The field 'rawLevel' has the following description:
     *  Set the Manufacturer lighting-control specific level.
     * 
     * 
     * 
     * @return the value of field 'RawLevel'.
     */
    public java.math.BigDecimal getRawLevel() {
        return this.rawLevel;
    }
    
    /**
     * Method isValid
     * 
     * 
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // This calls the override, so the schema check used is the one for the object's actual
            // class.
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // A failing schema check is reported as false; other runtime exceptions still
            // propagate.
            return false;
        }
        return true;
    }
    
    /**
     * Method marshal
     * 
     * 
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Output is written to the caller's writer, which is neither flushed nor closed here.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }
    
    /**
     * Method marshal
     * 
     * 
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }
    
    /**
     * Sets the value of field 'address'. The field 'address' has the following description:
     *  Address is used to fix the field for the lighting Device address.
     * 
     * 
     * 
     * @param address the value of field 'address'.
     */
    public void setAddress(
            java.lang.String address) {
        // No check is made on the address; an empty or null string is stored as given.
        this.address = address;
    }
    
    /**
     * Sets the value of field 'percentLevel'. The field 'percentLevel'
     * has the following description: Set the lighting-control equipment
     * desired level as a percentage.
     * 
     * 
     * @param percentLevel the value of field 'percentLevel'.
     */
    public void setPercentLevel(
            java.math.BigDecimal percentLevel) {
        // The value is not range-checked here, so any percentage limit is enforced only by
        // validate().
        this.percentLevel = percentLevel;
    }
    
    /**
     * Sets the value of field 'rampTime'. The field 'rampTime' has the
     * following description: Set the lighting-control equipment desired
     * ramp time in seconds.
     * 
     * 
     * @param rampTime the value of field 'rampTime'.
     */
    public void setRampTime(
            java.math.BigDecimal rampTime) {
        this.rampTime = rampTime;
    }
    
    /**
     * Sets the value of field 'rawLevel'. The field 'rawLevel' has
     * the following description: Set the Manufacturer lighting-control
     * specific level.
     * 
     * 
     * @param rawLevel the value of field 'rawLevel'.
     */
    public void setRawLevel(
            java.math.BigDecimal rawLevel) {
        // The raw and percentage levels are independent fields; setting one leaves the other
        // unchanged.
        this.rawLevel = rawLevel;
    }
    
    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     */
    public static com.brinono.cgate.tag.model.SceneItemType unmarshal(
            java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Calling this on the subclass type returns a SceneItemType, not a SceneItem; use
        // SceneItem.unmarshal for that.
        return (com.brinono.cgate.tag.model.SceneItemType) org.exolab.castor.xml.Unmarshaller
                .unmarshal(com.brinono.cgate.tag.model.SceneItemType.class,
                        reader);
    }
    
    /**
     * Method validate
     * 
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this object is an
     *         invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Validation covers the inherited OIDType fields as well as these four.
        validator.validate(this);
    }
}
