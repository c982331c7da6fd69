package com.brinono.cgate.tag.model;

/**
 * The Network Variable Type describes a network variable with its named
 * levels.
 */
public class NetVarType extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * Named levels of the network variable.
     */
    private java.util.List levelList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public NetVarType() {
        super();
        // The level list starts empty, never null, so a network variable may have no named levels.
        this.levelList = new java.util.ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Adds a Level at the end of the list.
     *
     * @param vLevel the Level to add
     */
    public void addLevel(
            com.brinono.cgate.tag.model.Level vLevel) {
        // Order of addition is kept; null and duplicate levels are not rejected.
        this.levelList.add(vLevel);
    }
    
    /**
     * Method enumerateLevel
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Level elements
     */
    public java.util.Enumeration enumerateLevel(
    ) {
        return java.util.Collections.enumeration(this.levelList);
    }
    
    /**
     * Method getLevel
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Level[] getLevel(
    ) {
        com.brinono.cgate.tag.model.Level[] array = new com.brinono.cgate.tag.model.Level[0];
        // Returns a new array on each call; an empty list yields a zero-length array.
        return (com.brinono.cgate.tag.model.Level[]) levelList.toArray(array);
    }
    
    /**
     * Method removeAllLevel
     */
    public void removeAllLevel(
    ) {
        this.levelList.clear();
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param levelArray
     */
    public void setLevel(
            com.brinono.cgate.tag.model.Level[] levelArray) {
        //-- copy array
        levelList.clear();
        
        // The list is cleared before the array is read, so a null array throws after all levels
        // are already gone.
        for (int i = 0; i < levelArray.length; i++) {
            this.levelList.add(levelArray[i]);
        }
    }
}
