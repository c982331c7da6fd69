package com.brinono.cgate.tag.model;

/**
 * A Language entry of a network.
 */
public class Language extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The language identifier.
     */
    private java.lang.String languageID;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Language() {
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Returns the value of field 'languageID'.
     *
     * @return the value of field 'LanguageID'.
     */
    public java.lang.String getLanguageID() {
        // Null until setLanguageID is called.
        return this.languageID;
    }
    
    /**
     * Sets the value of field 'languageID'.
     *
     * @param languageID the value of field 'languageID'.
     */
    public void setLanguageID(
            java.lang.String languageID) {
        // Stored as given with no format check; null leaves the language without an identifier, as
        // after construction.
        this.languageID = languageID;
    }
}
