package unnamed;

/**
 * Marks an OEM unit whose configuration is read from the unit itself.
 */
public interface ConfigurableUnit
{
}
