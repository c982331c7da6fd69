package com.brinono.cgate.cbus.pp.unitspec;

/**
 * Class Includes: the Includes element of a unit specification.
 */
public class Includes extends com.brinono.cgate.cbus.pp.unitspec.IncludesType implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public Includes() 
     {
        // All content comes from IncludesType.
        super();
    }

}
