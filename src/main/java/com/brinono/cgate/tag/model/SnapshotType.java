package com.brinono.cgate.tag.model;

/**
 * The Snapshot Type can be used by derived entities to provide
 * further physical or logical details concerning the state of an
 * entity at any given time. The Snapshot Type may be used by any entity
 * which needs to report data of this nature.
 */
public class SnapshotType extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {
    
    // ----------------/
    // - Constructors -/
    // ----------------/
	
    public SnapshotType() {
        // All six fields start as null, meaning unset; the numeric ones carry no zero default.
        super();
    }
    
    // -----------/
    // - Methods -/
    // -----------/
	
	
 /**
 * field 'rawLevel'.
 * 
 */
 private java.math.BigDecimal rawLevel;

 
 /**
 * field 'percentLevel'.
 * 
 */
 private java.math.BigDecimal percentLevel;

 
 /**
 * field 'senseLevel'.
 * 
 */
 private java.math.BigDecimal senseLevel;

 
 /**
 * field 'validTime'.
 * 
 */
 private java.util.Date validTime;
 
 /**
  * Units are free text; nothing here links them to the numeric levels.
  */
 private java.lang.String units;
 
 /**
  * Quality is an unchecked string; any allowed set of values would be enforced only by schema
  * validation.
  */
 private java.lang.String quality;
 
    /**
     * Returns the value of field 'percentLevel'.
     * 
     * 
     * 
     * @return the value of field 'PercentLevel'.
     */
    public java.math.BigDecimal getPercentLevel(
    ) {
        // Null shows that no percentage was supplied in the snapshot.
        return this.percentLevel;
    }
    
    
    /**
     * Returns the value of field 'quality'.
     * 
     * 
     * 
     * @return the value of field 'Quality'.
     */
    public java.lang.String getQuality(
    ) {
        return this.quality;
    }
    
    
    /**
     * Returns the value of field 'rawLevel'.
     * 
     * 
     * 
     * @return the value of field 'RawLevel'.
     */
    public java.math.BigDecimal getRawLevel(
    ) {
        return this.rawLevel;
    }
    
    
    /**
     * Returns the value of field 'senseLevel'.
     * 
     * 
     * 
     * @return the value of field 'SenseLevel'.
     */
    public java.math.BigDecimal getSenseLevel(
    ) {
        // The sensed level is kept separately from the raw and percentage levels; none of the
        // three is derived from another.
        return this.senseLevel;
    }
    
    
    /**
     * Returns the value of field 'units'.
     * 
     * 
     * 
     * @return the value of field 'Units'.
     */
    public java.lang.String getUnits(
    ) {
        return this.units;
    }
    
    
    /**
     * Returns the value of field 'validTime'.
     * 
     * 
     * 
     * @return the value of field 'ValidTime'.
     */
    public java.util.Date getValidTime(
    ) {
        // The stored Date object itself is returned, so a caller changing it changes this
        // snapshot.
        return this.validTime;
    }
    
    
    /**
     * Method isValid
     * 
     * 
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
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
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The parameter is final only inside this method; the writer is still left open
        // afterwards.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }
    
    
    /**
     * Method marshal
     * 
     * 
     * 
     * @param handler
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }
    
    
    /**
     * Sets the value of field 'percentLevel'.
     * 
     * 
     * 
     * @param percentLevel the value of field 'percentLevel'.
     */
    public void setPercentLevel(
            final java.math.BigDecimal percentLevel) {
        // The value is stored exactly; no scale or rounding is applied.
        this.percentLevel = percentLevel;
    }
    
    
    /**
     * Sets the value of field 'quality'.
     * 
     * 
     * 
     * @param quality the value of field 'quality'.
     */
    public void setQuality(final java.lang.String quality) {
        this.quality = quality;
    }
    
    
    /**
     * Sets the value of field 'rawLevel'.
     * 
     * 
     * 
     * @param rawLevel the value of field 'rawLevel'.
     */
    public void setRawLevel(
            final java.math.BigDecimal rawLevel) {
        this.rawLevel = rawLevel;
    }
    
    
    /**
     * Sets the value of field 'senseLevel'.
     * 
     * 
     * 
     * @param senseLevel the value of field 'senseLevel'.
     */
    public void setSenseLevel(
            final java.math.BigDecimal senseLevel) {
        this.senseLevel = senseLevel;
    }
    
    
    /**
     * Sets the value of field 'units'.
     * 
     * 
     * 
     * @param units the value of field 'units'.
     */
    public void setUnits(
            final java.lang.String units) {
        this.units = units;
    }
    
    
    /**
     * Sets the value of field 'validTime'.
     * 
     * 
     * 
     * @param validTime the value of field 'validTime'.
     */
    public void setValidTime(
            final java.util.Date validTime) {
        // The caller's Date is stored by reference, so changing it later changes this snapshot's
        // time.
        this.validTime = validTime;
    }
    
    
    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     */
    public static com.brinono.cgate.tag.model.SnapshotType unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // This returns a SnapshotType; to get the Snapshot subtype, use Snapshot.unmarshal.
        return (com.brinono.cgate.tag.model.SnapshotType) org.exolab.castor.xml.Unmarshaller.unmarshal(com.brinono.cgate.tag.model.SnapshotType.class, reader);
    }
    
    
    /**
     * Method validate
     * 
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Fields that are left null are accepted here unless the schema descriptor marks them
        // required.
        validator.validate(this);
    }
    
}
