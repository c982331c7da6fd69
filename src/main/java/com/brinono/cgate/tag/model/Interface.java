package com.brinono.cgate.tag.model;

/**
 * The Interface element describes how a network is reached: the interface
 * type, its address and further properties.
 */
public class Interface extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The type of the interface.
     */
    private java.lang.String interfaceType;

    /**
     * The address of the interface.
     */
    private java.lang.String interfaceAddress;

    /**
     * Further properties of the interface.
     */
    private java.util.List propertyList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Interface() {
        super();
        // Creating the list here means the property methods never meet a null list; type and
        // address stay null until set.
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
        // Appends without checks, so null and duplicate properties are kept, in the order they
        // were added.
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
        // The enumeration walks the live list; adding or removing properties before it finishes
        // makes nextElement throw ConcurrentModificationException.
        return java.util.Collections.enumeration(this.propertyList);
    }
    
    /**
     * Returns the value of field 'interfaceAddress'.
     *
     * @return the value of field 'InterfaceAddress'.
     */
    public java.lang.String getInterfaceAddress() {
        return this.interfaceAddress;
    }
    
    /**
     * Returns the value of field 'interfaceType'.
     *
     * @return the value of field 'InterfaceType'.
     */
    public java.lang.String getInterfaceType() {
        return this.interfaceType;
    }
    
    /**
     * Method getProperty
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Property[] getProperty(
    ) {
        com.brinono.cgate.tag.model.Property[] array = new com.brinono.cgate.tag.model.Property[0];
        // Returns a new array on every call, so writing into it leaves the list unchanged; an
        // empty list gives a zero-length array, never null.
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
     * Sets the value of field 'interfaceAddress'.
     *
     * @param interfaceAddress the value of field 'interfaceAddress'.
     */
    public void setInterfaceAddress(
            java.lang.String interfaceAddress) {
        this.interfaceAddress = interfaceAddress;
    }
    
    /**
     * Sets the value of field 'interfaceType'.
     *
     * @param interfaceType the value of field 'interfaceType'.
     */
    public void setInterfaceType(
            java.lang.String interfaceType) {
        this.interfaceType = interfaceType;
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
        
        // The list is cleared before the array is read, so a null array throws
        // NullPointerException after the list is already empty.
        for (int i = 0; i < propertyArray.length; i++) {
            this.propertyList.add(propertyArray[i]);
        }
    }
}
