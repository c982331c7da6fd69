package com.brinono.cgate.cbus.units;

/**
 * Class CBusUnits: the root element of the unit catalogue (cbusunits.xml).
 */
public class CBusUnits extends com.brinono.cgate.cbus.units.CBusUnitsType implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public CBusUnits() 
     {
        // All content comes from CBusUnitsType; this class is the element that Castor binds
        // through CBusUnitsDescriptor.
        super();
    }

}
