package com.brinono.cgate.tag.model;

/**
 * A PP holds the value of one programmed parameter of a unit.
 */
public class PP implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The name of the parameter.
     */
    private java.lang.String name;

    /**
     * The value of the parameter.
     */
    private java.lang.String value;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public PP() {
        // Unlike Property, a PP has no OID. Name and value start null and stay plain strings that
        // are never parsed here.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Returns the value of field 'name'.
     *
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this.name;
    }
    
    /**
     * Returns the value of field 'value'.
     *
     * @return the value of field 'Value'.
     */
    public java.lang.String getValue() {
        return this.value;
    }
    
    /**
     * Sets the value of field 'name'.
     *
     * @param name the value of field 'name'.
     */
    public void setName(
            java.lang.String name) {
        // The name is not checked, so a unit's PP list may hold several entries with the same or a
        // null name.
        this.name = name;
    }
    
    /**
     * Sets the value of field 'value'.
     *
     * @param value the value of field 'value'.
     */
    public void setValue(
            java.lang.String value) {
        this.value = value;
    }
}
