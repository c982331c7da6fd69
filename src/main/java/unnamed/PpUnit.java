package unnamed;

/**
 * Marks a unit whose memory UnitMemory may recall in blocks that run across a page boundary; for
 * every other unit readUnit keeps each block within one 256-byte page.
 */
public interface PpUnit
{
}
