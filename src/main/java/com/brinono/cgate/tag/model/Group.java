package com.brinono.cgate.tag.model;

/**
 * The Group element describes a group address of an application.
 */
public class Group extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * Whether the group is an area.
     */
    private boolean area;

    /**
     * Whether the group is a phantom group.
     */
    private boolean phantom;

    /**
     * Named levels of the group.
     */
    private java.util.List levelList;

    /**
     * Tags of the group for the 3D interface.
     */
    private com.brinono.cgate.tag.model.TagsDLT tagsDLT;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Group() {
        super();
        // Only the level list is created; area and phantom start false, and tagsDLT starts null.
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
        // Null and duplicate levels are accepted, since nothing here checks them.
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
        // This enumerates the live list, so changing the levels while enumerating makes
        // nextElement throw ConcurrentModificationException.
        return java.util.Collections.enumeration(this.levelList);
    }
    
    /**
     * Returns the value of field 'area'.
     *
     * @return the value of field 'Area'.
     */
    public boolean getArea() {
        return this.area;
    }
    
    /**
     * Method getLevel
     *
     * @param index
     * @return the Level at the given index
     */
    public com.brinono.cgate.tag.model.Level getLevel(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.levelList.size()) {
            // The message shows the valid range; for example index 3 with 3 levels gives [0..2],
            // and an empty list gives [0..-1].
            throw new IndexOutOfBoundsException(
                    "getLevel: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.levelList.size() - 1)
                    + "]");
        }
        
        return (com.brinono.cgate.tag.model.Level) levelList.get(index);
    }
    
    /**
     * Method getLevel
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Level[] getLevel(
    ) {
        // This returns a new array, so changing the array does not change the group's levels.
        com.brinono.cgate.tag.model.Level[] array = new com.brinono.cgate.tag.model.Level[0];
        return (com.brinono.cgate.tag.model.Level[]) levelList.toArray(array);
    }
    
    /**
     * Returns the value of field 'phantom'.
     *
     * @return the value of field 'Phantom'.
     */
    public boolean getPhantom() {
        return this.phantom;
    }
    
    /**
     * Returns the value of field 'tagsDLT'.
     *
     * @return the value of field 'TagsDLT'.
     */
    public com.brinono.cgate.tag.model.TagsDLT getTagsDLT() {
        // This is null until setTagsDLT is called, so callers must check before use.
        return this.tagsDLT;
    }
    
    /**
     * Method removeAllLevel
     */
    public void removeAllLevel(
    ) {
        this.levelList.clear();
    }
    
    /**
     * Sets the value of field 'area'.
     *
     * @param area the value of field 'area'.
     */
    public void setArea(
            boolean area) {
        this.area = area;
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
        
        // A null array throws NullPointerException after the clear, so the group is left with no
        // levels.
        for (int i = 0; i < levelArray.length; i++) {
            this.levelList.add(levelArray[i]);
        }
    }
    
    /**
     * Sets the value of field 'phantom'.
     *
     * @param phantom the value of field 'phantom'.
     */
    public void setPhantom(
            boolean phantom) {
        this.phantom = phantom;
    }
    
    /**
     * Sets the value of field 'tagsDLT'.
     *
     * @param tagsDLT the value of field 'tagsDLT'.
     */
    public void setTagsDLT(
            com.brinono.cgate.tag.model.TagsDLT tagsDLT) {
        // The object is stored by reference, so later changes to it show through getTagsDLT.
        this.tagsDLT = tagsDLT;
    }
}
