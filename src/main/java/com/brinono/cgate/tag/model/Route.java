package com.brinono.cgate.tag.model;

/**
 * The Route element of a project.
 */
public class Route extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Route() {
        // Adds nothing to OIDType; a Route carries only its OID.
        super();
    }
}
