package com.brinono.cgate.transform.transforms;

/**
 * The root element of the transform list file (projectversions.xml).
 */
public class Transforms extends com.brinono.cgate.transform.transforms.TransformsType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Transforms() {
        // Transforms adds nothing to TransformsType. It exists so that the root element
        // "Transforms" has a class of its own to map to.
        super();
    }
}
