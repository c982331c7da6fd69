package com.brinono.cgate.cbus.pp.unitspec;

/**
 * Class Parameters: the Parameters element of a unit specification; also written on its own
 * as the XML answer of the parameter commands.
 */
public class Parameters extends com.brinono.cgate.cbus.pp.unitspec.ParametersType implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public Parameters() 
     {
        // All content comes from ParametersType.
        super();
    }

}
