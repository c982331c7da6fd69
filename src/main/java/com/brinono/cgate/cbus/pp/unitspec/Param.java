package com.brinono.cgate.cbus.pp.unitspec;

/**
 * Class Param: a Param element of a unit specification.
 */
public class Param extends com.brinono.cgate.cbus.pp.unitspec.ParamType implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public Param() 
     {
        // All values come from ParamType.
        super();
    }

}
