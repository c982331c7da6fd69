package com.brinono.cgate.cbus.units;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class UnitType.
 */
public class UnitType implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field unitTitle          java.lang.String
     */
    private java.lang.String unitTitle;

    /**
     * Field description          java.lang.String
     */
    private java.lang.String description;

    /**
     * Field marketingURL          java.lang.String
     */
    private java.lang.String marketingURL;

    /**
     * Field supportURL          java.lang.String
     */
    private java.lang.String supportURL;

    /**
     * Field subUnits          com.brinono.cgate.cbus.units.SubUnits
     */
    private com.brinono.cgate.cbus.units.SubUnits subUnits;

    /**
     * Field catalogNumber          java.lang.String
     */
    private java.lang.String catalogNumber;

    /**
     * Field alternativeCatalogNumbers          java.lang.String
     */
    private java.lang.String alternativeCatalogNumbers;

    /**
     * Field barcode          java.lang.String
     */
    private java.lang.String barcode;

    /**
     * Field firmwareRevisions          com.brinono.cgate.cbus.units.FirmwareRevisions
     */
    private com.brinono.cgate.cbus.units.FirmwareRevisions firmwareRevisions;

    /**
     * Field inputCount          int
     */
    private int inputCount;

    /**
     * keeps track of state for field: inputCount
     */
    private boolean _hasinputCount;

    /**
     * Field outputCount          int
     */
    private int outputCount;

    /**
     * keeps track of state for field: outputCount
     */
    private boolean _hasoutputCount;

    /**
     * Field groupCount          int
     */
    private int groupCount;

    /**
     * keeps track of state for field: groupCount
     */
    private boolean _hasgroupCount;

    /**
     * Field impedance          int
     */
    private int impedance;

    /**
     * keeps track of state for field: impedance
     */
    private boolean _hasimpedance;

    /**
     * Field hasClock          boolean
     */
    private boolean hasClock;

    /**
     * keeps track of state for field: hasClock
     */
    private boolean _hashasClock;

    /**
     * Field hasBurden          boolean
     */
    private boolean hasBurden;

    /**
     * keeps track of state for field: hasBurden
     */
    private boolean _hashasBurden;

    /**
     * Field currentDrawn          int
     */
    private int currentDrawn;

    /**
     * keeps track of state for field: currentDrawn
     */
    private boolean _hascurrentDrawn;

    /**
     * Field currentSupplied          int
     */
    private int currentSupplied;

    /**
     * keeps track of state for field: currentSupplied
     */
    private boolean _hascurrentSupplied;

    /**
     * Field isAddressable          boolean
     */
    private boolean isAddressable;

    /**
     * keeps track of state for field: isAddressable
     */
    private boolean _hasisAddressable;

    /**
     * Field hasJumpers          boolean
     */
    private boolean hasJumpers;

    /**
     * keeps track of state for field: hasJumpers
     */
    private boolean _hashasJumpers;

    /**
     * Field hasSerialNumber          boolean
     */
    private boolean hasSerialNumber;

    /**
     * keeps track of state for field: hasSerialNumber
     */
    private boolean _hashasSerialNumber;

    /**
     * Field propertiesList
     */
    private java.util.List propertiesList;


      //----------------/
     //- Constructors -/
    //----------------/

    public UnitType() 
     {
        super();
        // The list is made here and never replaced, so properties accessors never see a null list.
        this.propertiesList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addProperties
     * 
     * @param vProperties
     */
    public void addProperties(com.brinono.cgate.cbus.units.Properties vProperties)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; duplicates and null are accepted.
        this.propertiesList.add(vProperties);
    } //-- void addProperties(com.brinono.cgate.cbus.units.Properties)

    /**
     * Method addProperties
     * 
     * @param index
     * @param vProperties
     */
    public void addProperties(int index, com.brinono.cgate.cbus.units.Properties vProperties)
        throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList allows index equal to size to append and throws outside 0..size.
        this.propertiesList.add(index, vProperties);
    } //-- void addProperties(int, com.brinono.cgate.cbus.units.Properties)

    public void deleteCurrentDrawn()
    {
        // Only the presence flag clears; currentDrawn keeps its last number, so hasCurrentDrawn
        // must be checked before the value is used.
        this._hascurrentDrawn= false;
    } //-- void deleteCurrentDrawn()

    public void deleteCurrentSupplied()
    {
        // Only the flag clears; the old currentSupplied number stays in the field.
        this._hascurrentSupplied= false;
    } //-- void deleteCurrentSupplied()

    public void deleteGroupCount()
    {
        // Only the flag clears; the old groupCount stays in the field.
        this._hasgroupCount= false;
    } //-- void deleteGroupCount()

    public void deleteHasBurden()
    {
        // Only the flag clears; hasBurden keeps its last value.
        this._hashasBurden= false;
    } //-- void deleteHasBurden()

    public void deleteHasClock()
    {
        // Only the flag clears; hasClock keeps its last value.
        this._hashasClock= false;
    } //-- void deleteHasClock()

    public void deleteHasJumpers()
    {
        // Only the flag clears; hasJumpers keeps its last value.
        this._hashasJumpers= false;
    } //-- void deleteHasJumpers()

    public void deleteHasSerialNumber()
    {
        // Only the flag clears; hasSerialNumber keeps its last value.
        this._hashasSerialNumber= false;
    } //-- void deleteHasSerialNumber()

    public void deleteImpedance()
    {
        // Only the flag clears; the old impedance stays in the field.
        this._hasimpedance= false;
    } //-- void deleteImpedance()

    public void deleteInputCount()
    {
        // Only the flag clears; the old inputCount stays in the field.
        this._hasinputCount= false;
    } //-- void deleteInputCount()

    public void deleteIsAddressable()
    {
        // Only the flag clears; isAddressable keeps its last value.
        this._hasisAddressable= false;
    } //-- void deleteIsAddressable()

    public void deleteOutputCount()
    {
        // Only the flag clears; the old outputCount stays in the field.
        this._hasoutputCount= false;
    } //-- void deleteOutputCount()

    /**
     * Method enumerateProperties
     */
    public java.util.Enumeration enumerateProperties()
    {
        // The enumeration reads the live list; changing it meanwhile gives undefined results.
        return java.util.Collections.enumeration(this.propertiesList);
    } //-- java.util.Enumeration enumerateProperties()

    /**
     * Returns the value of field 'alternativeCatalogNumbers'.
     * 
     * @return the value of field 'alternativeCatalogNumbers'.
     */
    public java.lang.String getAlternativeCatalogNumbers()
    {
        return this.alternativeCatalogNumbers;
    } //-- java.lang.String getAlternativeCatalogNumbers()

    /**
     * Returns the value of field 'barcode'.
     * 
     * @return the value of field 'barcode'.
     */
    public java.lang.String getBarcode()
    {
        return this.barcode;
    } //-- java.lang.String getBarcode()

    /**
     * Returns the value of field 'catalogNumber'.
     * 
     * @return the value of field 'catalogNumber'.
     */
    public java.lang.String getCatalogNumber()
    {
        return this.catalogNumber;
    } //-- java.lang.String getCatalogNumber()

    /**
     * Returns the value of field 'currentDrawn'.
     * 
     * @return the value of field 'currentDrawn'.
     */
    public int getCurrentDrawn()
    {
        // Returns 0 when never set, the same as a real 0; hasCurrentDrawn tells them apart.
        return this.currentDrawn;
    } //-- int getCurrentDrawn()

    /**
     * Returns the value of field 'currentSupplied'.
     * 
     * @return the value of field 'currentSupplied'.
     */
    public int getCurrentSupplied()
    {
        // Returns 0 when never set; hasCurrentSupplied tells that from a real 0.
        return this.currentSupplied;
    } //-- int getCurrentSupplied()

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
     * Returns the value of field 'firmwareRevisions'.
     * 
     * @return the value of field 'firmwareRevisions'.
     */
    public com.brinono.cgate.cbus.units.FirmwareRevisions getFirmwareRevisions()
    {
        return this.firmwareRevisions;
    } //-- com.brinono.cgate.cbus.units.FirmwareRevisions getFirmwareRevisions()

    /**
     * Returns the value of field 'groupCount'.
     * 
     * @return the value of field 'groupCount'.
     */
    public int getGroupCount()
    {
        // Returns 0 when never set; hasGroupCount tells that from a real 0.
        return this.groupCount;
    } //-- int getGroupCount()

    /**
     * Returns the value of field 'hasBurden'.
     * 
     * @return the value of field 'hasBurden'.
     */
    public boolean getHasBurden()
    {
        return this.hasBurden;
    } //-- boolean getHasBurden()

    /**
     * Returns the value of field 'hasClock'.
     * 
     * @return the value of field 'hasClock'.
     */
    public boolean getHasClock()
    {
        return this.hasClock;
    } //-- boolean getHasClock()

    /**
     * Returns the value of field 'hasJumpers'.
     * 
     * @return the value of field 'hasJumpers'.
     */
    public boolean getHasJumpers()
    {
        return this.hasJumpers;
    } //-- boolean getHasJumpers()

    /**
     * Returns the value of field 'hasSerialNumber'.
     * 
     * @return the value of field 'hasSerialNumber'.
     */
    public boolean getHasSerialNumber()
    {
        return this.hasSerialNumber;
    } //-- boolean getHasSerialNumber()

    /**
     * Returns the value of field 'impedance'.
     * 
     * @return the value of field 'impedance'.
     */
    public int getImpedance()
    {
        // Returns 0 when never set; hasImpedance tells that from a real 0.
        return this.impedance;
    } //-- int getImpedance()

    /**
     * Returns the value of field 'inputCount'.
     * 
     * @return the value of field 'inputCount'.
     */
    public int getInputCount()
    {
        // Returns 0 when never set; hasInputCount tells that from a real 0.
        return this.inputCount;
    } //-- int getInputCount()

    /**
     * Returns the value of field 'isAddressable'.
     * 
     * @return the value of field 'isAddressable'.
     */
    public boolean getIsAddressable()
    {
        return this.isAddressable;
    } //-- boolean getIsAddressable()

    /**
     * Returns the value of field 'marketingURL'.
     * 
     * @return the value of field 'marketingURL'.
     */
    public java.lang.String getMarketingURL()
    {
        return this.marketingURL;
    } //-- java.lang.String getMarketingURL()

    /**
     * Returns the value of field 'outputCount'.
     * 
     * @return the value of field 'outputCount'.
     */
    public int getOutputCount()
    {
        // Returns 0 when never set; hasOutputCount tells that from a real 0.
        return this.outputCount;
    } //-- int getOutputCount()

    /**
     * Method getProperties
     * 
     * @param index
     */
    public com.brinono.cgate.cbus.units.Properties getProperties(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if (index < 0 || index >= this.propertiesList.size()) {
            // On an empty list the message shows range [0..-1].
            throw new IndexOutOfBoundsException("getProperties: Index value '" + index + "' not in range [0.." + (this.propertiesList.size() - 1) + "]");
        }

        return (com.brinono.cgate.cbus.units.Properties) propertiesList.get(index);
    } //-- com.brinono.cgate.cbus.units.Properties getProperties(int)

    /**
     * Method getProperties
     */
    public com.brinono.cgate.cbus.units.Properties[] getProperties()
    {
        com.brinono.cgate.cbus.units.Properties[] array = new com.brinono.cgate.cbus.units.Properties[0];
        // A zero-length array makes toArray return a new Properties[] sized to the list, so edits
        // to it do not reach the list.
        return (com.brinono.cgate.cbus.units.Properties[]) this.propertiesList.toArray(array);
    } //-- com.brinono.cgate.cbus.units.Properties[] getProperties()

    /**
     * Method getPropertiesCount
     */
    public int getPropertiesCount()
    {
        return this.propertiesList.size();
    } //-- int getPropertiesCount()

    /**
     * Returns the value of field 'subUnits'.
     * 
     * @return the value of field 'subUnits'.
     */
    public com.brinono.cgate.cbus.units.SubUnits getSubUnits()
    {
        // May be null when no sub units were set; unlike the lists there is no default.
        return this.subUnits;
    } //-- com.brinono.cgate.cbus.units.SubUnits getSubUnits()

    /**
     * Returns the value of field 'supportURL'.
     * 
     * @return the value of field 'supportURL'.
     */
    public java.lang.String getSupportURL()
    {
        return this.supportURL;
    } //-- java.lang.String getSupportURL()

    /**
     * Returns the value of field 'unitTitle'.
     * 
     * @return the value of field 'unitTitle'.
     */
    public java.lang.String getUnitTitle()
    {
        return this.unitTitle;
    } //-- java.lang.String getUnitTitle()

    /**
     * Method hasCurrentDrawn
     */
    public boolean hasCurrentDrawn()
    {
        // True only between setCurrentDrawn and deleteCurrentDrawn; starts false.
        return this._hascurrentDrawn;
    } //-- boolean hasCurrentDrawn()

    /**
     * Method hasCurrentSupplied
     */
    public boolean hasCurrentSupplied()
    {
        return this._hascurrentSupplied;
    } //-- boolean hasCurrentSupplied()

    /**
     * Method hasGroupCount
     */
    public boolean hasGroupCount()
    {
        return this._hasgroupCount;
    } //-- boolean hasGroupCount()

    /**
     * Method hasHasBurden
     */
    public boolean hasHasBurden()
    {
        // Reports whether hasBurden was set, not its value; the doubled name follows the field
        // name.
        return this._hashasBurden;
    } //-- boolean hasHasBurden()

    /**
     * Method hasHasClock
     */
    public boolean hasHasClock()
    {
        return this._hashasClock;
    } //-- boolean hasHasClock()

    /**
     * Method hasHasJumpers
     */
    public boolean hasHasJumpers()
    {
        return this._hashasJumpers;
    } //-- boolean hasHasJumpers()

    /**
     * Method hasHasSerialNumber
     */
    public boolean hasHasSerialNumber()
    {
        return this._hashasSerialNumber;
    } //-- boolean hasHasSerialNumber()

    /**
     * Method hasImpedance
     */
    public boolean hasImpedance()
    {
        return this._hasimpedance;
    } //-- boolean hasImpedance()

    /**
     * Method hasInputCount
     */
    public boolean hasInputCount()
    {
        return this._hasinputCount;
    } //-- boolean hasInputCount()

    /**
     * Method hasIsAddressable
     */
    public boolean hasIsAddressable()
    {
        return this._hasisAddressable;
    } //-- boolean hasIsAddressable()

    /**
     * Method hasOutputCount
     */
    public boolean hasOutputCount()
    {
        return this._hasoutputCount;
    } //-- boolean hasOutputCount()

    /**
     * Returns the value of field 'hasBurden'.
     * 
     * @return the value of field 'hasBurden'.
     */
    public boolean isHasBurden()
    {
        // Same value as getHasBurden; both forms are kept for bean-style and Castor access.
        return this.hasBurden;
    } //-- boolean isHasBurden()

    /**
     * Returns the value of field 'hasClock'.
     * 
     * @return the value of field 'hasClock'.
     */
    public boolean isHasClock()
    {
        return this.hasClock;
    } //-- boolean isHasClock()

    /**
     * Returns the value of field 'hasJumpers'.
     * 
     * @return the value of field 'hasJumpers'.
     */
    public boolean isHasJumpers()
    {
        return this.hasJumpers;
    } //-- boolean isHasJumpers()

    /**
     * Returns the value of field 'hasSerialNumber'.
     * 
     * @return the value of field 'hasSerialNumber'.
     */
    public boolean isHasSerialNumber()
    {
        return this.hasSerialNumber;
    } //-- boolean isHasSerialNumber()

    /**
     * Returns the value of field 'isAddressable'.
     * 
     * @return the value of field 'isAddressable'.
     */
    public boolean isIsAddressable()
    {
        return this.isAddressable;
    } //-- boolean isIsAddressable()

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        try {
            // Validation failure becomes false here, without the exception detail.
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid()

    /**
     * Method iterateProperties
     */
    public java.util.Iterator iterateProperties()
    {
        // Iterator over the live list; its remove changes this object.
        return this.propertiesList.iterator();
    } //-- java.util.Iterator iterateProperties()

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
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
     * Method removeAllProperties
     */
    public void removeAllProperties()
    {
        this.propertiesList.clear();
    } //-- void removeAllProperties()

    /**
     * Method removeProperties
     * 
     * @param vProperties
     */
    public boolean removeProperties(com.brinono.cgate.cbus.units.Properties vProperties)
    {
        // Removes only the first equal entry; false if none matched.
        boolean removed = propertiesList.remove(vProperties);
        return removed;
    } //-- boolean removeProperties(com.brinono.cgate.cbus.units.Properties)

    /**
     * Method removePropertiesAt
     * 
     * @param index
     */
    public com.brinono.cgate.cbus.units.Properties removePropertiesAt(int index)
    {
        // No bounds check here; ArrayList throws IndexOutOfBoundsException itself for a bad index.
        java.lang.Object obj = this.propertiesList.remove(index);
        return (com.brinono.cgate.cbus.units.Properties) obj;
    } //-- com.brinono.cgate.cbus.units.Properties removePropertiesAt(int)

    /**
     * Sets the value of field 'alternativeCatalogNumbers'.
     * 
     * @param alternativeCatalogNumbers the value of field
     * 'alternativeCatalogNumbers'.
     */
    public void setAlternativeCatalogNumbers(java.lang.String alternativeCatalogNumbers)
    {
        this.alternativeCatalogNumbers = alternativeCatalogNumbers;
    } //-- void setAlternativeCatalogNumbers(java.lang.String)

    /**
     * Sets the value of field 'barcode'.
     * 
     * @param barcode the value of field 'barcode'.
     */
    public void setBarcode(java.lang.String barcode)
    {
        this.barcode = barcode;
    } //-- void setBarcode(java.lang.String)

    /**
     * Sets the value of field 'catalogNumber'.
     * 
     * @param catalogNumber the value of field 'catalogNumber'.
     */
    public void setCatalogNumber(java.lang.String catalogNumber)
    {
        this.catalogNumber = catalogNumber;
    } //-- void setCatalogNumber(java.lang.String)

    /**
     * Sets the value of field 'currentDrawn'.
     * 
     * @param currentDrawn the value of field 'currentDrawn'.
     */
    public void setCurrentDrawn(int currentDrawn)
    {
        this.currentDrawn = currentDrawn;
        // Setting marks the value present, even when the number is 0.
        this._hascurrentDrawn = true;
    } //-- void setCurrentDrawn(int)

    /**
     * Sets the value of field 'currentSupplied'.
     * 
     * @param currentSupplied the value of field 'currentSupplied'.
     */
    public void setCurrentSupplied(int currentSupplied)
    {
        this.currentSupplied = currentSupplied;
        // Marks the value present, even for 0.
        this._hascurrentSupplied = true;
    } //-- void setCurrentSupplied(int)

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
     * Sets the value of field 'firmwareRevisions'.
     * 
     * @param firmwareRevisions the value of field 'firmwareRevisions'
     */
    public void setFirmwareRevisions(com.brinono.cgate.cbus.units.FirmwareRevisions firmwareRevisions)
    {
        this.firmwareRevisions = firmwareRevisions;
    } //-- void setFirmwareRevisions(com.brinono.cgate.cbus.units.FirmwareRevisions)

    /**
     * Sets the value of field 'groupCount'.
     * 
     * @param groupCount the value of field 'groupCount'.
     */
    public void setGroupCount(int groupCount)
    {
        this.groupCount = groupCount;
        // Marks the value present, even for 0.
        this._hasgroupCount = true;
    } //-- void setGroupCount(int)

    /**
     * Sets the value of field 'hasBurden'.
     * 
     * @param hasBurden the value of field 'hasBurden'.
     */
    public void setHasBurden(boolean hasBurden)
    {
        this.hasBurden = hasBurden;
        // Marks the value present, even when set to false.
        this._hashasBurden = true;
    } //-- void setHasBurden(boolean)

    /**
     * Sets the value of field 'hasClock'.
     * 
     * @param hasClock the value of field 'hasClock'.
     */
    public void setHasClock(boolean hasClock)
    {
        this.hasClock = hasClock;
        this._hashasClock = true;
    } //-- void setHasClock(boolean)

    /**
     * Sets the value of field 'hasJumpers'.
     * 
     * @param hasJumpers the value of field 'hasJumpers'.
     */
    public void setHasJumpers(boolean hasJumpers)
    {
        this.hasJumpers = hasJumpers;
        this._hashasJumpers = true;
    } //-- void setHasJumpers(boolean)

    /**
     * Sets the value of field 'hasSerialNumber'.
     * 
     * @param hasSerialNumber the value of field 'hasSerialNumber'.
     */
    public void setHasSerialNumber(boolean hasSerialNumber)
    {
        this.hasSerialNumber = hasSerialNumber;
        this._hashasSerialNumber = true;
    } //-- void setHasSerialNumber(boolean)

    /**
     * Sets the value of field 'impedance'.
     * 
     * @param impedance the value of field 'impedance'.
     */
    public void setImpedance(int impedance)
    {
        this.impedance = impedance;
        // Marks the value present; any int, including negative, is stored without a range check.
        this._hasimpedance = true;
    } //-- void setImpedance(int)

    /**
     * Sets the value of field 'inputCount'.
     * 
     * @param inputCount the value of field 'inputCount'.
     */
    public void setInputCount(int inputCount)
    {
        this.inputCount = inputCount;
        // Marks the value present; no range check, so negatives are stored as given.
        this._hasinputCount = true;
    } //-- void setInputCount(int)

    /**
     * Sets the value of field 'isAddressable'.
     * 
     * @param isAddressable the value of field 'isAddressable'.
     */
    public void setIsAddressable(boolean isAddressable)
    {
        this.isAddressable = isAddressable;
        this._hasisAddressable = true;
    } //-- void setIsAddressable(boolean)

    /**
     * Sets the value of field 'marketingURL'.
     * 
     * @param marketingURL the value of field 'marketingURL'.
     */
    public void setMarketingURL(java.lang.String marketingURL)
    {
        this.marketingURL = marketingURL;
    } //-- void setMarketingURL(java.lang.String)

    /**
     * Sets the value of field 'outputCount'.
     * 
     * @param outputCount the value of field 'outputCount'.
     */
    public void setOutputCount(int outputCount)
    {
        this.outputCount = outputCount;
        // Marks the value present; no range check, so negatives are stored as given.
        this._hasoutputCount = true;
    } //-- void setOutputCount(int)

    /**
     * Method setProperties
     * 
     * @param index
     * @param vProperties
     */
    public void setProperties(int index, com.brinono.cgate.cbus.units.Properties vProperties)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if (index < 0 || index >= this.propertiesList.size()) {
            // Replacing only; this never grows the list.
            throw new IndexOutOfBoundsException("setProperties: Index value '" + index + "' not in range [0.." + (this.propertiesList.size() - 1) + "]");
        }
        this.propertiesList.set(index, vProperties);
    } //-- void setProperties(int, com.brinono.cgate.cbus.units.Properties)

    /**
     * Method setProperties
     * 
     * @param vPropertiesArray
     */
    public void setProperties(com.brinono.cgate.cbus.units.Properties[] vPropertiesArray)
    {
        //-- copy array
        propertiesList.clear();

        // The list is cleared first, so a null array throws after the old contents are gone.
        for (int i = 0; i < vPropertiesArray.length; i++) {
            this.propertiesList.add(vPropertiesArray[i]);
        }
    } //-- void setProperties(com.brinono.cgate.cbus.units.Properties[])

    /**
     * Sets the value of field 'subUnits'.
     * 
     * @param subUnits the value of field 'subUnits'.
     */
    public void setSubUnits(com.brinono.cgate.cbus.units.SubUnits subUnits)
    {
        // Stored by reference with no copy, so later changes to the passed object show here.
        this.subUnits = subUnits;
    } //-- void setSubUnits(com.brinono.cgate.cbus.units.SubUnits)

    /**
     * Sets the value of field 'supportURL'.
     * 
     * @param supportURL the value of field 'supportURL'.
     */
    public void setSupportURL(java.lang.String supportURL)
    {
        this.supportURL = supportURL;
    } //-- void setSupportURL(java.lang.String)

    /**
     * Sets the value of field 'unitTitle'.
     * 
     * @param unitTitle the value of field 'unitTitle'.
     */
    public void setUnitTitle(java.lang.String unitTitle)
    {
        this.unitTitle = unitTitle;
    } //-- void setUnitTitle(java.lang.String)

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.brinono.cgate.cbus.units.UnitType unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Malformed XML raises MarshalException rather than returning null.
        return (com.brinono.cgate.cbus.units.UnitType) Unmarshaller.unmarshal(com.brinono.cgate.cbus.units.UnitType.class, reader);
    } //-- com.brinono.cgate.cbus.units.UnitType unmarshal(java.io.Reader)

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator on each call; no state is kept between validations.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
