package com.brinono.cgate.cbus.units;

/**
 * Class Properties: a Properties element of a catalogue unit. Nothing reads its content, so it
 * holds none.
 */
public class Properties implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public Properties() 
     {
        // It has no fields, so only the number and position of Properties elements are recorded.
        super();
    }

}
