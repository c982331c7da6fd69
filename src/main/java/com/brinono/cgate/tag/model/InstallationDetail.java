package com.brinono.cgate.tag.model;

/**
 * The Installation Detail element of an Installation.
 */
public class InstallationDetail extends com.brinono.cgate.tag.model.InstallationDetailType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public InstallationDetail() {
        // Adds no state; all fields and accessors come from InstallationDetailType.
        super();
    }
}
