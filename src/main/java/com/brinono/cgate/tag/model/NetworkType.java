package com.brinono.cgate.tag.model;

/**
 * The Network Type describes a C-Bus network: its number, the interface
 * it is reached through, its applications and units.
 */
public class NetworkType extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The number of the network.
     */
    private java.lang.String networkNumber;

    /**
     * The interface through which the network is reached.
     */
    private com.brinono.cgate.tag.model.Interface _interface;

    /**
     * The applications of the network.
     */
    private java.util.List applicationList;

    /**
     * The units of the network.
     */
    private java.util.List unitList;

    /**
     * Configuration sections of the network.
     */
    private java.util.List configList;

    /**
     * The languages used on the network.
     */
    private com.brinono.cgate.tag.model.Languages languages;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public NetworkType() {
        super();
        this.applicationList = new java.util.ArrayList();
        this.unitList = new java.util.ArrayList();
        // The three lists start empty, never null; the interface and languages fields stay null
        // until set.
        this.configList = new java.util.ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Adds a Application at the end of the list.
     *
     * @param vApplication the Application to add
     */
    public void addApplication(
            com.brinono.cgate.tag.model.Application vApplication) {
        // Appends without checks; null and duplicates are kept, and getApplication(int) indexes
        // follow this order.
        this.applicationList.add(vApplication);
    }
    
    /**
     * Adds a Config at the end of the list.
     *
     * @param vConfig the Config to add
     */
    public void addConfig(
            com.brinono.cgate.tag.model.Config vConfig) {
        this.configList.add(vConfig);
    }
    
    /**
     * Adds a Unit at the end of the list.
     *
     * @param vUnit the Unit to add
     */
    public void addUnit(
            com.brinono.cgate.tag.model.Unit vUnit) {
        // The new unit takes index size-1, for example index 4 when four units were already
        // present.
        this.unitList.add(vUnit);
    }
    
    /**
     * Method enumerateApplication
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Application elements
     */
    public java.util.Enumeration enumerateApplication(
    ) {
        // Live view: adding or removing applications while enumerating makes nextElement throw
        // ConcurrentModificationException.
        return java.util.Collections.enumeration(this.applicationList);
    }
    
    /**
     * Method enumerateConfig
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Config elements
     */
    public java.util.Enumeration enumerateConfig(
    ) {
        return java.util.Collections.enumeration(this.configList);
    }
    
    /**
     * Method enumerateUnit
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Unit elements
     */
    public java.util.Enumeration enumerateUnit(
    ) {
        return java.util.Collections.enumeration(this.unitList);
    }
    
    /**
     * Method getApplication
     *
     * @param index
     * @return the Application at the given index
     */
    public com.brinono.cgate.tag.model.Application getApplication(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.applicationList.size()) {
            // Index must lie in 0..size-1. With 3 applications, index 3 gives 'not in range
            // [0..2]'; an empty list reports [0..-1].
            throw new IndexOutOfBoundsException(
                    "getApplication: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.applicationList.size() - 1)
                    + "]");
        }
        
        // The cast holds because addApplication and setApplication only store Application values
        // or null.
        return (com.brinono.cgate.tag.model.Application) applicationList.get(index);
    }
    
    /**
     * Method getApplication
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Application[] getApplication(
    ) {
        com.brinono.cgate.tag.model.Application[] array = new com.brinono.cgate.tag.model.Application[0];
        // Returns a fresh array on each call; writing into it does not change the network.
        return (com.brinono.cgate.tag.model.Application[]) applicationList.toArray(array);
    }
    
    /**
     * Method getConfig
     *
     * @param index
     * @return the Config at the given index
     */
    public com.brinono.cgate.tag.model.Config getConfig(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.configList.size()) {
            // Same check as for applications: with 2 configs, index -1 or 2 throws and the message
            // reads [0..1].
            throw new IndexOutOfBoundsException(
                    "getConfig: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.configList.size() - 1)
                    + "]");
        }
        
        return (com.brinono.cgate.tag.model.Config) configList.get(index);
    }
    
    /**
     * Method getConfig
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Config[] getConfig(
    ) {
        com.brinono.cgate.tag.model.Config[] array = new com.brinono.cgate.tag.model.Config[0];
        return (com.brinono.cgate.tag.model.Config[]) configList.toArray(array);
    }
    
    /**
     * Returns the value of field '_interface'.
     *
     * @return the value of field 'Interface'.
     */
    public com.brinono.cgate.tag.model.Interface getInterface() {
        // Null until setInterface is called; the constructor does not create an Interface.
        return this._interface;
    }
    
    /**
     * Returns the value of field 'languages'.
     *
     * @return the value of field 'Languages'.
     */
    public com.brinono.cgate.tag.model.Languages getLanguages() {
        // Null until setLanguages is called; the languages sit in their own Languages object, not
        // in a list here.
        return this.languages;
    }
    
    /**
     * Returns the value of field 'networkNumber'.
     *
     * @return the value of field 'NetworkNumber'.
     */
    public java.lang.String getNetworkNumber() {
        // The number is held as a string; no numeric check is made when it is set.
        return this.networkNumber;
    }
    
    /**
     * Method getUnit
     *
     * @param index
     * @return the Unit at the given index
     */
    public com.brinono.cgate.tag.model.Unit getUnit(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.unitList.size()) {
            // Same bounds rule; an empty unit list makes every index fail, with the range shown as
            // [0..-1].
            throw new IndexOutOfBoundsException(
                    "getUnit: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.unitList.size() - 1)
                    + "]");
        }
        
        return (com.brinono.cgate.tag.model.Unit) unitList.get(index);
    }
    
    /**
     * Method getUnit
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Unit[] getUnit(
    ) {
        com.brinono.cgate.tag.model.Unit[] array = new com.brinono.cgate.tag.model.Unit[0];
        // An empty unit list yields a zero-length array, never null.
        return (com.brinono.cgate.tag.model.Unit[]) unitList.toArray(array);
    }
    
    /**
     * Method removeAllApplication
     */
    public void removeAllApplication(
    ) {
        // Clears only the list; the Application objects themselves are left untouched.
        this.applicationList.clear();
    }
    
    /**
     * Method removeAllConfig
     */
    public void removeAllConfig(
    ) {
        this.configList.clear();
    }
    
    /**
     * Method removeAllUnit
     */
    public void removeAllUnit(
    ) {
        this.unitList.clear();
    }
    
    /**
     * Method removeUnitAt
     *
     * @param index
     * @return the element removed from the collection
     */
    public com.brinono.cgate.tag.model.Unit removeUnitAt(
            int index) {
        // No explicit check here: ArrayList.remove throws IndexOutOfBoundsException with its own
        // message, and later units shift down one place.
        java.lang.Object obj = unitList.remove(index);
        // Returns the removed unit, or null if a null entry was stored at that index.
        return (com.brinono.cgate.tag.model.Unit) obj;
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param applicationArray
     */
    public void setApplication(
            com.brinono.cgate.tag.model.Application[] applicationArray) {
        //-- copy array
        applicationList.clear();
        
        // The list is cleared before the array is read; a null array throws NullPointerException
        // with the applications already gone.
        for (int i = 0; i < applicationArray.length; i++) {
            this.applicationList.add(applicationArray[i]);
        }
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param configArray
     */
    public void setConfig(
            com.brinono.cgate.tag.model.Config[] configArray) {
        //-- copy array
        configList.clear();
        
        for (int i = 0; i < configArray.length; i++) {
            this.configList.add(configArray[i]);
        }
    }
    
    /**
     * Sets the value of field '_interface'.
     *
     * @param _interface the value of field '_interface'.
     */
    public void setInterface(
            com.brinono.cgate.tag.model.Interface _interface) {
        this._interface = _interface;
    }
    
    /**
     * Sets the value of field 'languages'.
     *
     * @param languages the value of field 'languages'.
     */
    public void setLanguages(
            com.brinono.cgate.tag.model.Languages languages) {
        this.languages = languages;
    }
    
    /**
     * Sets the value of field 'networkNumber'.
     *
     * @param networkNumber the value of field 'networkNumber'.
     */
    public void setNetworkNumber(
            java.lang.String networkNumber) {
        this.networkNumber = networkNumber;
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param unitArray
     */
    public void setUnit(
            com.brinono.cgate.tag.model.Unit[] unitArray) {
        //-- copy array
        unitList.clear();
        
        // Full replacement: units added earlier are dropped, and array order becomes list order.
        for (int i = 0; i < unitArray.length; i++) {
            this.unitList.add(unitArray[i]);
        }
    }
}
