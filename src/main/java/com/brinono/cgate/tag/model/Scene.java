package com.brinono.cgate.tag.model;

/**
 * The Scene element of a Project.
 */
public class Scene extends com.brinono.cgate.tag.model.SceneType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Scene() {
        // Adds nothing of its own; all state comes from SceneType.
        super();
    }
}
