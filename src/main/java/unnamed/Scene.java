package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A scene held by a SceneManager, read from one file in the manager's directory. The scene's name
 * is the file name without its extension. Each line of the file is one item:
 * <pre>
 *   &lt;object-id&gt; &lt;level&gt; [&lt;ramp time&gt;]
 * </pre>
 * for example "//HOME/254/56/1 255 4s"; '#' starts a comment. Playing ramps each object to its
 * level; recording stores each object's current level in place of the stored one.
 */
public final class Scene
{
    public String name;

    /** The file the scene is read from and recorded to. */
    final File file;

    /** The items in file order, each {object-id, level, ramp time}. */
    final Vector items = new Vector();

    Scene(File file)
    {
        this.file = file;
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        this.name = dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Reads the items from the file, replacing those held.
     */
    final synchronized void load() throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try
        {
            items.removeAllElements();
            String line;
            while ((line = reader.readLine()) != null)
            {
                int hash = line.indexOf('#');
                if (hash >= 0)
                {
                    line = line.substring(0, hash);
                }
                StringTokenizer tokens = new StringTokenizer(line);
                if (!tokens.hasMoreTokens())
                {
                    continue;
                }
                String address = tokens.nextToken();
                if (!tokens.hasMoreTokens())
                {
                    throw new IOException("No level for " + address + " in scene file " + file);
                }
                String level = tokens.nextToken();
                String time = tokens.hasMoreTokens() ? tokens.nextToken() : "0";
                items.addElement(new String[] { address, level, time });
            }
        }
        finally
        {
            reader.close();
        }
    }

    /**
     * Writes the items back to the file.
     */
    final synchronized void save() throws IOException
    {
        PrintWriter writer = new PrintWriter(new FileWriter(file));
        try
        {
            for (int i = 0; i < items.size(); i++)
            {
                String[] item = (String[]) items.elementAt(i);
                writer.println(item[0] + " " + item[1] + " " + item[2]);
            }
            if (writer.checkError())
            {
                throw new IOException("Can't write scene file " + file);
            }
        }
        finally
        {
            writer.close();
        }
    }
}
