package com.brinono.cgate.tag.model;

/**
 * The Play Trigger starts the playing of a scene.
 */
public class PlayTrigger extends com.brinono.cgate.tag.model.TriggerType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public PlayTrigger() {
        // Adds nothing to TriggerType; only the class tells it apart from RecordTrigger.
        super();
    }
}
