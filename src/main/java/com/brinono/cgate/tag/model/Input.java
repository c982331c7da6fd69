package com.brinono.cgate.tag.model;

/**
 * The Input element describes an input of a unit.
 */
public class Input extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Input() {
        // This adds no fields; all its state comes from TaggedCBusEntityType.
        super();
    }
}
