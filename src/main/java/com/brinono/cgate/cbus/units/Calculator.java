package com.brinono.cgate.cbus.units;

/**
 * Class Calculator: the Calculator element of the unit catalogue.
 */
public class Calculator extends com.brinono.cgate.cbus.units.CalculatorType implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public Calculator() 
     {
        // All values come from CalculatorType.
        super();
    }

}
