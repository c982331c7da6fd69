package com.brinono.cgate.tag.model;

/**
 * The Trigger Type describes a trigger of a scene: an address and the raw
 * level that triggers it.
 */
public class TriggerType extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The address of the trigger.
     */
    private java.lang.String address;

    /**
     * The raw level of the trigger.
     */
    private java.math.BigDecimal rawLevel;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public TriggerType() {
        // Address and raw level start null. Neither is parsed or range-checked, and neither is
        // related to the other here.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Returns the value of field 'address'.
     *
     * @return the value of field 'Address'.
     */
    public java.lang.String getAddress() {
        return this.address;
    }
    
    /**
     * Returns the value of field 'rawLevel'.
     *
     * @return the value of field 'RawLevel'.
     */
    public java.math.BigDecimal getRawLevel() {
        return this.rawLevel;
    }
    
    /**
     * Sets the value of field 'address'.
     *
     * @param address the value of field 'address'.
     */
    public void setAddress(
            java.lang.String address) {
        this.address = address;
    }
    
    /**
     * Sets the value of field 'rawLevel'.
     *
     * @param rawLevel the value of field 'rawLevel'.
     */
    public void setRawLevel(
            java.math.BigDecimal rawLevel) {
        // BigDecimal is immutable, so keeping the caller's reference lets no later change leak in.
        // Null and any scale or sign are accepted.
        this.rawLevel = rawLevel;
    }
}
