package com.brinono.cgate.tag.model;

/**
 * The Scene element contains a collection of lighting parameters.
 * This object is made up of a collection of Scene Items which
 * together form the complete Scene.
 */
public class SceneType extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {
	
    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/
	
    /**
     * The Tag Name identifies the Scene.
     * 
     */
    private java.lang.String tagName;
    
    /**
     * Description set the description of the Scene.
     * 
     */
    private java.lang.String description;
    
    /**
     * Scene Display settings
     * 
     */
    private com.brinono.cgate.tag.model.Display display;
    
    /**
     * This trigger starts the display of the lighting effects.
     * 
     */
    private java.util.List playTriggerList;
    
    /**
     * This trigger starts recording the lighting effects.
     * 
     */
    private java.util.List recordTriggerList;
    
    /**
     * A collection of Scene items which represent the Scene.
     * 
     */
    private java.util.List sceneItemList;
    
    
    // ----------------/
    // - Constructors -/
    // ----------------/
	
    public SceneType() {
        // The three lists are created here so getters, adders and counts never see null; the count
        // of a new scene is 0.
        super();
        // The list is untyped, so a non-PlayTrigger object stored through it fails only at the
        // cast in the getter.
        this.playTriggerList = new java.util.ArrayList();
        this.recordTriggerList = new java.util.ArrayList();
        this.sceneItemList = new java.util.ArrayList();
    }
    
    // -----------/
    // - Methods -/
    // -----------/
	
    /**
     * Method addPlayTrigger
     * 
     * 
     * 
     * @param vPlayTrigger
     */
    public void addPlayTrigger(
            com.brinono.cgate.tag.model.PlayTrigger vPlayTrigger)
            throws java.lang.IndexOutOfBoundsException {
        // Duplicates and null are accepted; the list keeps them in insertion order.
        this.playTriggerList.add(vPlayTrigger);
    }
    
    /**
     * Method addPlayTrigger
     * 
     * 
     * 
     * @param index
     * @param vPlayTrigger
     */
    public void addPlayTrigger(
            int index,
            com.brinono.cgate.tag.model.PlayTrigger vPlayTrigger)
            throws java.lang.IndexOutOfBoundsException {
        // An index of size() appends; anything outside 0..size() throws IndexOutOfBoundsException
        // from ArrayList.
        this.playTriggerList.add(index, vPlayTrigger);
    }
    
    /**
     * Method addRecordTrigger
     * 
     * 
     * 
     * @param vRecordTrigger
     */
    public void addRecordTrigger(
            com.brinono.cgate.tag.model.RecordTrigger vRecordTrigger)
            throws java.lang.IndexOutOfBoundsException {
        this.recordTriggerList.add(vRecordTrigger);
    }
    
    /**
     * Method addRecordTrigger
     * 
     * 
     * 
     * @param index
     * @param vRecordTrigger
     */
    public void addRecordTrigger(
            int index,
            com.brinono.cgate.tag.model.RecordTrigger vRecordTrigger)
            throws java.lang.IndexOutOfBoundsException {
        this.recordTriggerList.add(index, vRecordTrigger);
    }
    
    /**
     * Method addSceneItem
     * 
     * 
     * 
     * @param vSceneItem
     */
    public void addSceneItem(
            com.brinono.cgate.tag.model.SceneItem vSceneItem)
            throws java.lang.IndexOutOfBoundsException {
        // The item itself is stored, not a copy, so later changes to it appear in the scene.
        this.sceneItemList.add(vSceneItem);
    }
    
    /**
     * Method addSceneItem
     * 
     * 
     * 
     * @param index
     * @param vSceneItem
     */
    public void addSceneItem(
            int index,
            com.brinono.cgate.tag.model.SceneItem vSceneItem)
            throws java.lang.IndexOutOfBoundsException {
        // Items at and after the index move up by one; for example inserting at 1 into a list of
        // three gives four, with the old item 1 now at 2.
        this.sceneItemList.add(index, vSceneItem);
    }
    
    /**
     * Method enumeratePlayTrigger
     * 
     * 
     * 
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.PlayTrigger elements
     */
    public java.util.Enumeration enumeratePlayTrigger(
    ) {
        // The enumeration reads the live list; changing the list during the walk can cause a
        // concurrent modification failure.
        return java.util.Collections.enumeration(this.playTriggerList);
    }
    
    /**
     * Method enumerateRecordTrigger
     * 
     * 
     * 
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.RecordTrigger elements
     */
    public java.util.Enumeration enumerateRecordTrigger(
    ) {
        return java.util.Collections.enumeration(this.recordTriggerList);
    }
    
