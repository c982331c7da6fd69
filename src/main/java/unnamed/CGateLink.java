package unnamed;

/**
 * The link held by CGateManager (its private field cgateLink). Nothing in the program creates or
 * reads one, so the class has no members.
 */
public final class CGateLink {
}
