package com.brinono.cgate.cbus.pp.unitspec;

import java.util.ArrayList;

/**
 * Class ParametersType: the parameters of a unit specification, in document order.
 */
public class ParametersType implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field paramList
     */
    private java.util.List paramList;


      //----------------/
     //- Constructors -/
    //----------------/

    public ParametersType() 
     {
        super();
        // The list is made here and never replaced, so accessors never see a null list.
        this.paramList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addParam
     * 
     * @param vParam
     */
    public void addParam(com.brinono.cgate.cbus.pp.unitspec.Param vParam)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; duplicates are accepted.
        this.paramList.add(vParam);
    } //-- void addParam(com.brinono.cgate.cbus.pp.unitspec.Param)

    /**
     * Method getParam
     */
    public com.brinono.cgate.cbus.pp.unitspec.Param[] getParam()
    {
        // The zero-length array only tells toArray the element type. It is handed back as-is when
        // the list is empty, and a new array of the list's size is made otherwise.
        com.brinono.cgate.cbus.pp.unitspec.Param[] array = new com.brinono.cgate.cbus.pp.unitspec.Param[0];
        // A new array sized to the list, detached from it; empty (not null) when there are none.
        return (com.brinono.cgate.cbus.pp.unitspec.Param[]) this.paramList.toArray(array);
    } //-- com.brinono.cgate.cbus.pp.unitspec.Param[] getParam()

    /**
     * Method removeAllParam
     */
    public void removeAllParam()
    {
        // Empties the same list in place. The field stays non-null, so addParam and getParam keep
        // working after a clear.
        this.paramList.clear();
    } //-- void removeAllParam()

}
