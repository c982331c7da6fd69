package com.brinono.cgate.tag.model;

/**
 * The Location Type describes a location with its identifier, name and the
 * locations it contains.
 */
public class LocationType extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The identifier of the location.
     */
    private long id;

    /**
     * Keeps track of state for field: id
     */
    private boolean hasId;

    /**
     * The tag name of the location.
     */
    private java.lang.String tagName;

    /**
     * The description of the location.
     */
    private java.lang.String description;

    /**
     * The locations within this location.
     */
    private java.util.List locationList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public LocationType() {
        // Location extends this class and this class lists Location, so locations nest to whatever
        // depth the caller builds.
        super();
        this.locationList = new java.util.ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Adds a Location at the end of the list.
     *
     * @param vLocation the Location to add
     */
    public void addLocation(
            com.brinono.cgate.tag.model.Location vLocation) {
        // Appends without checks; null and duplicate entries are kept as given, in order of
        // addition.
        this.locationList.add(vLocation);
    }
    
    /**
     * Method enumerateLocation
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Location elements
     */
    public java.util.Enumeration enumerateLocation(
    ) {
        return java.util.Collections.enumeration(this.locationList);
    }
    
    /**
     * Returns the value of field 'description'.
     *
     * @return the value of field 'Description'.
     */
    public java.lang.String getDescription() {
        return this.description;
    }
    
    /**
     * Returns the value of field 'id'.
     *
     * @return the value of field 'ID'.
     */
    public long getID() {
        // Gives 0 when no id was set; use hasID to tell an unset id from 0.
        return this.id;
    }
    
    /**
     * Method getLocation
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Location[] getLocation(
    ) {
        com.brinono.cgate.tag.model.Location[] array = new com.brinono.cgate.tag.model.Location[0];
        // Returns the direct children only, as a new array; grandchildren stay inside each child's
        // own list.
        return (com.brinono.cgate.tag.model.Location[]) locationList.toArray(array);
    }
    
    /**
     * Returns the value of field 'tagName'.
     *
     * @return the value of field 'TagName'.
     */
    public java.lang.String getTagName() {
        return this.tagName;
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
     * Method removeAllLocation
     */
    public void removeAllLocation(
    ) {
        // Removes direct children only; the removed locations keep their own lists.
        this.locationList.clear();
    }
    
    /**
     * Sets the value of field 'description'.
     *
     * @param description the value of field 'description'.
     */
    public void setDescription(
            java.lang.String description) {
        this.description = description;
    }
    
    /**
     * Sets the value of field 'id'.
     *
     * @param id the value of field 'id'.
     */
    public void setID(
            long id) {
        this.id = id;
        // The flag is set together with the value so hasID can tell an id of 0 from no id; no
        // method here clears it.
        this.hasId = true;
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param locationArray
     */
    public void setLocation(
            com.brinono.cgate.tag.model.Location[] locationArray) {
        //-- copy array
        locationList.clear();
        
        // Clearing first makes this a full replacement; a null array throws NullPointerException
        // after the children are already removed.
        for (int i = 0; i < locationArray.length; i++) {
            this.locationList.add(locationArray[i]);
        }
    }
    
    /**
     * Sets the value of field 'tagName'.
     *
     * @param tagName the value of field 'tagName'.
     */
    public void setTagName(
            java.lang.String tagName) {
        this.tagName = tagName;
    }
}
