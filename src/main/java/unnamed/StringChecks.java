package unnamed;

public final class StringChecks
{
    /**
     * Tests whether the supplied String is not empty.
     * @param stringIn String to be tested
     * @return true when the String is not empty;
     *         false when it is null or empty
     */
    public static boolean isNotEmpty(final String stringIn)
    {
        // Whitespace such as " " counts as not empty.
        if (stringIn == null || stringIn.length() <= 0)
        {
            return false;
        }
        return true;
    }
}
