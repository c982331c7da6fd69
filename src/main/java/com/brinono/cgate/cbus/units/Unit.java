/*
 * Gives the unit description held in UnitType its own Castor XML entry points, so a single unit
 * can be written to a Writer or SAX handler, read back from a Reader and validated as a Unit
 * object. Unit is the element type of the lists kept by UnitsType and SubUnitsType, and through
 * its inherited subUnits field a Unit can hold further Units. No state is added; each method
 * either passes this object to Castor or wraps validate.
 */
package com.brinono.cgate.cbus.units;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Unit.
 */
public class Unit extends com.brinono.cgate.cbus.units.UnitType  implements java.io.Serializable
{


      //-----------------/
     //- Constructors --/
    //-----------------/

    public Unit() 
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
        // A ValidationException becomes false, so isValid can be used in conditions; callers that
        // need the reason should call validate directly.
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
    public static com.brinono.cgate.cbus.units.Unit unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // This static method hides the one in UnitType, so the class it is called through decides
        // the type returned; Unit.class here makes the result a Unit.
        return (com.brinono.cgate.cbus.units.Unit) Unmarshaller.unmarshal(com.brinono.cgate.cbus.units.Unit.class, reader);
    } //-- com.brinono.cgate.cbus.units.Unit unmarshal(java.io.Reader)

    /**
     * Method validate
     */
    @Override
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // Each call builds its own Validator rather than reusing one.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
