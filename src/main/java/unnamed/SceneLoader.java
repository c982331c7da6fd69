package unnamed;

import com.brinono.cgate.sys.SysEvent;

import java.io.File;
import java.util.Vector;

/**
 * Loads the scene managers, one for each directory under scene-base, and keeps their threads.
 * Registers as "scenes".
 */
public final class SceneLoader extends CBusObject
{
    /** The threads of the scene managers, one each. */
    public Vector threads = new Vector();

    public SceneLoader()
    {
        eventSource.setOwner("scenes", null, false);
        ObjectRegistry.register("scenes", this);
    }

    /**
     * Starts one SceneManager, on its own thread, for each directory under scene-base.
     */
    public final void load()
    {
        File sceneDirectory = new File(UnitSlot.getConfigValue("scene-base", "scene"));

        if (!sceneDirectory.isDirectory())
        {
            SysEvent.logEvent(1, 967, eventSource, "Scene directory not found: " + sceneDirectory.toString());
            return;
        }

        String[] files = sceneDirectory.list();
        if (files == null)
        {
            return;
        }
        for (int i = 0; i < files.length; i++)
        {
            File dir = new File(sceneDirectory, files[i]);
            if (dir.isDirectory())
            {
                SceneManager manager = new SceneManager(dir);
                Thread thread = new Thread(manager, "SceneManager");
                thread.start();
                threads.addElement(thread);
            }
        }
    }
}