    /**
     * Method enumerateSceneItem
     * 
     * 
     * 
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.SceneItem elements
     */
    public java.util.Enumeration enumerateSceneItem(
    ) {
        return java.util.Collections.enumeration(this.sceneItemList);
    }
    
    /**
     * Returns the value of field 'description'. The field 'description'
     * has the following description: Description set the description
     * of the Scene.
     * 
     * 
     * 
     * @return the value of field 'Description'.
     */
    public java.lang.String getDescription() {
        return this.description;
    }
    
    /**
     * Returns the value of field 'display'. The field 'display' has
     * the following description: Scene Display settings
     * 
     * 
     * 
     * @return the value of field 'Display'.
     */
    public com.brinono.cgate.tag.model.Display getDisplay() {
        return this.display;
    }
    
    /**
     * Method getPlayTrigger
     * 
     * 
     * 
     * @param index
     */
    public com.brinono.cgate.tag.model.PlayTrigger getPlayTrigger(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.playTriggerList.size()) {
            // The message shows the valid range; for an empty list it reads "[0..-1]", meaning no
            // index is valid.
            throw new IndexOutOfBoundsException(
                    "getPlayTrigger: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.playTriggerList.size() - 1)
                    + "]");
        }
        
        // The bounds check above makes this get unable to fail for an out-of-range index.
        return (com.brinono.cgate.tag.model.PlayTrigger) playTriggerList
                .get(index);
    }
    
    /**
     * Method getPlayTrigger
     * 
     * 
     * 
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.PlayTrigger[] getPlayTrigger(
    ) {
        // toArray with a zero-length array creates a new array of the correct type, so changing
        // the returned array leaves the list untouched.
        com.brinono.cgate.tag.model.PlayTrigger[] array = new com.brinono.cgate.tag.model.PlayTrigger[0];
        return (com.brinono.cgate.tag.model.PlayTrigger[]) playTriggerList
                .toArray(array);
    }
    
    /**
     * Method getPlayTriggerCount
     * 
     * 
     * 
     * @return the size of this collection
     */
    public int getPlayTriggerCount(
    ) {
        return this.playTriggerList.size();
    }
    
    /**
     * Method getRecordTrigger
     * 
     * 
     * 
     * @param index
     */
    public com.brinono.cgate.tag.model.RecordTrigger getRecordTrigger(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.recordTriggerList.size()) {
            throw new IndexOutOfBoundsException(
                    "getRecordTrigger: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.recordTriggerList.size() - 1)
                    + "]");
        }
        
        // The cast succeeds only if every stored element is a RecordTrigger, because the list has
        // no type parameter.
        return (com.brinono.cgate.tag.model.RecordTrigger) recordTriggerList
                .get(index);
    }
    
    /**
     * Method getRecordTrigger
     * 
     * 
     * 
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.RecordTrigger[] getRecordTrigger(
    ) {
        com.brinono.cgate.tag.model.RecordTrigger[] array = new com.brinono.cgate.tag.model.RecordTrigger[0];
        return (com.brinono.cgate.tag.model.RecordTrigger[]) recordTriggerList
                .toArray(array);
    }
    
    /**
     * Method getRecordTriggerCount
     * 
     * 
     * 
     * @return the size of this collection
     */
    public int getRecordTriggerCount(
    ) {
        return this.recordTriggerList.size();
    }
    
    /**
     * Method getSceneItem
     * 
     * 
     * 
     * @param index
     */
    public com.brinono.cgate.tag.model.SceneItem getSceneItem(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.sceneItemList.size()) {
            // This is checked explicitly so the message names the method and the valid range.
            throw new IndexOutOfBoundsException(
                    "getSceneItem: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.sceneItemList.size() - 1)
                    + "]");
        }
        
        // The live SceneItem is returned, not a copy, so changes to it change the scene.
        return (com.brinono.cgate.tag.model.SceneItem) sceneItemList.get(index);
    }
    
    /**
     * Method getSceneItem
     * 
     * 
     * 
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.SceneItem[] getSceneItem(
    ) {
        // For an empty scene this returns an empty array, never null.
        com.brinono.cgate.tag.model.SceneItem[] array = new com.brinono.cgate.tag.model.SceneItem[0];
        return (com.brinono.cgate.tag.model.SceneItem[]) sceneItemList
                .toArray(array);
    }
    
    /**
     * Method getSceneItemCount
     * 
     * 
     * 
     * @return the size of this collection
     */
    public int getSceneItemCount(
    ) {
        return this.sceneItemList.size();
    }
    
    /**
     * Returns the value of field 'tagName'. The field 'tagName' has
     * the following description: The Tag Name identifies the Scene.
     * 
     * 
     * 
     * @return the value of field 'TagName'.
     */
    public java.lang.String getTagName() {
        return this.tagName;
    }
    
    /**
     * Method isValid
     * 
     * 
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }
    
    /**
     * Method iteratePlayTrigger
     * 
     * 
     * 
     * @return an Iterator over all
     * com.brinono.cgate.tag.model.PlayTrigger elements
     */
    public java.util.Iterator iteratePlayTrigger(
    ) {
        // remove() on this iterator changes the scene's own list directly.
        return this.playTriggerList.iterator();
    }
    
    /**
     * Method iterateRecordTrigger
     * 
     * 
     * 
     * @return an Iterator over all
     * com.brinono.cgate.tag.model.RecordTrigger elements
     */
    public java.util.Iterator iterateRecordTrigger(
    ) {
        return this.recordTriggerList.iterator();
    }
    
    /**
     * Method iterateSceneItem
     * 
     * 
     * 
     * @return an Iterator over all
     * com.brinono.cgate.tag.model.SceneItem elements
     */
    public java.util.Iterator iterateSceneItem(
    ) {
        // The iterator is over the live list; adding items during iteration makes the next call
        // fail.
        return this.sceneItemList.iterator();
    }
    
    /**
     * Method marshal
     * 
     * 
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }
    
    /**
     * Method marshal
     * 
     * 
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }
    
    /**
     * Method removeAllPlayTrigger
     * 
     * 
     */
    public void removeAllPlayTrigger(
    ) {
        // Clearing reuses the same list object, so iterators obtained earlier become invalid.
        this.playTriggerList.clear();
    }
    
    /**
     * Method removeAllRecordTrigger
     * 
     * 
     */
    public void removeAllRecordTrigger(
    ) {
        this.recordTriggerList.clear();
    }
    
    /**
     * Method removeAllSceneItem
     * 
     * 
     */
    public void removeAllSceneItem(
    ) {
        this.sceneItemList.clear();
    }
    
    /**
     * Method removePlayTrigger
     * 
     * 
     * 
     * @param vPlayTrigger
     */
    public boolean removePlayTrigger(
            com.brinono.cgate.tag.model.PlayTrigger vPlayTrigger) {
        // Removal uses equals(), which is identity unless the element class overrides it; only the
        // first match is removed.
        boolean removed = playTriggerList.remove(vPlayTrigger);
        return removed;
    }
    
    /**
     * Method removePlayTriggerAt
     * 
     * 
     * 
     * @param index
     */
    public com.brinono.cgate.tag.model.PlayTrigger removePlayTriggerAt(
            int index) {
        // This has no explicit bounds check, so ArrayList's own IndexOutOfBoundsException, without
        // the range message, is what callers see.
        java.lang.Object obj = playTriggerList.remove(index);
        return (com.brinono.cgate.tag.model.PlayTrigger) obj;
    }
    
    /**
     * Method removeRecordTrigger
     * 
     * 
     * 
     * @param vRecordTrigger
     */
    public boolean removeRecordTrigger(
            com.brinono.cgate.tag.model.RecordTrigger vRecordTrigger) {
        boolean removed = recordTriggerList.remove(vRecordTrigger);
        return removed;
    }
    
    /**
     * Method removeRecordTriggerAt
     * 
     * 
     * 
     * @param index
     */
    public com.brinono.cgate.tag.model.RecordTrigger removeRecordTriggerAt(
            int index) {
        java.lang.Object obj = recordTriggerList.remove(index);
        return (com.brinono.cgate.tag.model.RecordTrigger) obj;
    }
    
    /**
     * Method removeSceneItem
     * 
     * 
     * 
     * @param vSceneItem
     */
    public boolean removeSceneItem(
            com.brinono.cgate.tag.model.SceneItem vSceneItem) {
        // Returns false, with no exception, when the item is not present.
        boolean removed = sceneItemList.remove(vSceneItem);
        return removed;
    }
    
    /**
     * Method removeSceneItemAt
     * 
     * 
     * 
     * @param index
     */
    public com.brinono.cgate.tag.model.SceneItem removeSceneItemAt(
            int index) {
        // Later items move down by one, so removing several by index must run from high index to
        // low.
        java.lang.Object obj = sceneItemList.remove(index);
        return (com.brinono.cgate.tag.model.SceneItem) obj;
    }
    
    /**
     * Sets the value of field 'description'. The field 'description'
     * has the following description: Description set the description
     * of the Scene.
     * 
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(
            java.lang.String description) {
        this.description = description;
    }
    
    /**
     * Sets the value of field 'display'. The field 'display' has the
     * following description: Scene Display settings
     * 
     * 
     * @param display the value of field 'display'.
     */
    public void setDisplay(
            com.brinono.cgate.tag.model.Display display) {
        this.display = display;
    }
    
    /**
     * Method setPlayTrigger
     * 
     * 
     * 
     * @param index
     * @param vPlayTrigger
     */
    public void setPlayTrigger(
            int index,
            com.brinono.cgate.tag.model.PlayTrigger vPlayTrigger)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.playTriggerList.size()) {
            // set cannot append, so index size() is rejected even though the add method accepts
            // it.
            throw new IndexOutOfBoundsException(
                    "setPlayTrigger: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.playTriggerList.size() - 1)
                    + "]");
        }
        
        // Replaces the element in place; the list size does not change.
        this.playTriggerList.set(index, vPlayTrigger);
    }
    
    /**
     * Method setPlayTrigger
     * 
     * 
     * 
     * @param playTriggerArray
     */
    public void setPlayTrigger(
            com.brinono.cgate.tag.model.PlayTrigger[] playTriggerArray) {
        //-- copy array
        playTriggerList.clear();
        
        // The list is cleared before copying, so a null array throws after the old triggers are
        // already gone.
        for (int i = 0; i < playTriggerArray.length; i++) {
            // Array elements are copied one by one by reference; nulls in the array become null
            // list entries.
            this.playTriggerList.add(playTriggerArray[i]);
        }
    }
    
    /**
     * Method setRecordTrigger
     * 
     * 
     * 
     * @param index
     * @param vRecordTrigger
     */
    public void setRecordTrigger(
            int index,
            com.brinono.cgate.tag.model.RecordTrigger vRecordTrigger)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.recordTriggerList.size()) {
            throw new IndexOutOfBoundsException(
                    "setRecordTrigger: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.recordTriggerList.size() - 1)
                    + "]");
        }
        
        this.recordTriggerList.set(index, vRecordTrigger);
    }
    
    /**
     * Method setRecordTrigger
     * 
     * 
     * 
     * @param recordTriggerArray
     */
    public void setRecordTrigger(
            com.brinono.cgate.tag.model.RecordTrigger[] recordTriggerArray) {
        //-- copy array
        recordTriggerList.clear();
        
        // An empty array leaves the list empty, removing all record triggers.
        for (int i = 0; i < recordTriggerArray.length; i++) {
            this.recordTriggerList.add(recordTriggerArray[i]);
        }
    }
    
    /**
     * Method setSceneItem
     * 
     * 
     * 
     * @param index
     * @param vSceneItem
     */
    public void setSceneItem(
            int index,
            com.brinono.cgate.tag.model.SceneItem vSceneItem)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.sceneItemList.size()) {
            throw new IndexOutOfBoundsException(
                    "setSceneItem: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.sceneItemList.size() - 1)
                    + "]");
        }
        
        this.sceneItemList.set(index, vSceneItem);
    }
    
    /**
     * Method setSceneItem
     * 
     * 
     * 
     * @param sceneItemArray
     */
    public void setSceneItem(
            com.brinono.cgate.tag.model.SceneItem[] sceneItemArray) {
        //-- copy array
        sceneItemList.clear();
        
        // The caller's array is not kept, so later changes to it do not affect this scene.
        for (int i = 0; i < sceneItemArray.length; i++) {
            this.sceneItemList.add(sceneItemArray[i]);
        }
    }
    
    /**
     * Sets the value of field 'tagName'. The field 'tagName' has the
     * following description: The Tag Name identifies the Scene.
     * 
     * 
     * @param tagName the value of field 'tagName'.
     */
    public void setTagName(
            java.lang.String tagName) {
        // The tag name is not checked for uniqueness here.
        this.tagName = tagName;
    }
    
    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     */
    public static com.brinono.cgate.tag.model.SceneType unmarshal(
            java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Castor fills the lists by calling the add methods, so the lists must already exist from
        // the constructor.
        return (com.brinono.cgate.tag.model.SceneType) org.exolab.castor.xml.Unmarshaller
                .unmarshal(com.brinono.cgate.tag.model.SceneType.class,
                        reader);
    }
    
    /**
     * Method validate
     * 
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this object is an
     *         invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Checks the schema rules for this type, including limits on how many elements the lists
        // may hold.
        validator.validate(this);
    }
}
