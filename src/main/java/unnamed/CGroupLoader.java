package unnamed;

import com.brinono.cgate.sys.SysEvent;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 * Loads the CGroups from a file and keeps them.
 */
@SuppressWarnings("all")
public final class CGroupLoader extends CBusObject
{

    /**
     * List of groups that have been loaded. 
     */
    public Vector groups;


    /**
     * Creates a new CGroupLoader registers it with the system.
     */
    public CGroupLoader()
    {
        groups = new Vector();
        ComponentRegistry r = eventSource;
        r.setOwner("cgroups", null, false);
        ObjectRegistry.register("cgroups", this);        
    }
    
    /**
     * Loads CGroups from a file.
     * The file must exist in the config path and be called cgroup_file_name.
     * The config-path defaults to the "config" directory.
     */
  @SuppressWarnings({ "deprecation", "unchecked" })
  public final void load(String cgroup_file_name)
  {

      try 
      {
        String home = UnitSlot.getConfigValue("config-path", "config");
        // Open C-Groups file
        File g = new File(home, cgroup_file_name);

        FileReader in = new FileReader(g);
        StreamTokenizer tokens = new StreamTokenizer(in);
        // Every character from 0x21 up is a word character, so names and addresses may hold any
        // punctuation; only '#' begins a comment.
        tokens.resetSyntax();
        tokens.whitespaceChars(0x00, 0x20);           // Whitespace chars
        tokens.wordChars(0x21, 0xff);                 // Everything else is token or #
        tokens.commentChar('#');                      // Comment char
        tokens.slashSlashComments(false);
        // Line ends are returned as tokens, so a group's address list stops at the end of its
        // line.
        tokens.eolIsSignificant(true);                // Operate a line at a time

        // Parse all lines in the C-Groups file
        int ct = tokens.nextToken();
      line:
        while (true)
        {
          // Skip ahead to the next name
          if ((ct != StreamTokenizer.TT_WORD) && (ct != StreamTokenizer.TT_EOF))
          {
            ct = tokens.nextToken();
            continue line;
          }
          if (ct != StreamTokenizer.TT_WORD) 
          {
            // End of file
            break line;
          }

          // Pick up <name>
          String name = tokens.sval;
          String mode;
          ct = tokens.nextToken();
          // A line that stops after its name aborts the whole load, and groups already built are
          // kept.
          if (ct == StreamTokenizer.TT_EOL || ct == StreamTokenizer.TT_EOF) 
          {
            // Missing mode
            reportSyntaxError(name);
            break line;
          }
          if (ct != StreamTokenizer.TT_WORD) 
          {
            reportSyntaxError(name);
            break line;
          }
          else
          {
            mode = tokens.sval;
          }
          
          // Collect addresses
          String address;
          ct = tokens.nextToken();
          // At least one address is required; a line with only a name and mode aborts the load.
          if (ct == StreamTokenizer.TT_EOL || ct == StreamTokenizer.TT_EOF) {
            // Missing address
            reportSyntaxError(name);
            break line;
          }
          if (ct != StreamTokenizer.TT_WORD) 
          {
            reportSyntaxError(name);
            break line;
          }
          else
          {
            address = tokens.sval;
          }
          ct = tokens.nextToken();
          // Now load the contents if any

          Vector contents = new Vector();
          contents.addElement(address);
          while (ct == StreamTokenizer.TT_WORD) 
          {
            contents.addElement(tokens.sval);
            ct = tokens.nextToken();
          }
      
          // Have now collected name and mode. Try to create CGroup object
          CGroup cGroup = new CGroup(name, mode, contents);
          groups.addElement(cGroup);
        }
      
        // Close the file
        in.close();
      }
      catch (IOException e)
      {
        // The same message is reported for a missing file and for a read failure part way through;
        // in that case the file is left open.
        SysEvent.logEvent(1, 933, eventSource, "Can't open C-Groups file: " + cgroup_file_name);
      }
  }


  /**
  * Report a cgroup load error.
  */
  public void reportSyntaxError(String cgroup_name)
  {
    SysEvent.logEvent(1, 934, eventSource, "Syntax error in C-Group file: " + cgroup_name);              
  }
}
