/*
 * Keeps event tracing on three channels keyed by the letters e, s and c. Each active channel has
 * an EventTrace registered with SysEvent, SalLog or ChangeAdvice respectively, writing through a
 * PrintWriter around the shared writer. setMode parses a mode string and creates, retunes or
 * removes traces, getMode rebuilds the string from the current traces, and shutdown unregisters
 * and stops them all. setWriter must come before any nonzero level is set, since PrintWriter
 * rejects a null writer and each trace wraps the writer current at its creation.
 */
package unnamed;

import com.brinono.cgate.cmd.EventManagerException;
import com.brinono.cgate.sys.SysEvent;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Iterator;

public final class EventModeController
{
  /**
   * Maps a channel letter to its active EventTrace. A channel at level 0 has no entry.
   */
  private Hashtable levels = new Hashtable();

  Writer writer = null;

  public final void setWriter(Writer writer2)
  {
    this.writer = writer2;
  }

  /**
   * Each trace is removed from all three sources, not only its own channel, then stopped, and the
   * map is emptied.
   */
  public final void shutdown()
  {
    Iterator<EventTrace> iter = levels.values().iterator();
    while (iter.hasNext())
    {
      EventTrace type = iter.next();
      SysEvent.removeListener(type);
      ChangeAdvice.removeSink(type);
      SalLog.removeListener(type);
      type.stop();
    }

    levels.clear();
  }

  public final String getMode()
  {
    StringBuilder retval = new StringBuilder();
    // Always three pairs in e, s, c order, for example "e+s0c3".
    retval.append(formatLevel("e"));
    retval.append(formatLevel("s"));
    retval.append(formatLevel("c"));

    return retval.toString();
  }

  String formatLevel(String which)
  {
    EventTrace type = (EventTrace)this.levels.get(which);
    StringBuilder temp = new StringBuilder();
    // A missing trace reads as level 0.
    if (type == null)
    {
      temp.append(which);
      temp.append("0");
    }
    else
    {
      int level = type.filterLevel;

      temp.append(which);
      // Level -1 is the internal code for '+', meaning all levels.
      if (level == -1)
        temp.append("+");
      else
        temp.append(level);
    }

    return temp.toString();
  }

  // The mode string is a sequence of pairs: a channel letter (e, s or c)
  // followed by a level digit, or '+' for all levels.
  public final void setMode(String mode)
      throws EventManagerException
  {
    if (mode == null)
      throw new EventManagerException("Empty mode string");
    char mode_hash;
    // "on" and "off" ignore case: "on" enables every system event and turns the other channels
    // off, and "off" turns all three off. Any other string is parsed as pairs.
    if (mode.equalsIgnoreCase("on"))
      mode = "e+s0c0";
    else if (mode.equalsIgnoreCase("off"))
      mode = "e0s0c0";

    int i = 0;
    // Pairs are read two characters at a time, and a trailing odd character is ignored, so "e3s"
    // sets only e to 3.
    while (i + 1 < mode.length())
    {
      mode_hash = Character.toLowerCase(mode.charAt(i));

      switch (mode_hash)
      {
      case 'c':
      case 'e':
      case 's':
        break;
      default:
        // An error thrown here or below leaves earlier pairs already applied, so "e+x1" turns e on
        // and then throws.
        throw new EventManagerException("Bad mode string");
      }

      int level = 0;
      char level_char = mode.charAt(i + 1);
      // For example "c5" gives level 5, and "e+" gives -1.
      if (level_char == '+')
        level = -1;
      else if ((level_char < '0') || (level_char > '9'))
        throw new EventManagerException("Bad event level digit");
      else
        level = level_char - '0';

      char[] full = new char[1];
      full[0] = mode_hash;
      String s = new String(full);

      EventTrace type = (EventTrace)this.levels.get(s);
      // No trace with a nonzero level creates one, a trace with level 0 removes it, and a trace
      // with a nonzero level is retuned. No trace with level 0 does nothing.
      if ((type == null) && (level != 0))
      {
        // The name records the channel and starting level, for example EventLevel_s_2, and is not
        // changed when the level is later retuned.
        type = new EventTrace(
          new PrintWriter(this.writer), 
          new StringBuilder().append("EventLevel_")
          .append(s).append("_")
          .append(level).toString());
        type.filterLevel = level;
        this.levels.put(s, type);
        if (level == -1)
        {
          // With '+', lines carry no prefix; otherwise they are tagged like "#e# ". The prefix is
          // fixed at creation, and retuning does not change it.
          type.prefix = null;
        }
        else
        {
          type.prefix = new StringBuilder().append("#").append(s).append("# ").toString();
        }

        if (s.equals("e"))
        {
          SysEvent.addListener(type);
        }
        else if (s.equals("c"))
        {
          ChangeAdvice.addSink(type);
        }
        else if (s.equals("s"))
        {
          SalLog.addListener(type);
        }
      }
      else if ((type != null) || (level != 0))
      {
        if (level == 0)
        {
          if (s.equals("e"))
          {
            SysEvent.removeListener(type);
          }
          else if (s.equals("c"))
          {
            ChangeAdvice.removeSink(type);
          }
          else if (s.equals("s"))
          {
            SalLog.removeListener(type);
          }

          // The trace is removed from the map as well as stopped, so getMode then reports this
          // channel as 0.
          this.levels.remove(s);
          type.stop();
        }
        else
        {
          type.filterLevel = level;
        }
      }

      i += 2;
    }
  }

  /**
   * Applies the same create, retune or remove rules as one pair of setMode, for a single channel
   * letter.
   */
  private void setLevel(String which, int level)
  {
    EventTrace type = (EventTrace)this.levels.get(which);
    if ((type == null) && (level != 0))
    {
      type = new EventTrace(
        new PrintWriter(this.writer), 
        new StringBuilder().append("EventLevel_")
        .append(which).append("_")
        .append(level).toString());
      type.filterLevel = level;
      this.levels.put(which, type);
      if (level == -1)
      {
        type.prefix = null;
      }
      else
      {
        type.prefix = new StringBuilder().append("#").append(which).append("# ").toString();
      }

      if (which.equals("e"))
      {
        SysEvent.addListener(type);
      }
      else if (which.equals("c"))
      {
        ChangeAdvice.addSink(type);
      }
      else if (which.equals("s"))
      {
        SalLog.addListener(type);
      }
    }
    else if ((type != null) || (level != 0))
    {
      if (level == 0)
      {
        if (which.equals("e"))
        {
          SysEvent.removeListener(type);
        }
        else if (which.equals("c"))
        {
          ChangeAdvice.removeSink(type);
        }
        else if (which.equals("s"))
        {
          SalLog.removeListener(type);
        }

        this.levels.remove(which);
        type.stop();
      }
      else
      {
        type.filterLevel = level;
      }
    }
  }
}
