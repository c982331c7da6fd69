package com.brinono.cgate.tag.model;

/**
 * A Location Tree holds a tree of locations.
 */
public class LocationTree extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The top locations of the tree.
     */
    private java.util.List locationList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public LocationTree() {
        super();
        // The list starts empty, never null, so an empty tree simply has zero top locations.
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
        // Only top locations live here; deeper ones sit in each Location's own list. Null and
        // duplicates are appended as given.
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
     * Method getLocation
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Location[] getLocation(
    ) {
        com.brinono.cgate.tag.model.Location[] array = new com.brinono.cgate.tag.model.Location[0];
        // Returns a fresh array on each call; changing it does not change the tree.
        return (com.brinono.cgate.tag.model.Location[]) locationList.toArray(array);
    }
    
    /**
     * Method removeAllLocation
     */
    public void removeAllLocation(
    ) {
        this.locationList.clear();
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
        
        // The list is cleared before the array is read; a null array throws NullPointerException
        // and leaves the tree empty.
        for (int i = 0; i < locationArray.length; i++) {
            this.locationList.add(locationArray[i]);
        }
    }
}
