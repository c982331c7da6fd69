package com.brinono.cgate.tag.model;

/**
 * The Record Trigger starts the recording of a scene.
 */
public class RecordTrigger extends com.brinono.cgate.tag.model.TriggerType implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public RecordTrigger() {
        // Adds nothing to TriggerType; only the class tells it apart from PlayTrigger.
        super();
    }
}
