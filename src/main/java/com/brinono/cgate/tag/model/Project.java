package com.brinono.cgate.tag.model;

/**
 * The Project element holds the C-Bus networks of an installation with
 * their locations, routes, scenes and configuration.
 */
public class Project extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The C-Bus networks of the project.
     */
    private java.util.List networkList;

    /**
     * The location trees of the project.
     */
    private java.util.List locationTreeList;

    /**
     * The routes of the project.
     */
    private java.util.List routeList;

    /**
     * The scenes of the project.
     */
    private java.util.List sceneList;

    /**
     * Configuration sections of the project.
     */
    private java.util.List configList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Project() {
        // The lists are created eagerly so that the add, enumerate, get and removeAll methods
        // never meet a null list. A new Project therefore holds five empty lists.
        super();
        this.networkList = new java.util.ArrayList();
        this.locationTreeList = new java.util.ArrayList();
        this.routeList = new java.util.ArrayList();
        this.sceneList = new java.util.ArrayList();
        this.configList = new java.util.ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Adds a Config at the end of the list.
     *
     * @param vConfig the Config to add
     */
    public void addConfig(
            com.brinono.cgate.tag.model.Config vConfig) {
        // Duplicates and null are accepted and insertion order is kept. The other add methods
        // follow the same rule.
        this.configList.add(vConfig);
    }
    
    /**
     * Adds a LocationTree at the end of the list.
     *
     * @param vLocationTree the LocationTree to add
     */
    public void addLocationTree(
            com.brinono.cgate.tag.model.LocationTree vLocationTree) {
        this.locationTreeList.add(vLocationTree);
    }
    
    /**
     * Adds a Network at the end of the list.
     *
     * @param vNetwork the Network to add
     */
    public void addNetwork(
            com.brinono.cgate.tag.model.Network vNetwork) {
        this.networkList.add(vNetwork);
    }
    
    /**
     * Adds a Route at the end of the list.
     *
     * @param vRoute the Route to add
     */
    public void addRoute(
            com.brinono.cgate.tag.model.Route vRoute) {
        this.routeList.add(vRoute);
    }
    
    /**
     * Adds a Scene at the end of the list.
     *
     * @param vScene the Scene to add
     */
    public void addScene(
            com.brinono.cgate.tag.model.Scene vScene) {
        this.sceneList.add(vScene);
    }
    
    /**
     * Method enumerateConfig
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Config elements
     */
    public java.util.Enumeration enumerateConfig(
    ) {
        // The enumeration walks the live list. Adding or removing Config entries while it is in
        // use makes nextElement throw ConcurrentModificationException.
        return java.util.Collections.enumeration(this.configList);
    }
    
    /**
     * Method enumerateLocationTree
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.LocationTree elements
     */
    public java.util.Enumeration enumerateLocationTree(
    ) {
        return java.util.Collections.enumeration(this.locationTreeList);
    }
    
    /**
     * Method enumerateNetwork
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Network elements
     */
    public java.util.Enumeration enumerateNetwork(
    ) {
        return java.util.Collections.enumeration(this.networkList);
    }
    
    /**
     * Method enumerateRoute
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Route elements
     */
    public java.util.Enumeration enumerateRoute(
    ) {
        return java.util.Collections.enumeration(this.routeList);
    }
    
    /**
     * Method enumerateScene
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Scene elements
     */
    public java.util.Enumeration enumerateScene(
    ) {
        return java.util.Collections.enumeration(this.sceneList);
    }
    
    /**
     * Method getConfig
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Config[] getConfig(
    ) {
        com.brinono.cgate.tag.model.Config[] array = new com.brinono.cgate.tag.model.Config[0];
        // The zero-length typed array makes toArray allocate a new Config[] of the exact size.
        // Writing into the result does not change the list, and an empty list yields a zero-length
        // array rather than null. An element of another type would throw ArrayStoreException.
        return (com.brinono.cgate.tag.model.Config[]) configList.toArray(array);
    }
    
    /**
     * Method getLocationTree
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.LocationTree[] getLocationTree(
    ) {
        com.brinono.cgate.tag.model.LocationTree[] array = new com.brinono.cgate.tag.model.LocationTree[0];
        return (com.brinono.cgate.tag.model.LocationTree[]) locationTreeList.toArray(array);
    }
    
    /**
     * Method getNetwork
     *
     * @param index
     * @return the Network at the given index
     */
    public com.brinono.cgate.tag.model.Network getNetwork(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.networkList.size()) {
            // The check runs first so the message names the method and the valid range. For
            // example, with three networks, index 3 gives "getNetwork: Index value '3' not in
            // range [0..2]". On an empty list the range reads [0..-1].
            throw new IndexOutOfBoundsException(
                    "getNetwork: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.networkList.size() - 1)
                    + "]");
        }
        
        // The cast holds because networks enter the list only through the typed addNetwork and
        // setNetwork.
        return (com.brinono.cgate.tag.model.Network) networkList.get(index);
    }
    
    /**
     * Method getNetwork
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Network[] getNetwork(
    ) {
        com.brinono.cgate.tag.model.Network[] array = new com.brinono.cgate.tag.model.Network[0];
        return (com.brinono.cgate.tag.model.Network[]) networkList.toArray(array);
    }
    
    /**
     * Method getNetworkCount
     *
     * @return the size of this collection
     */
    public int getNetworkCount(
    ) {
        return this.networkList.size();
    }
    
    /**
     * Method getRoute
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Route[] getRoute(
    ) {
        com.brinono.cgate.tag.model.Route[] array = new com.brinono.cgate.tag.model.Route[0];
        return (com.brinono.cgate.tag.model.Route[]) routeList.toArray(array);
    }
    
    /**
     * Method getScene
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Scene[] getScene(
    ) {
        com.brinono.cgate.tag.model.Scene[] array = new com.brinono.cgate.tag.model.Scene[0];
        return (com.brinono.cgate.tag.model.Scene[]) sceneList.toArray(array);
    }
    
    /**
     * Method removeAllConfig
     */
    public void removeAllConfig(
    ) {
        // Only the list is emptied; the removed Config objects themselves are left untouched.
        this.configList.clear();
    }
    
    /**
     * Method removeAllLocationTree
     */
    public void removeAllLocationTree(
    ) {
        this.locationTreeList.clear();
    }
    
    /**
     * Method removeAllNetwork
     */
    public void removeAllNetwork(
    ) {
        this.networkList.clear();
    }
    
    /**
     * Method removeAllRoute
     */
    public void removeAllRoute(
    ) {
        this.routeList.clear();
    }
    
    /**
     * Method removeAllScene
     */
    public void removeAllScene(
    ) {
        this.sceneList.clear();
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
        
        // The list is cleared before the array is read, so a null array throws
        // NullPointerException and leaves the list empty. Elements are copied by reference: later
        // changes to the array do not reach the list, but changes to the elements do.
        for (int i = 0; i < configArray.length; i++) {
            this.configList.add(configArray[i]);
        }
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param locationTreeArray
     */
    public void setLocationTree(
            com.brinono.cgate.tag.model.LocationTree[] locationTreeArray) {
        //-- copy array
        locationTreeList.clear();
        
        for (int i = 0; i < locationTreeArray.length; i++) {
            this.locationTreeList.add(locationTreeArray[i]);
        }
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param networkArray
     */
    public void setNetwork(
            com.brinono.cgate.tag.model.Network[] networkArray) {
        //-- copy array
        networkList.clear();
        
        // Null entries in the array are added as they are, and getNetwork(int) then returns null
        // for those positions.
        for (int i = 0; i < networkArray.length; i++) {
            this.networkList.add(networkArray[i]);
        }
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param routeArray
     */
    public void setRoute(
            com.brinono.cgate.tag.model.Route[] routeArray) {
        //-- copy array
        routeList.clear();
        
        for (int i = 0; i < routeArray.length; i++) {
            this.routeList.add(routeArray[i]);
        }
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param sceneArray
     */
    public void setScene(
            com.brinono.cgate.tag.model.Scene[] sceneArray) {
        //-- copy array
        sceneList.clear();
        
        for (int i = 0; i < sceneArray.length; i++) {
            this.sceneList.add(sceneArray[i]);
        }
    }
}
