package com.brinono.cgate.tag.model;

/**
 * The Level element names a level value of a group or network variable.
 */
public class Level extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The level value.
     */
    private java.lang.String value;

    /**
     * Tags of the level for the 3D interface.
     */
    private com.brinono.cgate.tag.model.TagsDLT tagsDLT;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Level() {
        // Both fields start null until set.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Returns the value of field 'tagsDLT'.
     *
     * @return the value of field 'TagsDLT'.
     */
    public com.brinono.cgate.tag.model.TagsDLT getTagsDLT() {
        // Null until setTagsDLT is called; the stored reference is returned, not a copy.
        return this.tagsDLT;
    }
    
    /**
     * Returns the value of field 'value'.
     *
     * @return the value of field 'Value'.
     */
    public java.lang.String getValue() {
        return this.value;
    }
    
    /**
     * Sets the value of field 'tagsDLT'.
     *
     * @param tagsDLT the value of field 'tagsDLT'.
     */
    public void setTagsDLT(
            com.brinono.cgate.tag.model.TagsDLT tagsDLT) {
        this.tagsDLT = tagsDLT;
    }
    
    /**
     * Sets the value of field 'value'.
     *
     * @param value the value of field 'value'.
     */
    public void setValue(
            java.lang.String value) {
        // The level value is kept as a string; no numeric range is checked here, so parsing and
        // limits are left to the caller.
        this.value = value;
    }
}
