package com.brinono.cgate.tag.model;

/**
 * A Program Block holds one block of programming of a unit: its type, start
 * address and bytes, in hexadecimal.
 */
public class ProgramBlock implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The type of the block.
     */
    private java.lang.String type;

    /**
     * The start address of the block.
     */
    private java.lang.String start;

    /**
     * The bytes of the block.
     */
    private java.lang.String bytes;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public ProgramBlock() {
        // All three fields start null and are held as strings. The hexadecimal text is never
        // parsed or checked here, so a malformed start address or byte string is stored unchanged.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Returns the value of field 'bytes'.
     *
     * @return the value of field 'Bytes'.
     */
    public java.lang.String getBytes() {
        return this.bytes;
    }
    
    /**
     * Returns the value of field 'start'.
     *
     * @return the value of field 'Start'.
     */
    public java.lang.String getStart() {
        return this.start;
    }
    
    /**
     * Returns the value of field 'type'.
     *
     * @return the value of field 'Type'.
     */
    public java.lang.String getType() {
        return this.type;
    }
    
    /**
     * Sets the value of field 'bytes'.
     *
     * @param bytes the value of field 'bytes'.
     */
    public void setBytes(
            java.lang.String bytes) {
        // The byte string is stored as one value. Its length is not compared with the start
        // address or type, and nothing is derived from it.
        this.bytes = bytes;
    }
    
    /**
     * Sets the value of field 'start'.
     *
     * @param start the value of field 'start'.
     */
    public void setStart(
            java.lang.String start) {
        this.start = start;
    }
    
    /**
     * Sets the value of field 'type'.
     *
     * @param type the value of field 'type'.
     */
    public void setType(
            java.lang.String type) {
        this.type = type;
    }
}
