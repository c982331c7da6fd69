package unnamed;

/**
 * Marks a unit whose inputs are split into separately addressed channels.
 */
public interface ChannelUnit
{
}
