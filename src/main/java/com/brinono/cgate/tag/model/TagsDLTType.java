package com.brinono.cgate.tag.model;

/**
 * The Tags Type holds a list of tags for the 3D interface.
 */
public class TagsDLTType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The tags.
     */
    private java.util.List tagDLTList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public TagsDLTType() {
        super();
        // The list is created eagerly, so a new instance holds an empty list and the methods below
        // never meet null.
        this.tagDLTList = new java.util.ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Adds a TagDLT at the end of the list.
     *
     * @param vTagDLT the TagDLT to add
     */
    public void addTagDLT(
            com.brinono.cgate.tag.model.TagDLT vTagDLT) {
        this.tagDLTList.add(vTagDLT);
    }
    
    /**
     * Method enumerateTagDLT
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.TagDLT elements
     */
    public java.util.Enumeration enumerateTagDLT(
    ) {
        // Walks the live list. Changing the list during use makes nextElement throw
        // ConcurrentModificationException.
        return java.util.Collections.enumeration(this.tagDLTList);
    }
    
    /**
     * Method getTagDLT
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.TagDLT[] getTagDLT(
    ) {
        com.brinono.cgate.tag.model.TagDLT[] array = new com.brinono.cgate.tag.model.TagDLT[0];
        // Returns a new TagDLT[] of the exact size on every call. An empty list yields a
        // zero-length array, never null.
        return (com.brinono.cgate.tag.model.TagDLT[]) tagDLTList.toArray(array);
    }
    
    /**
     * Method removeAllTagDLT
     */
    public void removeAllTagDLT(
    ) {
        this.tagDLTList.clear();
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param tagDLTArray
     */
    public void setTagDLT(
            com.brinono.cgate.tag.model.TagDLT[] tagDLTArray) {
        //-- copy array
        tagDLTList.clear();
        
        // The list is already cleared when the array is read. A null array therefore throws
        // NullPointerException and leaves no tags, and null entries are added as they are.
        for (int i = 0; i < tagDLTArray.length; i++) {
            this.tagDLTList.add(tagDLTArray[i]);
        }
    }
}
