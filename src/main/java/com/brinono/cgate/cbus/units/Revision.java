package com.brinono.cgate.cbus.units;

/**
 * Class Revision: one firmware revision of a catalogue unit, naming the unit type, the version
 * range, the unit class and the unit specification file.
 */
public class Revision extends com.brinono.cgate.cbus.units.RevisionType implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public Revision() 
     {
        // All fields come from RevisionType.
        super();
    }

}
