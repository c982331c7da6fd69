package com.brinono.cgate.cbus.units;

import java.util.ArrayList;

/**
 * Class FirmwareRevisions: the firmware revisions of a catalogue unit, in document order.
 */
public class FirmwareRevisions implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field revisionList
     */
    private java.util.List revisionList;


      //----------------/
     //- Constructors -/
    //----------------/

    public FirmwareRevisions() 
     {
        super();
        // The list is made here and never replaced, so accessors never see a null list.
        this.revisionList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addRevision
     * 
     * @param vRevision
     */
    public void addRevision(com.brinono.cgate.cbus.units.Revision vRevision)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; duplicates and null are accepted.
        this.revisionList.add(vRevision);
    } //-- void addRevision(com.brinono.cgate.cbus.units.Revision)

    /**
     * Method getRevision
     */
    public com.brinono.cgate.cbus.units.Revision[] getRevision()
    {
        // The empty array only fixes the element type, and toArray returns a new array sized to
        // the list. For example, three revisions give a new array of length 3.
        com.brinono.cgate.cbus.units.Revision[] array = new com.brinono.cgate.cbus.units.Revision[0];
        // A new array sized to the list, detached from it; empty (not null) when there are none.
        return (com.brinono.cgate.cbus.units.Revision[]) this.revisionList.toArray(array);
    } //-- com.brinono.cgate.cbus.units.Revision[] getRevision()

    /**
     * Method removeAllRevision
     */
    public void removeAllRevision()
    {
        // Empties the list in place. Arrays already returned by getRevision keep their elements.
        this.revisionList.clear();
    } //-- void removeAllRevision()

}
