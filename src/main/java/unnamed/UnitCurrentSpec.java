package unnamed;

/**
 * The electrical figures of one catalogue unit that the network calculator adds up: the current
 * it draws (mA), the current it supplies to the network (mA) and its impedance (ohms).
 */
public final class UnitCurrentSpec
{
    public int current;

    public int supply;

    public int impedance;

    /**
     * Values are stored as given, with no range check: currents in mA, impedance in ohms.
     */
    public UnitCurrentSpec(int currentDrawn, int currentSupplied, int impedance)
    {
        this.current = currentDrawn;
        this.supply = currentSupplied;
        this.impedance = impedance;
    }
}
