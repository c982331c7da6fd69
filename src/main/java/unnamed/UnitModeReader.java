package unnamed;

/**
 * Marks a unit that reads its operating mode from the unit in its own way.
 */
public interface UnitModeReader
{
}
