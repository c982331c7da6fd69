package com.brinono.cgate.tag.model;

/**
 * The Application element holds the groups, network variables and devices
 * of one application of a network.
 */
public class Application extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The groups of the application.
     */
    private java.util.List groupList;

    /**
     * The network variables of the application.
     */
    private java.util.List netVarList;

    /**
     * The devices of the application.
     */
    private java.util.List deviceList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Application() {
        super();
        // All three lists start empty, never null, so the getters and enumerations work on a new
        // object.
        this.groupList = new java.util.ArrayList();
        this.netVarList = new java.util.ArrayList();
        this.deviceList = new java.util.ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Adds a Device at the end of the list.
     *
     * @param vDevice the Device to add
     */
    public void addDevice(
            com.brinono.cgate.tag.model.Device vDevice) {
        // Null and duplicate devices are accepted, since nothing here checks them.
        this.deviceList.add(vDevice);
    }
    
    /**
     * Adds a Group at the end of the list.
     *
     * @param vGroup the Group to add
     */
    public void addGroup(
            com.brinono.cgate.tag.model.Group vGroup) {
        this.groupList.add(vGroup);
    }
    
    /**
     * Adds a NetVar at the end of the list.
     *
     * @param vNetVar the NetVar to add
     */
    public void addNetVar(
            com.brinono.cgate.tag.model.NetVar vNetVar) {
        this.netVarList.add(vNetVar);
    }
    
    /**
     * Method enumerateDevice
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Device elements
     */
    public java.util.Enumeration enumerateDevice(
    ) {
        // This enumerates the live list, so changing the devices while enumerating makes
        // nextElement throw ConcurrentModificationException.
        return java.util.Collections.enumeration(this.deviceList);
    }
    
    /**
     * Method enumerateGroup
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Group elements
     */
    public java.util.Enumeration enumerateGroup(
    ) {
        return java.util.Collections.enumeration(this.groupList);
    }
    
    /**
     * Method enumerateNetVar
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.NetVar elements
     */
    public java.util.Enumeration enumerateNetVar(
    ) {
        return java.util.Collections.enumeration(this.netVarList);
    }
    
    /**
     * Method getDevice
     *
     * @param index
     * @return the Device at the given index
     */
    public com.brinono.cgate.tag.model.Device getDevice(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.deviceList.size()) {
            // The message shows the valid range; for example index 5 with 3 devices gives [0..2],
            // and an empty list gives [0..-1].
            throw new IndexOutOfBoundsException(
                    "getDevice: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.deviceList.size() - 1)
                    + "]");
        }
        
        return (com.brinono.cgate.tag.model.Device) deviceList.get(index);
    }
    
    /**
     * Method getDevice
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Device[] getDevice(
    ) {
        // The zero-length array only fixes the element type; toArray returns a new array of the
        // list's size, so callers may change it freely.
        com.brinono.cgate.tag.model.Device[] array = new com.brinono.cgate.tag.model.Device[0];
        return (com.brinono.cgate.tag.model.Device[]) deviceList.toArray(array);
    }
    
    /**
     * Method getGroup
     *
     * @param index
     * @return the Group at the given index
     */
    public com.brinono.cgate.tag.model.Group getGroup(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.groupList.size()) {
            // The bounds check works as in getDevice; an empty list reports the range [0..-1].
            throw new IndexOutOfBoundsException(
                    "getGroup: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.groupList.size() - 1)
                    + "]");
        }
        
        return (com.brinono.cgate.tag.model.Group) groupList.get(index);
    }
    
    /**
     * Method getGroup
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Group[] getGroup(
    ) {
        com.brinono.cgate.tag.model.Group[] array = new com.brinono.cgate.tag.model.Group[0];
        return (com.brinono.cgate.tag.model.Group[]) groupList.toArray(array);
    }
    
    /**
     * Method getNetVar
     *
     * @param index
     * @return the NetVar at the given index
     */
    public com.brinono.cgate.tag.model.NetVar getNetVar(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.netVarList.size()) {
            // The bounds check works as in getDevice; an empty list reports the range [0..-1].
            throw new IndexOutOfBoundsException(
                    "getNetVar: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.netVarList.size() - 1)
                    + "]");
        }
        
        return (com.brinono.cgate.tag.model.NetVar) netVarList.get(index);
    }
    
    /**
     * Method getNetVar
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.NetVar[] getNetVar(
    ) {
        com.brinono.cgate.tag.model.NetVar[] array = new com.brinono.cgate.tag.model.NetVar[0];
        return (com.brinono.cgate.tag.model.NetVar[]) netVarList.toArray(array);
    }
    
    /**
     * Method removeAllDevice
     */
    public void removeAllDevice(
    ) {
        // This only empties the list; the removed Device objects themselves are left unchanged.
        this.deviceList.clear();
    }
    
    /**
     * Method removeAllGroup
     */
    public void removeAllGroup(
    ) {
        this.groupList.clear();
    }
    
    /**
     * Method removeAllNetVar
     */
    public void removeAllNetVar(
    ) {
        this.netVarList.clear();
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param deviceArray
     */
    public void setDevice(
            com.brinono.cgate.tag.model.Device[] deviceArray) {
        //-- copy array
        deviceList.clear();
        
        // A null array throws NullPointerException after the clear, so the list ends up empty.
        // Elements are stored by reference, and later changes to the array itself do not reach the
        // list.
        for (int i = 0; i < deviceArray.length; i++) {
            this.deviceList.add(deviceArray[i]);
        }
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param groupArray
     */
    public void setGroup(
            com.brinono.cgate.tag.model.Group[] groupArray) {
        //-- copy array
        groupList.clear();
        
        // This behaves as setDevice, including an empty list when the array is null.
        for (int i = 0; i < groupArray.length; i++) {
            this.groupList.add(groupArray[i]);
        }
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param netVarArray
     */
    public void setNetVar(
            com.brinono.cgate.tag.model.NetVar[] netVarArray) {
        //-- copy array
        netVarList.clear();
        
        // This behaves as setDevice, including an empty list when the array is null.
        for (int i = 0; i < netVarArray.length; i++) {
            this.netVarList.add(netVarArray[i]);
        }
    }
}
