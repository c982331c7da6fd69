/*
 * Gives the unit list from UnitsType its own Castor XML entry points, so a whole list of Unit
 * entries can be read from a Reader, written to a Writer or SAX ContentHandler, and validated in
 * one call. It mirrors SubUnits, which wraps the same kind of Unit list, but as a separate type
 * with its own class passed to Castor. No fields are added, so all data lives in the inherited
 * list.
 */
package com.brinono.cgate.cbus.units;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Units.
 */
public class Units extends com.brinono.cgate.cbus.units.UnitsType implements java.io.Serializable
{


      //-----------------/
     //- Constructors --/
    //-----------------/

	public Units() 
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
        try {
            // validate is the single check; isValid only changes how its failure is reported.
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
        // ValidationException is declared next to MarshalException, so writing can fail on content
        // as well as on output; isValid tests the content without throwing.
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
    public static com.brinono.cgate.cbus.units.Units unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Units.class makes Castor create a Units instead of a UnitsType; the cast narrows the
        // Object that the call returns.
        return (com.brinono.cgate.cbus.units.Units) Unmarshaller.unmarshal(com.brinono.cgate.cbus.units.Units.class, reader);
    } //-- com.brinono.cgate.cbus.units.Units unmarshal(java.io.Reader)

    /**
     * Method validate
     */
    @Override
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator per call keeps validations independent of each other.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
