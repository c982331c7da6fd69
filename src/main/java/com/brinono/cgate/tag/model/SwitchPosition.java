package com.brinono.cgate.tag.model;

import unnamed.TreeCopyable;

/**
 * The Switch Position object represents the exact location of a
 * Switch Type within a dial, panel or other object.
 * 
 */
public class SwitchPosition extends TreeCopyable
implements java.io.Serializable
{
    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/
    
    /**
     * The element '<UpRow>' of this switch location.
     * 
     */
    private long row;
    
    /**
     * Keeps track of state for field: row
     */
    private boolean _hasrow;
    
    /**
     * The element '<UpColumn>' of this switch location.
     * 
     */
    private long column;
    
    /**
     * Keeps track of state for field: column
     */
    private boolean _hascolumn;
    
        //----------------/
        //- Constructors -/
        //----------------/
        
        public SwitchPosition() {
                // Row and column start as 0 with their has-flags false, so a 0 position can be
                // told apart from one never set.
                super();
        }
        //-----------/
        //- Methods -/
        //-----------/
        
    /**
     * Method deleteColumn
     * 
     */
    public void deleteColumn()
    {
        // Only the flag is cleared; getColumn still returns the old number, so check hasColumn
        // first.
        this._hascolumn= false;
    } //-- void deleteColumn() 
    
    /**
     * Method deleteRow
     * 
     */
    public void deleteRow()
    {
        // Marks the row as absent so it is left out when marshalling, while the stored value
        // stays.
        this._hasrow= false;
    } //-- void deleteRow() 
    
    /**
     * Returns the value of field 'column'. The field 'column' has
     * the following description: The element '<UpColumn>' of this
     * switch location.
     * 
     * @return the value of field 'Column'.
     */
    public long getColumn()
    {
        // This is meaningful only when hasColumn() is true; otherwise it may return 0 or a deleted
        // value.
        return this.column;
    } //-- long getColumn() 
    
    /**
     * Returns the value of field 'row'. The field 'row' has the
     * following description: The element '<UpRow>' of this switch
     * location.
     * 
     * @return the value of field 'Row'.
     */
    public long getRow()
    {
        return this.row;
    } //-- long getRow() 
    
    /**
     * Method hasColumn
     * 
     */
    public boolean hasColumn()
    {
        // This flag, not the column value, tells whether a column is present, since 0 is a valid
        // long.
        return this._hascolumn;
    } //-- boolean hasColumn() 
    
    /**
     * Method hasRow
     * 
     */
    public boolean hasRow()
    {
        return this._hasrow;
    } //-- boolean hasRow() 
    
    /**
     * Method isValid
     * 
     */
    public boolean isValid()
    {
        try {
            // A position with no row or column set may fail here if the schema makes them
            // required.
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 
    
    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        
        // Castor reads the has-flags to decide whether row and column are written.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 
    
    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 
    
    /**
     * Sets the value of field 'column'. The field 'column' has the
     * following description: The element '<UpColumn>' of this
     * switch location.
     * 
     * @param column the value of field 'column'.
     */
    public void setColumn(long column)
    {
        // The value and its flag are set together; a change that sets only the value would leave
        // the column counted as absent.
        this.column = column;
        // Setting the flag makes even 0 count as a present column.
        this._hascolumn = true;
    } //-- void setColumn(long) 
    
    /**
     * Sets the value of field 'row'. The field 'row' has the
     * following description: The element '<UpRow>' of this switch
     * location.
     * 
     * @param row the value of field 'row'.
     */
    public void setRow(long row)
    {
        // No range check is done; negative rows are stored as given.
        this.row = row;
        // The flag must follow the value so hasRow reports the row as present.
        this._hasrow = true;
    } //-- void setRow(long) 
    
    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.brinono.cgate.tag.model.SwitchPosition unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor sets fields through setRow and setColumn, which also set the has-flags.
        return (com.brinono.cgate.tag.model.SwitchPosition) org.exolab.castor.xml.Unmarshaller.unmarshal(com.brinono.cgate.tag.model.SwitchPosition.class, reader);
    } //-- com.brinono.cgate.tag.model.SwitchPosition unmarshal(java.io.Reader) 
    
    /**
     * Method validate
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Validation covers only the fields of this class, as described by its Castor descriptor.
        validator.validate(this);
    } //-- void validate() 
    
}
