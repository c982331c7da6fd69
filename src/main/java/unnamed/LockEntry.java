package unnamed;

import java.lang.ref.WeakReference;

/**
 * Records a named lock held by a session, together with the time it was last accessed.
 */
final class LockEntry
{
  /**
   * Name of the lock represented by this object.
   */
  String name;

  /**
   * Label associated with this lock.
   */
  String label;

  /**
   * WeakReference to the session holding the lock.
   */
  private WeakReference sessionRef;

  /**
   * Timestamp of when the lock was last accessed.
   */
  long lastAccess;

  /**
   * Constructor.
   * @param name name of the lock
   * @param label label associated with this lock
   * @param o the object that holds the lock
   */
  public LockEntry(String name, String label, WeakReference o)
  {
    // This 0 is overwritten below, so lastAccess holds the creation time until touch is called.
    lastAccess = 0;
    this.name = name;
    this.label = label;
    // A weak reference, so this entry does not keep the session alive; getSession can return null.
    this.sessionRef = o;
    lastAccess = System.currentTimeMillis();
  }

  /**
   * Marks the lock as accessed now.
   */
  public final void touch()
  {
    // Milliseconds since the epoch, as given by System.currentTimeMillis.
    lastAccess = System.currentTimeMillis();
  }

  /**
   * @return the last access time of this object
   */
  public final long getLastAccess()
  {
    return lastAccess;
  }

  /**
   * @return the name of this object
   */
  public final String getName()
  {
    return name;
  }

  /**
   * @return the label of this object
   */
  public final String getLabel()
  {
    return label;
  }

  /**
   * @return the owning session, or null if it has been collected
   */
  public final Lockable getSession()
  {
    return (Lockable)sessionRef.get();
  }

}
