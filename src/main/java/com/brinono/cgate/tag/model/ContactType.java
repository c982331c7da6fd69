package com.brinono.cgate.tag.model;

/**
 * The Contact Type names a person or company involved with an installation.
 */
public class ContactType extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * Name of the contact.
     */
    private java.lang.String name;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public ContactType() {
        // Name stays null until setName is called; nothing here requires one.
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
     * Sets the value of field 'name'.
     *
     * @param name the value of field 'name'.
     */
    public void setName(
            java.lang.String name) {
        // Null and empty names are stored as given, since nothing here checks them.
        this.name = name;
    }
}
