package com.brinono.cgate.cbus.units;

/**
 * Class CalculatorType: the design limits of a network that the network calculator checks
 * against (supply current in mA, impedance in ohms).
 */
public class CalculatorType implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field maxSupplyCurrent          int
     */
    private int maxSupplyCurrent;

    /**
     * keeps track of state for field: maxSupplyCurrent
     */
    private boolean _hasmaxSupplyCurrent;

    /**
     * Field minImpedance          int
     */
    private int minImpedance;

    /**
     * keeps track of state for field: minImpedance
     */
    private boolean _hasminImpedance;

    /**
     * Field maxImpedance          int
     */
    private int maxImpedance;

    /**
     * keeps track of state for field: maxImpedance
     */
    private boolean _hasmaxImpedance;


      //----------------/
     //- Constructors -/
    //----------------/

    public CalculatorType() 
     {
        // Each int starts at 0 with its flag false. A caller can only tell "absent" from a real 0
        // through the matching has-method.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'maxImpedance'.
     * 
     * @return the value of field 'maxImpedance'.
     */
    public int getMaxImpedance()
    {
        // Returns 0 when never set; hasMaxImpedance tells that from a real 0.
        return this.maxImpedance;
    } //-- int getMaxImpedance()

    /**
     * Returns the value of field 'maxSupplyCurrent'.
     * 
     * @return the value of field 'maxSupplyCurrent'.
     */
    public int getMaxSupplyCurrent()
    {
        // This is 0 when never set, so check hasMaxSupplyCurrent before treating 0 as a limit.
        return this.maxSupplyCurrent;
    } //-- int getMaxSupplyCurrent()

    /**
     * Returns the value of field 'minImpedance'.
     * 
     * @return the value of field 'minImpedance'.
     */
    public int getMinImpedance()
    {
        // This is 0 when never set, so check hasMinImpedance before using it as a bound.
        return this.minImpedance;
    } //-- int getMinImpedance()

    /**
     * Method hasMaxImpedance
     */
    public boolean hasMaxImpedance()
    {
        // Becomes true on the first setMaxImpedance call. Nothing in this class sets it back to
        // false.
        return this._hasmaxImpedance;
    } //-- boolean hasMaxImpedance()

    /**
     * Method hasMaxSupplyCurrent
     */
    public boolean hasMaxSupplyCurrent()
    {
        return this._hasmaxSupplyCurrent;
    } //-- boolean hasMaxSupplyCurrent()

    /**
     * Method hasMinImpedance
     */
    public boolean hasMinImpedance()
    {
        return this._hasminImpedance;
    } //-- boolean hasMinImpedance()

    /**
     * Sets the value of field 'maxImpedance'.
     * 
     * @param maxImpedance the value of field 'maxImpedance'.
     */
    public void setMaxImpedance(int maxImpedance)
    {
        this.maxImpedance = maxImpedance;
        // Marks the value present, even for 0.
        this._hasmaxImpedance = true;
    } //-- void setMaxImpedance(int)

    /**
     * Sets the value of field 'maxSupplyCurrent'.
     * 
     * @param maxSupplyCurrent the value of field 'maxSupplyCurrent'.
     */
    public void setMaxSupplyCurrent(int maxSupplyCurrent)
    {
        this.maxSupplyCurrent = maxSupplyCurrent;
        // Marks the current limit as present, even for 0. This class never clears the flag.
        this._hasmaxSupplyCurrent = true;
    } //-- void setMaxSupplyCurrent(int)

    /**
     * Sets the value of field 'minImpedance'.
     * 
     * @param minImpedance the value of field 'minImpedance'.
     */
    public void setMinImpedance(int minImpedance)
    {
        this.minImpedance = minImpedance;
        // Marks the lower bound as present, even for 0. This class never clears the flag.
        this._hasminImpedance = true;
    } //-- void setMinImpedance(int)

}
