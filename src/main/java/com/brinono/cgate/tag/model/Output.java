package com.brinono.cgate.tag.model;

/**
 * The Output element describes an output of a unit.
 */
public class Output extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Output() {
        // Adds nothing of its own; all state comes from TaggedCBusEntityType.
        super();
    }
}
