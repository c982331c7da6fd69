package com.brinono.cgate.cbus.units;

/**
 * Class CBusUnitsType: the content of the unit catalogue root, the unit list, the network
 * calculator limits and the catalogue's own version details.
 */
public class CBusUnitsType implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field units          com.brinono.cgate.cbus.units.Units
     */
    private com.brinono.cgate.cbus.units.Units units;

    /**
     * Field calculator          com.brinono.cgate.cbus.units.Calculator
     */
    private com.brinono.cgate.cbus.units.Calculator calculator;

    /**
     * Field fileVersion          java.lang.String
     */
    private java.lang.String fileVersion;

    /**
     * Field author          java.lang.String
     */
    private java.lang.String author;

    /**
     * Field status          java.lang.String
     */
    private java.lang.String status;

    /**
     * Field approvalDate          java.lang.String
     */
    private java.lang.String approvalDate;


      //----------------/
     //- Constructors -/
    //----------------/

    public CBusUnitsType() 
     {
        // All six fields start null. A catalogue that lacks any of these attributes or elements
        // leaves the matching getter returning null.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'approvalDate'.
     * 
     * @return the value of field 'approvalDate'.
     */
    public java.lang.String getApprovalDate()
    {
        // This is the text exactly as read. No date parsing or format check is done here.
        return this.approvalDate;
    } //-- java.lang.String getApprovalDate()

    /**
     * Returns the value of field 'author'.
     * 
     * @return the value of field 'author'.
     */
    public java.lang.String getAuthor()
    {
        return this.author;
    } //-- java.lang.String getAuthor()

    /**
     * Returns the value of field 'calculator'.
     * 
     * @return the value of field 'calculator'.
     */
    public com.brinono.cgate.cbus.units.Calculator getCalculator()
    {
        // Null when the catalogue has no Calculator element.
        return this.calculator;
    } //-- com.brinono.cgate.cbus.units.Calculator getCalculator()

    /**
     * Returns the value of field 'fileVersion'.
     * 
     * @return the value of field 'fileVersion'.
     */
    public java.lang.String getFileVersion()
    {
        // Plain text, not parsed as a number. It is null when the catalogue gives no file version.
        return this.fileVersion;
    } //-- java.lang.String getFileVersion()

    /**
     * Returns the value of field 'status'.
     * 
     * @return the value of field 'status'.
     */
    public java.lang.String getStatus()
    {
        return this.status;
    } //-- java.lang.String getStatus()

    /**
     * Returns the value of field 'units'.
     * 
     * @return the value of field 'units'.
     */
    public com.brinono.cgate.cbus.units.Units getUnits()
    {
        // Null when the catalogue has no Units element.
        return this.units;
    } //-- com.brinono.cgate.cbus.units.Units getUnits()

    /**
     * Sets the value of field 'approvalDate'.
     * 
     * @param approvalDate the value of field 'approvalDate'.
     */
    public void setApprovalDate(java.lang.String approvalDate)
    {
        // Stores the argument as given. Passing null clears the value.
        this.approvalDate = approvalDate;
    } //-- void setApprovalDate(java.lang.String)

    /**
     * Sets the value of field 'author'.
     * 
     * @param author the value of field 'author'.
     */
    public void setAuthor(java.lang.String author)
    {
        this.author = author;
    } //-- void setAuthor(java.lang.String)

    /**
     * Sets the value of field 'calculator'.
     * 
     * @param calculator the value of field 'calculator'.
     */
    public void setCalculator(com.brinono.cgate.cbus.units.Calculator calculator)
    {
        // Passing null removes the network limits, and getCalculator then returns null.
        this.calculator = calculator;
    } //-- void setCalculator(com.brinono.cgate.cbus.units.Calculator)

    /**
     * Sets the value of field 'fileVersion'.
     * 
     * @param fileVersion the value of field 'fileVersion'.
     */
    public void setFileVersion(java.lang.String fileVersion)
    {
        this.fileVersion = fileVersion;
    } //-- void setFileVersion(java.lang.String)

    /**
     * Sets the value of field 'status'.
     * 
     * @param status the value of field 'status'.
     */
    public void setStatus(java.lang.String status)
    {
        this.status = status;
    } //-- void setStatus(java.lang.String)

    /**
     * Sets the value of field 'units'.
     * 
     * @param units the value of field 'units'.
     */
    public void setUnits(com.brinono.cgate.cbus.units.Units units)
    {
        // Keeps the reference, not a copy, so later changes made through the same Units object
        // show here too.
        this.units = units;
    } //-- void setUnits(com.brinono.cgate.cbus.units.Units)

}
