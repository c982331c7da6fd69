package com.brinono.cgate.tag.model;

/**
 * A Property is a name and value pair.
 */
public class Property extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The name of the property.
     */
    private java.lang.String name;

    /**
     * The value of the property.
     */
    private java.lang.String value;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Property() {
        // Unlike PP, a Property carries an OID from OIDType. Name and value start null and are
        // stored as the strings given.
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
        // The name is not checked, so null, empty and repeated names are all stored as given.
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
