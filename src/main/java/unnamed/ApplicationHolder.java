package unnamed;

/**
 * Marks a unit that belongs to an application of its own rather than to lighting.
 */
public interface ApplicationHolder
{
}
