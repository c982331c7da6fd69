/*
 * A concrete Lockable that adds nothing to the inherited lock behaviour.
 */
package unnamed;

public final class LockHolderImpl
    extends Lockable
{
}
