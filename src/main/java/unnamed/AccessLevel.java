/*
 * Holds one numeric access level and compares caller-supplied levels against it. The names None
 * through Max map to levels 0 to 8, and unknown names map to -1. parseLevel and levelName convert
 * between names and numbers through a shared name table whose index equals the level.
 */
package unnamed;

import com.brinono.cgate.sys.expose.AccessControlSecurityException;

public final class AccessLevel
{
  // Access levels for parameters and commands
  //
  private static int 
     ACCESS_LEVEL_HIGH         = 8, 		// Highest level
     ACCESS_LEVEL_MAX          = 8, 
     ACCESS_LEVEL_BRINONO      = 7, 
     ACCESS_LEVEL_DEBUG        = 6, 
     ACCESS_LEVEL_PROGRAM      = 5, 
     ACCESS_LEVEL_ADMIN        = 4, 
     ACCESS_LEVEL_OPERATE      = 3, 
     ACCESS_LEVEL_MONITOR      = 2, 
     ACCESS_LEVEL_CONNECT      = 1, 
     ACCESS_LEVEL_NONE         = 0,
     ACCESS_LEVEL_UNKNOWN      = -1;


  /**
   * The index is the level, so "Admin" at index 4 is level 4; parseLevel and levelName both depend
   * on this order and on the nine entries.
   */
  private static String[] ACCESS_LEVEL_NAMES =  
    { "None", "Connect", "Monitor", "Operate", "Admin", "Program",
      "Debug", "Brinono", "Max" };

  int level;

  public AccessLevel()
  {
    level = ACCESS_LEVEL_NONE;
  }

  public AccessLevel(int level)
  {
    this.level = level;
  }

  private int getLevel() { return level; }

  public final void setLevel(int level)
  {
    this.level = level;
  }

  public final boolean isAtLeast(int _level)
  {
    // True when the argument is greater than or equal to the held level: with 4 held, 5 gives true
    // and 3 gives false.
    if (_level >= level) return true;

    return false;
  }

  // This throws an exception if the access level is not adequate
  //
  public final void requireLevel(int _level) throws AccessControlSecurityException
  {
    // Throws in exactly the cases where isAtLeast with the same argument returns false.
    if (_level < level)
      throw new AccessControlSecurityException("Access failed");
  }

  // Level name to-level conversion
  //
  public static int parseLevel(String name)
  {
    // Case-insensitive scan of indices 0 to 8, so "ADMIN" gives 4; a null name throws
    // NullPointerException.
    for (int i = 0; i <= ACCESS_LEVEL_MAX; i++)
    {
      if (name.equalsIgnoreCase(ACCESS_LEVEL_NAMES[i])) return i;
    }

    return ACCESS_LEVEL_UNKNOWN;
  }

  public static String levelName(int level)
  {
    // There is no range check, so any level outside 0 to 8, including the -1 from parseLevel,
    // throws ArrayIndexOutOfBoundsException.
    return ACCESS_LEVEL_NAMES[level];
  }
}
