package unnamed;

/*
 * A class to contain a number of build constants in the library
 */
public final class BuildConstants {

    public static int buildNumber = 3145;
    public static String versionName = "2.10.6";
    /**
     * Read by BuildInfo.checkExpiry as yyyyMMdd; expiryMonths is added to it.
     */
    public static String buildDate = "20150202";
    public static boolean preRelease = false;
    public static int expiryMonths = 3;
}
