package com.brinono.cgate.tag.model;

/**
 * The Installer element names the installer of the system.
 */
public class Installer extends com.brinono.cgate.tag.model.ContactType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Installer() {
        // Adds no fields; it only gives the installer contact its own type.
        super();
    }
}
