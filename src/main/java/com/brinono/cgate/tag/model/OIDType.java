package com.brinono.cgate.tag.model;

/**
 * The OID Type is the base of all elements of the tag database that can be
 * referred to by a unique object identifier (OID).
 */
public abstract class OIDType extends unnamed.TreeCopyable implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The unique object identifier of the element.
     */
    private java.lang.String oid;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public OIDType() {
        // The OID starts null. Nothing here assigns or checks it, so whether OIDs are unique
        // depends entirely on the callers of setOID.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Returns the value of field 'oid'.
     *
     * @return the value of field 'OID'.
     */
    public java.lang.String getOID() {
        return this.oid;
    }
    
    /**
     * Sets the value of field 'oid'.
     *
     * @param oid the value of field 'oid'.
     */
    public void setOID(
            java.lang.String oid) {
        // Any string, null included, is stored as given, with no format or uniqueness check.
        this.oid = oid;
    }
}
