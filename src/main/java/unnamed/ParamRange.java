/*
 * Holds package-visible start and end bounds, minimum and maximum values and a dirty flag.
 */
package unnamed;

final class ParamRange
{
    private UnitMemory session;
    boolean dirty = false;
    int start, end;
    int minValue, maxValue;

    ParamRange(UnitMemory session)
    {
    }
}
