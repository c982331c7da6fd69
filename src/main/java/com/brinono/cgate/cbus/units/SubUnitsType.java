package com.brinono.cgate.cbus.units;

import java.util.ArrayList;

/**
 * Class SubUnitsType.
 */
public class SubUnitsType implements java.io.Serializable {


	//--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field unitList.
     */
    private java.util.List unitList;


      //----------------/
     //- Constructors -/
    //----------------/

    public SubUnitsType() 
     {
        super();
        // The list is made here and never replaced, so unit accessors never see a null list.
        this.unitList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addUnit
     * 
     * @param vUnit
     */
    public void addUnit(com.brinono.cgate.cbus.units.Unit vUnit)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; duplicates and null are accepted since the list is a plain
        // ArrayList.
        this.unitList.add(vUnit);
    } //-- void addUnit(com.brinono.cgate.cbus.units.Unit) 

    /**
     * Method addUnit
     * 
     * @param index
     * @param vUnit
     */
    public void addUnit(int index, com.brinono.cgate.cbus.units.Unit vUnit)
        throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList allows index equal to size (append) and throws IndexOutOfBoundsException
        // outside 0..size.
        this.unitList.add(index, vUnit);
    } //-- void addUnit(int, com.brinono.cgate.cbus.units.Unit) 

    /**
     * Method enumerateUnit
     */
    public java.util.Enumeration enumerateUnit()
    {
        // The enumeration reads the live list, so changing the list while enumerating gives
        // undefined results.
        return java.util.Collections.enumeration(this.unitList);
    } //-- java.util.Enumeration enumerateUnit() 

    /**
     * Method getUnit
     * 
     * @param index
     */
    public com.brinono.cgate.cbus.units.Unit getUnit(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if (index < 0 || index >= this.unitList.size()) {
            // On an empty list the message shows range [0..-1], since size minus one is -1.
            throw new IndexOutOfBoundsException("getUnit: Index value '" + index + "' not in range [0.." + (this.unitList.size() - 1) + "]");
        }

        return (com.brinono.cgate.cbus.units.Unit) unitList.get(index);
    } //-- com.brinono.cgate.cbus.units.Unit getUnit(int) 

    /**
     * Method getUnit
     */
    public com.brinono.cgate.cbus.units.Unit[] getUnit()
    {
        com.brinono.cgate.cbus.units.Unit[] array = new com.brinono.cgate.cbus.units.Unit[0];
        // A zero-length array makes toArray allocate a new Unit[] of the right size, so the caller
        // gets a fresh array and changes to it do not touch the list.
        return (com.brinono.cgate.cbus.units.Unit[]) this.unitList.toArray(array);
    } //-- com.brinono.cgate.cbus.units.Unit[] getUnit() 

    /**
     * Method getUnitCount
     */
    public int getUnitCount()
    {
        return this.unitList.size();
    } //-- int getUnitCount() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method iterateUnit
     */
    public java.util.Iterator iterateUnit()
    {
        // Iterator over the live list; its remove changes this object.
        return this.unitList.iterator();
    } //-- java.util.Iterator iterateUnit() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method removeAllUnit
     */
    public void removeAllUnit()
    {
        this.unitList.clear();
    } //-- void removeAllUnit() 

    /**
     * Method removeUnit
     * 
     * @param vUnit
     */
    public boolean removeUnit(com.brinono.cgate.cbus.units.Unit vUnit)
    {
        // Removes only the first equal entry and returns false if none was found.
        boolean removed = unitList.remove(vUnit);
        return removed;
    } //-- boolean removeUnit(com.brinono.cgate.cbus.units.Unit) 

    /**
     * Method removeUnitAt
     * 
     * @param index
     */
    public com.brinono.cgate.cbus.units.Unit removeUnitAt(int index)
    {
        // Unlike getUnit there is no bounds check here; ArrayList throws IndexOutOfBoundsException
        // itself for a bad index.
        java.lang.Object obj = this.unitList.remove(index);
        return (com.brinono.cgate.cbus.units.Unit) obj;
    } //-- com.brinono.cgate.cbus.units.Unit removeUnitAt(int) 

    /**
     * Method setUnit
     * 
     * @param index
     * @param vUnit
     */
    public void setUnit(int index, com.brinono.cgate.cbus.units.Unit vUnit)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if (index < 0 || index >= this.unitList.size()) {
            // Replacing only; this never grows the list, so use addUnit to append.
            throw new IndexOutOfBoundsException("setUnit: Index value '" + index + "' not in range [0.." + (this.unitList.size() - 1) + "]");
        }
        this.unitList.set(index, vUnit);
    } //-- void setUnit(int, com.brinono.cgate.cbus.units.Unit) 

    /**
     * Method setUnit
     * 
     * @param vUnitArray
     */
    public void setUnit(com.brinono.cgate.cbus.units.Unit[] vUnitArray)
    {
        //-- copy array
        unitList.clear();

        // The old contents are cleared first, so a null array throws after the list is already
        // emptied.
        for (int i = 0; i < vUnitArray.length; i++) {
            this.unitList.add(vUnitArray[i]);
        }
    } //-- void setUnit(com.brinono.cgate.cbus.units.Unit[]) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.brinono.cgate.cbus.units.SubUnitsType unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (com.brinono.cgate.cbus.units.SubUnitsType) org.exolab.castor.xml.Unmarshaller.unmarshal(com.brinono.cgate.cbus.units.SubUnitsType.class, reader);
    } //-- com.brinono.cgate.cbus.units.SubUnitsType unmarshal(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
