package com.brinono.cgate.tag.model;

/**
 * The Device element describes a device of an application with its channels.
 */
public class Device extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The channels of the device.
     */
    private java.util.List channelList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Device() {
        super();
        // The channel list starts empty, never null, so every accessor works on a new device.
        this.channelList = new java.util.ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Adds a Channel at the end of the list.
     *
     * @param vChannel the Channel to add
     */
    public void addChannel(
            com.brinono.cgate.tag.model.Channel vChannel) {
        // Null and duplicate channels are accepted, since nothing here checks them.
        this.channelList.add(vChannel);
    }
    
    /**
     * Method enumerateChannel
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Channel elements
     */
    public java.util.Enumeration enumerateChannel(
    ) {
        // This enumerates the live list, so changing the channels while enumerating makes
        // nextElement throw ConcurrentModificationException.
        return java.util.Collections.enumeration(this.channelList);
    }
    
    /**
     * Method getChannel
     *
     * @param index
     * @return the Channel at the given index
     */
    public com.brinono.cgate.tag.model.Channel getChannel(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.channelList.size()) {
            // The message shows the valid range; for example index 4 with 2 channels gives [0..1].
            throw new IndexOutOfBoundsException(
                    "getChannel: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.channelList.size() - 1)
                    + "]");
        }
        
        return (com.brinono.cgate.tag.model.Channel) channelList.get(index);
    }
    
    /**
     * Method getChannel
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Channel[] getChannel(
    ) {
        // This returns a new array of the list's size, so callers may change it without touching
        // the device.
        com.brinono.cgate.tag.model.Channel[] array = new com.brinono.cgate.tag.model.Channel[0];
        return (com.brinono.cgate.tag.model.Channel[]) channelList.toArray(array);
    }
    
    /**
     * Method removeAllChannel
     */
    public void removeAllChannel(
    ) {
        this.channelList.clear();
    }
    
    /**
     * Method removeChannelAt
     *
     * @param index
     * @return the element removed from the collection
     */
    public com.brinono.cgate.tag.model.Channel removeChannelAt(
            int index) {
        // Unlike getChannel there is no bounds check here, so a bad index gets ArrayList's own
        // IndexOutOfBoundsException. Later channels shift down by one.
        java.lang.Object obj = channelList.remove(index);
        return (com.brinono.cgate.tag.model.Channel) obj;
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param channelArray
     */
    public void setChannel(
            com.brinono.cgate.tag.model.Channel[] channelArray) {
        //-- copy array
        channelList.clear();
        
        // A null array throws NullPointerException after the clear, so the list ends up empty.
        for (int i = 0; i < channelArray.length; i++) {
            this.channelList.add(channelArray[i]);
        }
    }
}
