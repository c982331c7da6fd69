package unnamed;

/**
 * Empty marker class.
 */
public class Marker
{
}
