package com.brinono.cgate.tag.model;

/**
 * The NetVar element of an Application.
 */
public class NetVar extends com.brinono.cgate.tag.model.NetVarType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public NetVar() {
        // Adds no state; all levels come from NetVarType.
        super();
    }
}
