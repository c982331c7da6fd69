/*
 * Gives the unit list inherited from SubUnitsType its own Castor XML entry points, so a unit's
 * nested sub-units can be read, written and checked as SubUnits objects. UnitType holds one
 * SubUnits in its subUnits field, and each Unit in that list is itself a UnitType, so units can
 * nest inside units. No state is added here; each method either hands this class to the Castor
 * Marshaller, Unmarshaller or Validator, or turns the result of validate into a boolean.
 */
package com.brinono.cgate.cbus.units;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class SubUnits.
 */
public class SubUnits extends com.brinono.cgate.cbus.units.SubUnitsType  implements java.io.Serializable
{


      //-----------------/
     //- Constructors --/
    //-----------------/

    public SubUnits() 
     {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method isValid
     */
    @Override
    public boolean isValid()
    {
        // Only ValidationException is caught and turned into false, so any other exception raised
        // while validating still reaches the caller.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid()

    /**
     * Method marshal
     * 
     * @param out
     */
    @Override
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer)

    /**
     * Method marshal
     * 
     * @param handler
     */
    @Override
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler)

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.brinono.cgate.cbus.units.SubUnits unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Passing SubUnits.class makes Castor build a SubUnits rather than the parent type; the
        // cast is needed because the call returns Object.
        return (com.brinono.cgate.cbus.units.SubUnits) Unmarshaller.unmarshal(com.brinono.cgate.cbus.units.SubUnits.class, reader);
    } //-- com.brinono.cgate.cbus.units.SubUnits unmarshal(java.io.Reader)

    /**
     * Method validate
     */
    @Override
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on each call, so no validator instance is shared between calls
        // or objects.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
