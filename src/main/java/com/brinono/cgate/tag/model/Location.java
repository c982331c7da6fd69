package com.brinono.cgate.tag.model;

/**
 * The Location element of a location tree.
 */
public class Location extends com.brinono.cgate.tag.model.LocationType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Location() {
        // Adds no state; LocationType lists hold Location, so nesting uses this type.
        super();
    }
}
