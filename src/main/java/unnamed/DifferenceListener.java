package unnamed;

/**
 * Receives each difference found when the tag database is compared with, or updated from, the live
 * networks of a project.
 */
public interface DifferenceListener
{
    /**
     * Called once for each difference found by a comparison or an update of the tag database.
     */
    void onDifference(TagDifference difference);
}
