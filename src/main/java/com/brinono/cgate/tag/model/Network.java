package com.brinono.cgate.tag.model;

/**
 * The Network element of a Project.
 */
public class Network extends com.brinono.cgate.tag.model.NetworkType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Network() {
        // Adds no state; all network data comes from NetworkType.
        super();
    }
}
