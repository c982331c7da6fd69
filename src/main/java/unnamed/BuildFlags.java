/*
 * Holds a single private static boolean flag that starts out false.
 */
package unnamed;

public final class BuildFlags {
    private static boolean enabled;
}
