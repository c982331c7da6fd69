package com.brinono.cgate.cbus.pp.unitspec;

import java.util.ArrayList;

/**
 * Class ParamType: one programmable parameter of a unit specification. Every value is kept as
 * the text read from the file (numbers included); the programming code parses what it needs.
 */
public class ParamType implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field name          java.lang.String
     */
    private java.lang.String name;

    /**
     * Field description          java.lang.String
     */
    private java.lang.String description;

    /**
     * Field tagList
     */
    private java.util.List tagList;

    /**
     * Field type          java.lang.String
     */
    private java.lang.String type;

    /**
     * Field programMethod          java.lang.String
     */
    private java.lang.String programMethod;

    /**
     * Field address          java.lang.String
     */
    private java.lang.String address;

    /**
     * Field arraySize          java.lang.String
     */
    private java.lang.String arraySize;

    /**
     * Field arraySkip          java.lang.String
     */
    private java.lang.String arraySkip;

    /**
     * Field arrayMap          java.lang.String
     */
    private java.lang.String arrayMap;

    /**
     * Field bitAddress          java.lang.String
     */
    private java.lang.String bitAddress;

    /**
     * Field bitSize          java.lang.String
     */
    private java.lang.String bitSize;

    /**
     * Field endian          java.lang.String
     */
    private java.lang.String endian;

    /**
     * Field minValue          java.lang.String
     */
    private java.lang.String minValue;

    /**
     * Field maxValue          java.lang.String
     */
    private java.lang.String maxValue;

    /**
     * Field protection          java.lang.String
     */
    private java.lang.String protection;

    /**
     * Field defaultValue          java.lang.String
     */
    private java.lang.String defaultValue;

    /**
     * Field loadedValue          java.lang.String
     */
    private java.lang.String loadedValue;

    /**
     * Field currentValue          java.lang.String
     */
    private java.lang.String currentValue;

    /**
     * Field sourceSpec          java.lang.String
     */
    private java.lang.String sourceSpec;


      //----------------/
     //- Constructors -/
    //----------------/

    public ParamType() 
     {
        // Every String field starts null; only the tag list is built here.
        super();
        // The list is made here and never replaced, so the tag accessors never see a null list.
        this.tagList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addTag
     * 
     * @param vTag
     */
    public void addTag(java.lang.String vTag)
    {
        // Tags keep the order they were added in; duplicates and null are stored as given. No
        // single tag can be removed, only all of them.
        this.tagList.add(vTag);
    } //-- void addTag(java.lang.String)

    /**
     * Returns the value of field 'address'.
     * 
     * @return the value of field 'address'.
     */
    public java.lang.String getAddress()
    {
        // Returned as stored text, unparsed; null until setAddress is called.
        return this.address;
    } //-- java.lang.String getAddress()

    /**
     * Returns the value of field 'arrayMap'.
     * 
     * @return the value of field 'arrayMap'.
     */
    public java.lang.String getArrayMap()
    {
        // Nothing here ties arrayMap to arraySize; each array field is set on its own.
        return this.arrayMap;
    } //-- java.lang.String getArrayMap()

    /**
     * Returns the value of field 'arraySize'.
     * 
     * @return the value of field 'arraySize'.
     */
    public java.lang.String getArraySize()
    {
        // Text, not a number: a non-numeric size is caught only where it is parsed.
        return this.arraySize;
    } //-- java.lang.String getArraySize()

    /**
     * Returns the value of field 'arraySkip'.
     * 
     * @return the value of field 'arraySkip'.
     */
    public java.lang.String getArraySkip()
    {
        // Independent of arraySize; neither is validated when set.
        return this.arraySkip;
    } //-- java.lang.String getArraySkip()

    /**
     * Returns the value of field 'bitAddress'.
     * 
     * @return the value of field 'bitAddress'.
     */
    public java.lang.String getBitAddress()
    {
        // Bit position kept as text; no range against bitSize is checked here.
        return this.bitAddress;
    } //-- java.lang.String getBitAddress()

    /**
     * Returns the value of field 'bitSize'.
     * 
     * @return the value of field 'bitSize'.
     */
    public java.lang.String getBitSize()
    {
        return this.bitSize;
    } //-- java.lang.String getBitSize()

    /**
     * Returns the value of field 'currentValue'.
     * 
     * @return the value of field 'currentValue'.
     */
    public java.lang.String getCurrentValue()
    {
        // Separate from loadedValue and defaultValue; setting one never updates the others.
        return this.currentValue;
    } //-- java.lang.String getCurrentValue()

    /**
     * Returns the value of field 'defaultValue'.
     * 
     * @return the value of field 'defaultValue'.
     */
    public java.lang.String getDefaultValue()
    {
        return this.defaultValue;
    } //-- java.lang.String getDefaultValue()

    /**
     * Returns the value of field 'description'.
     * 
     * @return the value of field 'description'.
     */
    public java.lang.String getDescription()
    {
        // Free text; may be null.
        return this.description;
    } //-- java.lang.String getDescription()

    /**
     * Returns the value of field 'endian'.
     * 
     * @return the value of field 'endian'.
     */
    public java.lang.String getEndian()
    {
        // Any text is kept; no fixed set of byte orders is enforced here.
        return this.endian;
    } //-- java.lang.String getEndian()

    /**
     * Returns the value of field 'loadedValue'.
     * 
     * @return the value of field 'loadedValue'.
     */
    public java.lang.String getLoadedValue()
    {
        return this.loadedValue;
    } //-- java.lang.String getLoadedValue()

    /**
     * Returns the value of field 'maxValue'.
     * 
     * @return the value of field 'maxValue'.
     */
    public java.lang.String getMaxValue()
    {
        // Not compared with minValue, or with the value fields, when set.
        return this.maxValue;
    } //-- java.lang.String getMaxValue()

    /**
     * Returns the value of field 'minValue'.
     * 
     * @return the value of field 'minValue'.
     */
    public java.lang.String getMinValue()
    {
        return this.minValue;
    } //-- java.lang.String getMinValue()

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName()
    {
        // Nothing here keeps names unique across parameters.
        return this.name;
    } //-- java.lang.String getName()

    /**
     * Returns the value of field 'programMethod'.
     * 
     * @return the value of field 'programMethod'.
     */
    public java.lang.String getProgramMethod()
    {
        // Any text is kept; this class does not restrict it to known methods.
        return this.programMethod;
    } //-- java.lang.String getProgramMethod()

    /**
     * Returns the value of field 'protection'.
     * 
     * @return the value of field 'protection'.
     */
    public java.lang.String getProtection()
    {
        // Kept as text; this class does not act on it.
        return this.protection;
    } //-- java.lang.String getProtection()

    /**
     * Returns the value of field 'sourceSpec'.
     * 
     * @return the value of field 'sourceSpec'.
     */
    public java.lang.String getSourceSpec()
    {
        return this.sourceSpec;
    } //-- java.lang.String getSourceSpec()

    /**
     * Method getTag
     */
    public java.lang.String[] getTag()
    {
        // An empty tag list gives a zero-length array, never null.
        java.lang.String[] array = new java.lang.String[0];
        // A new array sized to the list, detached from it.
        return (java.lang.String[]) this.tagList.toArray(array);
    } //-- java.lang.String[] getTag()

    /**
     * Returns the value of field 'type'.
     * 
     * @return the value of field 'type'.
     */
    public java.lang.String getType()
    {
        // Any text is kept; this class does not check it against known types.
        return this.type;
    } //-- java.lang.String getType()

    /**
     * Method removeAllTag
     */
    public void removeAllTag()
    {
        // Clears in place; arrays that getTag returned earlier keep their old contents.
        this.tagList.clear();
    } //-- void removeAllTag()

    /**
     * Sets the value of field 'address'.
     * 
     * @param address the value of field 'address'.
     */
    public void setAddress(java.lang.String address)
    {
        // Null is accepted and clears the address; nothing is trimmed or checked.
        this.address = address;
    } //-- void setAddress(java.lang.String)

    /**
     * Sets the value of field 'arrayMap'.
     * 
     * @param arrayMap the value of field 'arrayMap'.
     */
    public void setArrayMap(java.lang.String arrayMap)
    {
        this.arrayMap = arrayMap;
    } //-- void setArrayMap(java.lang.String)

    /**
     * Sets the value of field 'arraySize'.
     * 
     * @param arraySize the value of field 'arraySize'.
     */
    public void setArraySize(java.lang.String arraySize)
    {
        // Stored as given, including null or an empty string.
        this.arraySize = arraySize;
    } //-- void setArraySize(java.lang.String)

    /**
     * Sets the value of field 'arraySkip'.
     * 
     * @param arraySkip the value of field 'arraySkip'.
     */
    public void setArraySkip(java.lang.String arraySkip)
    {
        this.arraySkip = arraySkip;
    } //-- void setArraySkip(java.lang.String)

    /**
     * Sets the value of field 'bitAddress'.
     * 
     * @param bitAddress the value of field 'bitAddress'.
     */
    public void setBitAddress(java.lang.String bitAddress)
    {
        this.bitAddress = bitAddress;
    } //-- void setBitAddress(java.lang.String)

    /**
     * Sets the value of field 'bitSize'.
     * 
     * @param bitSize the value of field 'bitSize'.
     */
    public void setBitSize(java.lang.String bitSize)
    {
        this.bitSize = bitSize;
    } //-- void setBitSize(java.lang.String)

    /**
     * Sets the value of field 'currentValue'.
     * 
     * @param currentValue the value of field 'currentValue'.
     */
    public void setCurrentValue(java.lang.String currentValue)
    {
        // Replaces only currentValue; loadedValue is left as it was.
        this.currentValue = currentValue;
    } //-- void setCurrentValue(java.lang.String)

    /**
     * Sets the value of field 'defaultValue'.
     * 
     * @param defaultValue the value of field 'defaultValue'.
     */
    public void setDefaultValue(java.lang.String defaultValue)
    {
        this.defaultValue = defaultValue;
    } //-- void setDefaultValue(java.lang.String)

    /**
     * Sets the value of field 'description'.
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(java.lang.String description)
    {
        this.description = description;
    } //-- void setDescription(java.lang.String)

    /**
     * Sets the value of field 'endian'.
     * 
     * @param endian the value of field 'endian'.
     */
    public void setEndian(java.lang.String endian)
    {
        this.endian = endian;
    } //-- void setEndian(java.lang.String)

    /**
     * Sets the value of field 'loadedValue'.
     * 
     * @param loadedValue the value of field 'loadedValue'.
     */
    public void setLoadedValue(java.lang.String loadedValue)
    {
        // Replaces only loadedValue; currentValue is left as it was.
        this.loadedValue = loadedValue;
    } //-- void setLoadedValue(java.lang.String)

    /**
     * Sets the value of field 'maxValue'.
     * 
     * @param maxValue the value of field 'maxValue'.
     */
    public void setMaxValue(java.lang.String maxValue)
    {
        // No check that the new maximum is not below minValue.
        this.maxValue = maxValue;
    } //-- void setMaxValue(java.lang.String)

    /**
     * Sets the value of field 'minValue'.
     * 
     * @param minValue the value of field 'minValue'.
     */
    public void setMinValue(java.lang.String minValue)
    {
        // No check that the new minimum is not above maxValue.
        this.minValue = minValue;
    } //-- void setMinValue(java.lang.String)

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(java.lang.String name)
    {
        // Null is accepted; there is no uniqueness or format check.
        this.name = name;
    } //-- void setName(java.lang.String)

    /**
     * Sets the value of field 'programMethod'.
     * 
     * @param programMethod the value of field 'programMethod'.
     */
    public void setProgramMethod(java.lang.String programMethod)
    {
        this.programMethod = programMethod;
    } //-- void setProgramMethod(java.lang.String)

    /**
     * Sets the value of field 'protection'.
     * 
     * @param protection the value of field 'protection'.
     */
    public void setProtection(java.lang.String protection)
    {
        this.protection = protection;
    } //-- void setProtection(java.lang.String)

    /**
     * Sets the value of field 'sourceSpec'.
     * 
     * @param sourceSpec the value of field 'sourceSpec'.
     */
    public void setSourceSpec(java.lang.String sourceSpec)
    {
        // Plain text; not looked up against any included specification.
        this.sourceSpec = sourceSpec;
    } //-- void setSourceSpec(java.lang.String)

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
