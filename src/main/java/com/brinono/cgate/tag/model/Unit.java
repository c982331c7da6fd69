package com.brinono.cgate.tag.model;

/**
 * The Unit element of a Network.
 */
public class Unit extends com.brinono.cgate.tag.model.UnitType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Unit() {
        // Adds nothing of its own; all state comes from UnitType.
        super();
    }
}
