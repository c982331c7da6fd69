package com.brinono.cgate.tag.model;

/**
 * This type contains all of the fields common to Views and elements
 * that can contain the core representational attributes of an object.
 */
public abstract class TaggedCBusEntityType extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/
	
    /**
     * Tag name with which to tag the object that is amended by this
     * Item.
     * 
     */
    private java.lang.String tagName;
    
    /**
     * The address of the object.
     * 
     */
    private java.lang.String address;
    
    /**
     * The description of the element.
     * 
     */
    private java.lang.String description;
    
    /**
     * The Display settings for the object.
     * 
     */
    private com.brinono.cgate.tag.model.Display display;
    
    /**
     * List of locations associated with an object
     * 
     */
    private java.util.List locationReferenceList;
    
    /**
     * Custom properties of an object
     * 
     */
    private com.brinono.cgate.tag.model.CustomProperties customProperties;
    
    
    // ----------------/
    // - Constructors -/
    // ----------------/
	
    public TaggedCBusEntityType() {
        // The class is abstract, so this runs only through a subclass constructor; it ensures the
        // location list is never null.
        super();
        // Only the location list is created; display and customProperties start as null.
        this.locationReferenceList = new java.util.ArrayList();
    }
    
    // -----------/
    // - Methods -/
    // -----------/
	
    /**
     * Method addLocationReference
     * 
     * 
     * 
     * @param vLocationReference
     */
    public void addLocationReference(
            com.brinono.cgate.tag.model.LocationReference vLocationReference)
            throws java.lang.IndexOutOfBoundsException {
        // Duplicates and null references are accepted without checks.
        this.locationReferenceList.add(vLocationReference);
    }
    
    /**
     * Method addLocationReference
     * 
     * 
     * 
     * @param index
     * @param vLocationReference
     */
    public void addLocationReference(
            int index,
            com.brinono.cgate.tag.model.LocationReference vLocationReference)
            throws java.lang.IndexOutOfBoundsException {
        // Indexes from 0 to size() are allowed; other values throw from ArrayList.
        this.locationReferenceList.add(index, vLocationReference);
    }
    
    /**
     * Method enumerateLocationReference
     * 
     * 
     * 
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.LocationReference elements
     */
    public java.util.Enumeration enumerateLocationReference(
    ) {
        // The enumeration is over the live list, and changing the list while enumerating can fail.
        return java.util.Collections.enumeration(this.locationReferenceList);
    }
    
    /**
     * Returns the value of field 'address'. The field 'address' has
     * the following description: The address of the object.
     * 
     * 
     * 
     * @return the value of field 'Address'.
     */
    public java.lang.String getAddress() {
        return this.address;
    }
    
    /**
     * Returns the value of field 'customProperties'. The field
     * 'customProperties' has the following description: Custom
     * properties of an object
     * 
     * 
     * 
     * @return the value of field 'CustomProperties'.
     */
    public com.brinono.cgate.tag.model.CustomProperties getCustomProperties() {
        // May be null when the object has no custom properties.
        return this.customProperties;
    }
    
    /**
     * Returns the value of field 'description'. The field 'description'
     * has the following description: The description of the element.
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
     * the following description: The Display settings for the object.
     * 
     * 
     * 
     * @return the value of field 'Display'.
     */
    public com.brinono.cgate.tag.model.Display getDisplay() {
        return this.display;
    }
    
    /**
     * Method getLocationReference
     * 
     * 
     * 
     * @param index
     */
    public com.brinono.cgate.tag.model.LocationReference getLocationReference(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.locationReferenceList.size()) {
            // For an empty list the message reads "[0..-1]".
            throw new IndexOutOfBoundsException(
                    "getLocationReference: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.locationReferenceList.size() - 1)
                    + "]");
        }
        
        // Returns the stored reference, not a copy.
        return (com.brinono.cgate.tag.model.LocationReference) locationReferenceList
                .get(index);
    }
    
    /**
     * Method getLocationReference
     * 
     * 
     * 
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.LocationReference[] getLocationReference(
    ) {
        // The returned array is a new snapshot; changing it does not change the list.
        com.brinono.cgate.tag.model.LocationReference[] array = new com.brinono.cgate.tag.model.LocationReference[0];
        return (com.brinono.cgate.tag.model.LocationReference[]) locationReferenceList
                .toArray(array);
    }
    
    /**
     * Method getLocationReferenceCount
     * 
     * 
     * 
     * @return the size of this collection
     */
    public int getLocationReferenceCount(
    ) {
        // This is 0 for a new object, never a null list.
        return this.locationReferenceList.size();
    }
    
    /**
     * Returns the value of field 'tagName'. The field 'tagName' has
     * the following description: Tag name with which to tag the
     * object that is amended by this Item.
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
            // Subclasses can override validate, and the override is the one called here.
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }
    
    /**
     * Method iterateLocationReference
     * 
     * 
     * 
     * @return an Iterator over all
     * com.brinono.cgate.tag.model.LocationReference elements
     */
    public java.util.Iterator iterateLocationReference(
    ) {
        // Removing through this iterator removes from the object's own list.
        return this.locationReferenceList.iterator();
    }
    
    /**
     * Method removeAllLocationReference
     * 
     * 
     */
    public void removeAllLocationReference(
    ) {
        // Clears in place, so iterators obtained earlier become invalid.
        this.locationReferenceList.clear();
    }
    
    /**
     * Method removeLocationReference
     * 
     * 
     * 
     * @param vLocationReference
     */
    public boolean removeLocationReference(
            com.brinono.cgate.tag.model.LocationReference vLocationReference) {
        // Matches with equals(), removes only the first match, and returns false if nothing
        // matched.
        boolean removed = locationReferenceList.remove(vLocationReference);
        return removed;
    }
    
    /**
     * Method removeLocationReferenceAt
     * 
     * 
     * 
     * @param index
     */
    public com.brinono.cgate.tag.model.LocationReference removeLocationReferenceAt(
            int index) {
        // An invalid index throws the plain ArrayList exception, with no range message.
        java.lang.Object obj = locationReferenceList.remove(index);
        return (com.brinono.cgate.tag.model.LocationReference) obj;
    }
    
    /**
     * Sets the value of field 'address'. The field 'address' has the
     * following description: The address of the object.
     * 
     * 
     * @param address the value of field 'address'.
     */
    public void setAddress(
            java.lang.String address) {
        // The address string is not parsed or checked here.
        this.address = address;
    }
    
    /**
     * Sets the value of field 'customProperties'. The field
     * 'customProperties' has the following description: Custom
     * properties of an object
     * 
     * 
     * @param customProperties the value of field 'customProperties'.
     */
    public void setCustomProperties(
            com.brinono.cgate.tag.model.CustomProperties customProperties) {
        this.customProperties = customProperties;
    }
    
    /**
     * Sets the value of field 'description'. The field 'description'
     * has the following description: The description of the element.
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
     * following description: The Display settings for the object.
     * 
     * 
     * @param display the value of field 'display'.
     */
    public void setDisplay(
            com.brinono.cgate.tag.model.Display display) {
        this.display = display;
    }
    
    /**
     * Method setLocationReference
     * 
     * 
     * 
     * @param index
     * @param vLocationReference
     */
    public void setLocationReference(
            int index,
            com.brinono.cgate.tag.model.LocationReference vLocationReference)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.locationReferenceList.size()) {
            // Unlike add, index size() is rejected here.
            throw new IndexOutOfBoundsException(
                    "setLocationReference: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.locationReferenceList.size() - 1)
                    + "]");
        }
        
        // Replaces in place; the count does not change.
        this.locationReferenceList.set(index, vLocationReference);
    }
    
    /**
     * Method setLocationReference
     * 
     * 
     * 
     * @param locationReferenceArray
     */
    public void setLocationReference(
            com.brinono.cgate.tag.model.LocationReference[] locationReferenceArray) {
        //-- copy array
        locationReferenceList.clear();
        
        // The list was already cleared, so a null array leaves it empty before throwing.
        for (int i = 0; i < locationReferenceArray.length; i++) {
            // Elements are copied by reference, and null entries are kept.
            this.locationReferenceList.add(locationReferenceArray[i]);
        }
    }
    
    /**
     * Sets the value of field 'tagName'. The field 'tagName' has the
     * following description: Tag name with which to tag the object
     * that is amended by this Item.
     * 
     * 
     * @param tagName the value of field 'tagName'.
     */
    public void setTagName(
            java.lang.String tagName) {
        this.tagName = tagName;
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
        // Because the class is abstract, this check is reached only for a concrete subclass
        // instance.
        validator.validate(this);
    }
}
