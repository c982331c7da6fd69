package com.brinono.cgate.cbus.units;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class RevisionType.
 */
public class RevisionType implements java.io.Serializable
{

    /**
     * Field unitType.
     */
    private java.lang.String unitType;

    /**
     * Field minVersion.
     */
    private java.lang.String minVersion;

    /**
     * Field maxVersion.
     */
    private java.lang.String maxVersion;

    /**
     * Field unitSpecName.
     */
    private java.lang.String unitSpecName;

    /**
     * Field className.
     */
    private java.lang.String className;

    /**
     * Field options.
     */
    private java.lang.String options;

    /**
     * Field isDefault.
     */
    private boolean isDefault;

    /**
     * keeps track of state for field: isDefault
     */
    private boolean _hasisDefault;

    /**
     * Field firmwareName.
     */
    private java.lang.String firmwareName;

    /**
     * Field isReleased.
     */
    private boolean isReleased;

    /**
     * keeps track of state for field: isReleased
     */
    private boolean _hasisReleased;

    /**
     * Field isInternal.
     */
    private boolean isInternal;

    /**
     * keeps track of state for field: isInternal
     */
    private boolean _hasisInternal;

    /**
     * Field version.
     */
    private java.lang.String version;


      //-----------------/
     //- Constructors --/
    //-----------------/

    public RevisionType() 
     {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void deleteIsDefault()
    {
        // The flag goes false but isDefault keeps its old value, so getIsDefault still returns it;
        // callers must check hasIsDefault to tell an unset value from a real false.
        this._hasisDefault= false;
    } //-- void deleteIsDefault()

    public void deleteIsInternal()
    {
        // Only the presence flag is cleared; isInternal keeps whatever was last set, so
        // hasIsInternal is the one test for whether the value counts.
        this._hasisInternal= false;
    } //-- void deleteIsInternal()

    public void deleteIsReleased()
    {
        // Only the presence flag is cleared; isReleased keeps its last value, so read
        // hasIsReleased before trusting getIsReleased.
        this._hasisReleased= false;
    } //-- void deleteIsReleased()

    /**
     * Returns the value of field 'className'.
     * 
     * @return the value of field 'className'.
     */
    public java.lang.String getClassName()
    {
        return this.className;
    } //-- java.lang.String getClassName()

    /**
     * Returns the value of field 'firmwareName'.
     * 
     * @return the value of field 'firmwareName'.
     */
    public java.lang.String getFirmwareName()
    {
        return this.firmwareName;
    } //-- java.lang.String getFirmwareName()

    /**
     * Returns the value of field 'isDefault'.
     * 
     * @return the value of field 'isDefault'.
     */
    public boolean getIsDefault()
    {
        // A primitive cannot be null, so this returns false both when never set and when set to
        // false; hasIsDefault separates the two.
        return this.isDefault;
    } //-- boolean getIsDefault()

    /**
     * Returns the value of field 'isInternal'.
     * 
     * @return the value of field 'isInternal'.
     */
    public boolean getIsInternal()
    {
        // Returns false when the field was never set as well as when set false; check
        // hasIsInternal to distinguish.
        return this.isInternal;
    } //-- boolean getIsInternal()

    /**
     * Returns the value of field 'isReleased'.
     * 
     * @return the value of field 'isReleased'.
     */
    public boolean getIsReleased()
    {
        // Returns false when the field was never set as well as when set false; check
        // hasIsReleased to distinguish.
        return this.isReleased;
    } //-- boolean getIsReleased()

    /**
     * Returns the value of field 'maxVersion'.
     * 
     * @return the value of field 'maxVersion'.
     */
    public java.lang.String getMaxVersion()
    {
        return this.maxVersion;
    } //-- java.lang.String getMaxVersion()

    /**
     * Returns the value of field 'minVersion'.
     * 
     * @return the value of field 'minVersion'.
     */
    public java.lang.String getMinVersion()
    {
        return this.minVersion;
    } //-- java.lang.String getMinVersion()

    /**
     * Returns the value of field 'options'.
     * 
     * @return the value of field 'options'.
     */
    public java.lang.String getOptions()
    {
        return this.options;
    } //-- java.lang.String getOptions()

    /**
     * Returns the value of field 'unitSpecName'.
     * 
     * @return the value of field 'unitSpecName'.
     */
    public java.lang.String getUnitSpecName()
    {
        return this.unitSpecName;
    } //-- java.lang.String getUnitSpecName()

    /**
     * Returns the value of field 'unitType'.
     * 
     * @return the value of field 'unitType'.
     */
    public java.lang.String getUnitType()
    {
        return this.unitType;
    } //-- java.lang.String getUnitType()

    /**
     * Returns the value of field 'version'.
     * 
     * @return the value of field 'version'.
     */
    public java.lang.String getVersion()
    {
        return this.version;
    } //-- java.lang.String getVersion()

    /**
     * Method hasIsDefault
     */
    public boolean hasIsDefault()
    {
        // True only after setIsDefault and until deleteIsDefault; the constructor leaves it false.
        return this._hasisDefault;
    } //-- boolean hasIsDefault()

    /**
     * Method hasIsInternal
     */
    public boolean hasIsInternal()
    {
        // True only after setIsInternal and until deleteIsInternal; starts false.
        return this._hasisInternal;
    } //-- boolean hasIsInternal()

    /**
     * Method hasIsReleased
     */
    public boolean hasIsReleased()
    {
        // True only after setIsReleased and until deleteIsReleased; starts false.
        return this._hasisReleased;
    } //-- boolean hasIsReleased()

    /**
     * Returns the value of field 'isDefault'.
     * 
     * @return the value of field 'isDefault'.
     */
    public boolean isIsDefault()
    {
        // Same value as getIsDefault; both accessor styles are kept so bean and Castor lookups
        // find the field.
        return this.isDefault;
    } //-- boolean isIsDefault()

    /**
     * Returns the value of field 'isInternal'.
     * 
     * @return the value of field 'isInternal'.
     */
    public boolean isIsInternal()
    {
        return this.isInternal;
    } //-- boolean isIsInternal()

    /**
     * Returns the value of field 'isReleased'.
     * 
     * @return the value of field 'isReleased'.
     */
    public boolean isIsReleased()
    {
        return this.isReleased;
    } //-- boolean isIsReleased()

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        try {
            // Validation failure is turned into false here, so the caller gets no detail of which
            // rule failed; call validate directly to see the exception.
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
        // Castor writes this object as XML to the writer and may throw ValidationException before
        // writing if the object breaks its descriptor rules.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer)

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler)

    /**
     * Sets the value of field 'className'.
     * 
     * @param className the value of field 'className'.
     */
    public void setClassName(java.lang.String className)
    {
        this.className = className;
    } //-- void setClassName(java.lang.String)

    /**
     * Sets the value of field 'firmwareName'.
     * 
     * @param firmwareName the value of field 'firmwareName'.
     */
    public void setFirmwareName(java.lang.String firmwareName)
    {
        this.firmwareName = firmwareName;
    } //-- void setFirmwareName(java.lang.String)

    /**
     * Sets the value of field 'isDefault'.
     * 
     * @param isDefault the value of field 'isDefault'.
     */
    public void setIsDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
        // Setting the value also marks it present, so even setIsDefault(false) makes hasIsDefault
        // true.
        this._hasisDefault = true;
    } //-- void setIsDefault(boolean)

