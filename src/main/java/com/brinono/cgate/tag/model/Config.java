package com.brinono.cgate.tag.model;

/**
 * A Config element holds the configuration properties of one application.
 */
public class Config extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The application the properties belong to.
     */
    private java.lang.String application;

    /**
     * The configuration properties.
     */
    private java.util.List propertyList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Config() {
        super();
        // Only the property list is created; application stays null until setApplication is
        // called.
        this.propertyList = new java.util.ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Adds a Property at the end of the list.
     *
     * @param vProperty the Property to add
     */
    public void addProperty(
            com.brinono.cgate.tag.model.Property vProperty) {
        // Null and duplicate properties are accepted, since nothing here checks them.
        this.propertyList.add(vProperty);
    }
    
    /**
     * Method enumerateProperty
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Property elements
     */
    public java.util.Enumeration enumerateProperty(
    ) {
        // This enumerates the live list, so changing it while enumerating makes nextElement throw
        // ConcurrentModificationException.
        return java.util.Collections.enumeration(this.propertyList);
    }
    
    /**
     * Returns the value of field 'application'.
     *
     * @return the value of field 'Application'.
     */
    public java.lang.String getApplication() {
        return this.application;
    }
    
    /**
     * Method getProperty
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Property[] getProperty(
    ) {
        com.brinono.cgate.tag.model.Property[] array = new com.brinono.cgate.tag.model.Property[0];
        // This returns a new array, so changing the array does not change the property list.
        return (com.brinono.cgate.tag.model.Property[]) propertyList.toArray(array);
    }
    
    /**
     * Method removeAllProperty
     */
    public void removeAllProperty(
    ) {
        this.propertyList.clear();
    }
    
    /**
     * Sets the value of field 'application'.
     *
     * @param application the value of field 'application'.
     */
    public void setApplication(
            java.lang.String application) {
        this.application = application;
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param propertyArray
     */
    public void setProperty(
            com.brinono.cgate.tag.model.Property[] propertyArray) {
        //-- copy array
        propertyList.clear();
        
        // A null array throws NullPointerException after the clear, so the list ends up empty.
        for (int i = 0; i < propertyArray.length; i++) {
            this.propertyList.add(propertyArray[i]);
        }
    }
}
