package com.brinono.cgate.cbus.pp.unitspec;

/**
 * Class UnitSpecificationType: the content of a unit specification file, its authoring details,
 * the unit type and firmware range it applies to, and its parameters.
 */
public class UnitSpecificationType implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field specAuthor          java.lang.String
     */
    private java.lang.String specAuthor;

    /**
     * Field specDate          java.lang.String
     */
    private java.lang.String specDate;

    /**
     * Field specVersion          java.lang.String
     */
    private java.lang.String specVersion;

    /**
     * Field type          java.lang.String
     */
    private java.lang.String type;

    /**
     * Field minVersion          java.lang.String
     */
    private java.lang.String minVersion;

    /**
     * Field maxVersion          java.lang.String
     */
    private java.lang.String maxVersion;

    /**
     * Field description          java.lang.String
     */
    private java.lang.String description;

    /**
     * Field includes          com.brinono.cgate.cbus.pp.unitspec.Includes
     */
    private com.brinono.cgate.cbus.pp.unitspec.Includes includes;

    /**
     * Field sourceFile          java.lang.String
     */
    private java.lang.String sourceFile;

    /**
     * Field parameters          com.brinono.cgate.cbus.pp.unitspec.Parameters
     */
    private com.brinono.cgate.cbus.pp.unitspec.Parameters parameters;


      //----------------/
     //- Constructors -/
    //----------------/

    public UnitSpecificationType() 
     {
        // Every field starts null and no defaults are set here, so an element absent from the file
        // reads back as null.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'description'.
     * 
     * @return the value of field 'description'.
     */
    public java.lang.String getDescription()
    {
        return this.description;
    } //-- java.lang.String getDescription()

    /**
     * Returns the value of field 'includes'.
     * 
     * @return the value of field 'includes'.
     */
    public com.brinono.cgate.cbus.pp.unitspec.Includes getIncludes()
    {
        // This is the object held, not a copy, so changes made through it are seen by this
        // specification.
        return this.includes;
    } //-- com.brinono.cgate.cbus.pp.unitspec.Includes getIncludes()

    /**
     * Returns the value of field 'maxVersion'.
     * 
     * @return the value of field 'maxVersion'.
     */
    public java.lang.String getMaxVersion()
    {
        // This is kept as text. Nothing here parses it or compares it with minVersion, so a
        // maximum below the minimum is stored as given.
        return this.maxVersion;
    } //-- java.lang.String getMaxVersion()

    /**
     * Returns the value of field 'minVersion'.
     * 
     * @return the value of field 'minVersion'.
     */
    public java.lang.String getMinVersion()
    {
        // This is kept as text, so any ordering against a unit's version has to parse it first.
        // Text comparison would put "10" before "9".
        return this.minVersion;
    } //-- java.lang.String getMinVersion()

    /**
     * Returns the value of field 'parameters'.
     * 
     * @return the value of field 'parameters'.
     */
    public com.brinono.cgate.cbus.pp.unitspec.Parameters getParameters()
    {
        // Null until set. Callers walking the parameters must check for null before reading them.
        return this.parameters;
    } //-- com.brinono.cgate.cbus.pp.unitspec.Parameters getParameters()

    /**
     * Returns the value of field 'sourceFile'.
     * 
     * @return the value of field 'sourceFile'.
     */
    public java.lang.String getSourceFile()
    {
        return this.sourceFile;
    } //-- java.lang.String getSourceFile()

    /**
     * Returns the value of field 'specAuthor'.
     * 
     * @return the value of field 'specAuthor'.
     */
    public java.lang.String getSpecAuthor()
    {
        return this.specAuthor;
    } //-- java.lang.String getSpecAuthor()

    /**
     * Returns the value of field 'specDate'.
     * 
     * @return the value of field 'specDate'.
     */
    public java.lang.String getSpecDate()
    {
        return this.specDate;
    } //-- java.lang.String getSpecDate()

    /**
     * Returns the value of field 'specVersion'.
     * 
     * @return the value of field 'specVersion'.
     */
    public java.lang.String getSpecVersion()
    {
        return this.specVersion;
    } //-- java.lang.String getSpecVersion()

    /**
     * Returns the value of field 'type'.
     * 
     * @return the value of field 'type'.
     */
    public java.lang.String getType()
    {
        return this.type;
    } //-- java.lang.String getType()

    /**
     * Sets the value of field 'description'.
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(java.lang.String description)
    {
        // Stored as given with no trimming or checks. Passing null clears the field.
        this.description = description;
    } //-- void setDescription(java.lang.String)

    /**
     * Sets the value of field 'includes'.
     * 
     * @param includes the value of field 'includes'.
     */
    public void setIncludes(com.brinono.cgate.cbus.pp.unitspec.Includes includes)
    {
        // Replaces the reference outright. The previous Includes is neither merged nor copied.
        this.includes = includes;
    } //-- void setIncludes(com.brinono.cgate.cbus.pp.unitspec.Includes)

    /**
     * Sets the value of field 'maxVersion'.
     * 
     * @param maxVersion the value of field 'maxVersion'.
     */
    public void setMaxVersion(java.lang.String maxVersion)
    {
        // No check against minVersion is made on either setter, so the two may be set in any
        // order.
        this.maxVersion = maxVersion;
    } //-- void setMaxVersion(java.lang.String)

    /**
     * Sets the value of field 'minVersion'.
     * 
     * @param minVersion the value of field 'minVersion'.
     */
    public void setMinVersion(java.lang.String minVersion)
    {
        this.minVersion = minVersion;
    } //-- void setMinVersion(java.lang.String)

    /**
     * Sets the value of field 'parameters'.
     * 
     * @param parameters the value of field 'parameters'.
     */
    public void setParameters(com.brinono.cgate.cbus.pp.unitspec.Parameters parameters)
    {
        // Replaces the whole Parameters object. Entries held by the old one are not carried over.
        this.parameters = parameters;
    } //-- void setParameters(com.brinono.cgate.cbus.pp.unitspec.Parameters)

    /**
     * Sets the value of field 'sourceFile'.
     * 
     * @param sourceFile the value of field 'sourceFile'.
     */
    public void setSourceFile(java.lang.String sourceFile)
    {
        // Stored as given. Null is accepted and clears the value.
        this.sourceFile = sourceFile;
    } //-- void setSourceFile(java.lang.String)

    /**
     * Sets the value of field 'specAuthor'.
     * 
     * @param specAuthor the value of field 'specAuthor'.
     */
    public void setSpecAuthor(java.lang.String specAuthor)
    {
        this.specAuthor = specAuthor;
    } //-- void setSpecAuthor(java.lang.String)

    /**
     * Sets the value of field 'specDate'.
     * 
     * @param specDate the value of field 'specDate'.
     */
    public void setSpecDate(java.lang.String specDate)
    {
        this.specDate = specDate;
    } //-- void setSpecDate(java.lang.String)

    /**
     * Sets the value of field 'specVersion'.
     * 
     * @param specVersion the value of field 'specVersion'.
     */
    public void setSpecVersion(java.lang.String specVersion)
    {
        this.specVersion = specVersion;
    } //-- void setSpecVersion(java.lang.String)

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(java.lang.String type)
    {
        this.type = type;
    } //-- void setType(java.lang.String)

}
