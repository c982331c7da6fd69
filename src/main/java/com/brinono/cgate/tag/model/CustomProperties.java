package com.brinono.cgate.tag.model;

/**
 * The Custom Properties element holds custom properties of an object.
 */
public class CustomProperties extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The custom properties.
     */
    private java.util.List propertyList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public CustomProperties() {
        super();
        // The list starts empty, never null; unlike Config, there is no enumeration method here.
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
        this.propertyList.add(vProperty);
    }
    
    /**
     * Method getProperty
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Property[] getProperty(
    ) {
        com.brinono.cgate.tag.model.Property[] array = new com.brinono.cgate.tag.model.Property[0];
        // This returns a new array, so changing the array does not change the stored properties.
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
