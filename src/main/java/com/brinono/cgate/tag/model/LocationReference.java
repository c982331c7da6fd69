package com.brinono.cgate.tag.model;

/**
 * A Location Reference refers to a location by its identifier.
 */
public class LocationReference extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The identifier of the location referred to.
     */
    private long id;

    /**
     * Keeps track of state for field: id
     */
    private boolean hasId;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public LocationReference() {
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Returns the value of field 'id'.
     *
     * @return the value of field 'ID'.
     */
    public long getID() {
        // Returns 0 when no id was set; check hasID first to tell the two cases apart.
        return this.id;
    }
    
    /**
     * Method hasID
     *
     * @return true if the ID has been set
     */
    public boolean hasID() {
        return this.hasId;
    }
    
    /**
     * Sets the value of field 'id'.
     *
     * @param id the value of field 'id'.
     */
    public void setID(
            long id) {
        this.id = id;
        // hasId separates an id of 0 set on purpose from the default 0; nothing in this class
        // resets it once set.
        this.hasId = true;
    }
}
