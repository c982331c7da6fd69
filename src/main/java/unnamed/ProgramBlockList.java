package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds a list of {@link unnamed.ProgramBlockEntry} objects, at most one
 * for each type and address.
 */
public final class ProgramBlockList
{
  /**
   * Vector list of entries; which must be individual {@link ProgramBlockEntry} objects.
   */
  public Vector entries;

  /**
   * Constructor.
   */
  public ProgramBlockList()
  {
    // setup initial state
    entries = new Vector();
  }

  /**
   * Adds the specified ProgramBlockEntry into the list, replacing an existing
   * ProgramBlockEntry for the same type and address if one exists.
   * @param entry the entry to replace/add to the list
   */
  public final void addOrReplace(ProgramBlockEntry entry)
  {
    // Check if entry already in vector
    ProgramBlockEntry pbe = find(entry.type, entry.address);
    // Removing and then appending moves a replaced entry to the end, so enumeration order follows
    // the latest add or replace, not the first insertion.
    if (pbe != null)
    {
      // existing copy in list, replace it
      entries.remove(pbe);
      entries.add(entry);
    }
    else
    {
      // not in list, add
      entries.add(entry);
    }
  }

  /**
   * Finds and returns an entry matching the specified type and address, or null if no entry exists.
   * @param type the type to find
   * @param address the address to find
   * @return the found entry, or null if no entry could be found
   */
  public final ProgramBlockEntry find(int type, int address)
  {
    // Linear scan that returns the first entry matching both type and address; addOrReplace keeps
    // at most one per pair, so that match is the only one.
    Enumeration els = entries.elements();
    while (els.hasMoreElements())
    {
      ProgramBlockEntry tmp = (ProgramBlockEntry)els.nextElement();
      if (type == tmp.type)
        if (address == tmp.address)
          return tmp;
    }
    return null;
  }

  /**
   * Returns the Enumeration list of all {@link unnamed.ProgramBlockEntry} objects contained
   * in this object.
   * @return the Enumeration of elements
   */
  public final Enumeration getEntries()
  {
    return entries.elements();
  }

  /**
   * Returns a String representation of this object, listing the type, address (hex)
   * and data bytes (hex) of each entry.
   * @return the String object
   */
  @Override
  public final String toString()
  {
    // An empty list gives an empty string; each entry adds a leading " :" separator.
    String ret = "";
    Enumeration els = entries.elements();
    while (els.hasMoreElements())
    {
      ProgramBlockEntry pbe = (ProgramBlockEntry)els.nextElement();
      ret += " :";
      // Type 1 prints as "m:" and every other type as "i:".
      ret += (pbe.type == 1? "m:" : "i:");
      ret += Integer.toString(pbe.address, 16)+":";
      if (pbe.data != null)
        for (int i=0;i<pbe.data.length;i++)
        {
          // Digits are not zero-padded, so 10 prints as "a" and 255 as "ff".
          ret += Integer.toString(pbe.data[i], 16);
          if ((i+1) != pbe.data.length)
            ret += ",";
        }
    }
    return ret;
  }
}