    /**
     * Sets the value of field 'isInternal'.
     * 
     * @param isInternal the value of field 'isInternal'.
     */
    public void setIsInternal(boolean isInternal)
    {
        this.isInternal = isInternal;
        // Marks the value present, including when it is set to false.
        this._hasisInternal = true;
    } //-- void setIsInternal(boolean)

    /**
     * Sets the value of field 'isReleased'.
     * 
     * @param isReleased the value of field 'isReleased'.
     */
    public void setIsReleased(boolean isReleased)
    {
        this.isReleased = isReleased;
        // Marks the value present, including when it is set to false.
        this._hasisReleased = true;
    } //-- void setIsReleased(boolean)

    /**
     * Sets the value of field 'maxVersion'.
     * 
     * @param maxVersion the value of field 'maxVersion'.
     */
    public void setMaxVersion(java.lang.String maxVersion)
    {
        // Stored as given, with no check against minVersion; null is accepted and clears the
        // value.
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
     * Sets the value of field 'options'.
     * 
     * @param options the value of field 'options'.
     */
    public void setOptions(java.lang.String options)
    {
        this.options = options;
    } //-- void setOptions(java.lang.String)

    /**
     * Sets the value of field 'unitSpecName'.
     * 
     * @param unitSpecName the value of field 'unitSpecName'.
     */
    public void setUnitSpecName(java.lang.String unitSpecName)
    {
        this.unitSpecName = unitSpecName;
    } //-- void setUnitSpecName(java.lang.String)

    /**
     * Sets the value of field 'unitType'.
     * 
     * @param unitType the value of field 'unitType'.
     */
    public void setUnitType(java.lang.String unitType)
    {
        this.unitType = unitType;
    } //-- void setUnitType(java.lang.String)

    /**
     * Sets the value of field 'version'.
     * 
     * @param version the value of field 'version'.
     */
    public void setVersion(java.lang.String version)
    {
        this.version = version;
    } //-- void setVersion(java.lang.String)

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.brinono.cgate.cbus.units.RevisionType unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast holds because Castor is asked for exactly this class; malformed XML raises
        // MarshalException rather than returning null.
        return (com.brinono.cgate.cbus.units.RevisionType) Unmarshaller.unmarshal(com.brinono.cgate.cbus.units.RevisionType.class, reader);
    } //-- com.brinono.cgate.cbus.units.RevisionType unmarshal(java.io.Reader)

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator is made on every call, so validation keeps no state between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
