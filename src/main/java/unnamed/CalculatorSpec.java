package unnamed;

/**
 * The network design limits taken from the unit catalogue's Calculator element: the largest
 * total supply current (mA) and the allowed range of the network's combined impedance (ohms).
 */
public final class CalculatorSpec
{
    public int minImpedance;

    public int maxImpedance;

    public int maxSupplyCurrent;

    public CalculatorSpec(int minImpedance, int maxImpedance, int maxSupplyCurrent)
    {
        // Values are stored as given. No check is made that minImpedance is below maxImpedance or
        // that any value is positive.
        this.minImpedance = minImpedance;
        this.maxImpedance = maxImpedance;
        this.maxSupplyCurrent = maxSupplyCurrent;
    }
}
