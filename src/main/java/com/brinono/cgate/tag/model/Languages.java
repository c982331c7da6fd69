package com.brinono.cgate.tag.model;

/**
 * The Languages element holds the languages of a network.
 */
public class Languages implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The languages.
     */
    private java.util.List languageList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Languages() {
        // Unlike the other list holders here, this class extends only Object, so it carries no
        // OIDType data.
        super();
        this.languageList = new java.util.ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Adds a Language at the end of the list.
     *
     * @param vLanguage the Language to add
     */
    public void addLanguage(
            com.brinono.cgate.tag.model.Language vLanguage) {
        // Appends without checks; null and duplicate languages are kept in order of addition.
        this.languageList.add(vLanguage);
    }
    
    /**
     * Method enumerateLanguage
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Language elements
     */
    public java.util.Enumeration enumerateLanguage(
    ) {
        return java.util.Collections.enumeration(this.languageList);
    }
    
    /**
     * Method getLanguage
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Language[] getLanguage(
    ) {
        com.brinono.cgate.tag.model.Language[] array = new com.brinono.cgate.tag.model.Language[0];
        // Gives a fresh array on each call; edits to it do not reach the list.
        return (com.brinono.cgate.tag.model.Language[]) languageList.toArray(array);
    }
    
    /**
     * Method removeAllLanguage
     */
    public void removeAllLanguage(
    ) {
        this.languageList.clear();
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param languageArray
     */
    public void setLanguage(
            com.brinono.cgate.tag.model.Language[] languageArray) {
        //-- copy array
        languageList.clear();
        
        // Clearing first makes the list an exact copy of the array; a null array throws after the
        // list is already empty.
        for (int i = 0; i < languageArray.length; i++) {
            this.languageList.add(languageArray[i]);
        }
    }
}
