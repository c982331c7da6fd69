package com.brinono.cgate.tag.model;

/**
 * The Channel element describes a channel of a device.
 */
public class Channel extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Channel() {
        // This adds no fields; all its state comes from TaggedCBusEntityType.
        super();
    }
}
