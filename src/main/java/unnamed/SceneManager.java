package unnamed;

import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.ParameterException;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Plays and records the scenes held in one directory under scene-base. It registers under the
 * directory's name, which is the manager name SCENE PLAY|RECORD takes, and runs the events that
 * SceneCommand queues on its own thread, one at a time in the order queued.
 */
public final class SceneManager extends CBusObject implements Runnable
{
    /** The scenes of this manager, one per file in its directory. */
    public Vector scenes = new Vector();

    /** Events waiting to be run. */
    private Vector queue = new Vector();

    public SceneManager(File dir)
    {
        String name = dir.getName();
        eventSource.setOwner(name, null, false);
        ObjectRegistry.register(name, this);

        String[] files = dir.list();
        if (files == null)
        {
            return;
        }
        java.util.Arrays.sort(files);
        for (int i = 0; i < files.length; i++)
        {
            File file = new File(dir, files[i]);
            if (!file.isFile())
            {
                continue;
            }
            Scene scene = new Scene(file);
            try
            {
                scene.load();
                scenes.addElement(scene);
            }
            catch (IOException e)
            {
                // A scene file that can't be read is left out; the others still load.
                SysEvent.logEvent(1, 967, eventSource, "Can't load scene file: " + file + " (" + e.getMessage() + ")");
            }
        }
    }

    /**
     * Queues an event; it runs on this manager's thread.
     */
    public final void queueEvent(SceneEvent event)
    {
        synchronized (queue)
        {
            queue.addElement(event);
            queue.notifyAll();
        }
    }

    @Override
    public final void run()
    {
        while (true)
        {
            SceneEvent event;
            synchronized (queue)
            {
                while (queue.isEmpty())
                {
                    try
                    {
                        queue.wait();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
                event = (SceneEvent) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            if (event.kind == SceneEvent.PLAY)
            {
                play(event);
            }
            else if (event.kind == SceneEvent.RECORD)
            {
                record(event);
            }
        }
    }

    /**
     * Ramps every object of every item to the item's level in the item's time.
     */
    private void play(SceneEvent event)
    {
        Scene scene = event.scene;
        // SCENE needs level 3, the level the Ramp method needs.
        ClientSession session = new ClientSession(3);
        Vector items;
        synchronized (scene)
        {
            items = (Vector) scene.items.clone();
        }
        for (int i = 0; i < items.size(); i++)
        {
            String[] item = (String[]) items.elementAt(i);
            try
            {
                AddressMatches matches = AddressResolver.resolve(session.getLabel(), item[0], false, null);
                if (matches.objects.size() <= 0)
                {
                    SysEvent.logEvent(1, 967, eventSource, "Scene " + scene.name + ": unknown object " + item[0]);
                }
                Enumeration objects = matches.objects.elements();
                while (objects.hasMoreElements())
                {
                    ManagedObject object = (ManagedObject) objects.nextElement();
                    object.invokeMethod("Ramp", session, item[1] + " " + item[2], new ResponseWriter(event.source));
                }
            }
            catch (AddressParseException e)
            {
                SysEvent.logEvent(1, 967, eventSource, "Scene " + scene.name + ": bad object " + item[0] + " (" + e.getMessage() + ")");
            }
            catch (MethodException e)
            {
                SysEvent.logEvent(1, 967, eventSource, "Scene " + scene.name + ": can't ramp " + item[0] + " (" + e.getMessage() + ")");
            }
        }
    }

    /**
     * Stores the current level of each item's object in place of the item's level, then writes
     * the scene file.
     */
    private void record(SceneEvent event)
    {
        Scene scene = event.scene;
        ClientSession session = new ClientSession(3);
        synchronized (scene)
        {
            for (int i = 0; i < scene.items.size(); i++)
            {
                String[] item = (String[]) scene.items.elementAt(i);
                try
                {
                    AddressMatches matches = AddressResolver.resolve(session.getLabel(), item[0], false, null);
                    if (matches.objects.size() > 0)
                    {
                        ManagedObject object = (ManagedObject) matches.objects.elementAt(0);
                        item[1] = object.getProperty("Level", session);
                    }
                    else
                    {
                        SysEvent.logEvent(1, 967, eventSource, "Scene " + scene.name + ": unknown object " + item[0]);
                    }
                }
                catch (AddressParseException e)
                {
                    SysEvent.logEvent(1, 967, eventSource, "Scene " + scene.name + ": bad object " + item[0] + " (" + e.getMessage() + ")");
                }
                catch (ParameterException e)
                {
                    SysEvent.logEvent(1, 967, eventSource, "Scene " + scene.name + ": can't read level of " + item[0] + " (" + e.getMessage() + ")");
                }
            }
            try
            {
                scene.save();
            }
            catch (IOException e)
            {
                SysEvent.logEvent(1, 967, eventSource, "Can't write scene file: " + scene.file + " (" + e.getMessage() + ")");
                return;
            }
        }
    }
}
