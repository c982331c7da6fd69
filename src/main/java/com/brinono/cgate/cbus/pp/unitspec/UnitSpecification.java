package com.brinono.cgate.cbus.pp.unitspec;

import org.exolab.castor.xml.Unmarshaller;

/**
 * Class UnitSpecification: the root element of a unit specification file.
 */
public class UnitSpecification extends com.brinono.cgate.cbus.pp.unitspec.UnitSpecificationType implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public UnitSpecification() 
     {
        // All content comes from UnitSpecificationType.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.brinono.cgate.cbus.pp.unitspec.UnitSpecification unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Malformed or invalid XML raises an exception rather than returning null.
        return (com.brinono.cgate.cbus.pp.unitspec.UnitSpecification) Unmarshaller.unmarshal(com.brinono.cgate.cbus.pp.unitspec.UnitSpecification.class, reader);
    } //-- com.brinono.cgate.cbus.pp.unitspec.UnitSpecification unmarshal(java.io.Reader)

}
