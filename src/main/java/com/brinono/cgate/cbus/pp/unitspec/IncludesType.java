package com.brinono.cgate.cbus.pp.unitspec;

import java.util.ArrayList;

/**
 * Class IncludesType: the names of the other specifications that a unit specification includes.
 */
public class IncludesType implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field includeList
     */
    private java.util.List includeList;


      //----------------/
     //- Constructors -/
    //----------------/

    public IncludesType() 
     {
        super();
        // The list is made here and never replaced, so accessors never see a null list.
        this.includeList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addInclude
     * 
     * @param vInclude
     */
    public void addInclude(java.lang.String vInclude)
        throws java.lang.IndexOutOfBoundsException
    {
        // Order follows the calls; duplicates and null are stored as given.
        this.includeList.add(vInclude);
    } //-- void addInclude(java.lang.String)

    /**
     * Method getInclude
     */
    public java.lang.String[] getInclude()
    {
        java.lang.String[] array = new java.lang.String[0];
        // Returns a new array, so changing it leaves the list alone; no includes gives an empty
        // array, never null.
        return (java.lang.String[]) this.includeList.toArray(array);
    } //-- java.lang.String[] getInclude()

    /**
     * Method removeAllInclude
     */
    public void removeAllInclude()
    {
        this.includeList.clear();
    } //-- void removeAllInclude()

}
