/*
 * Builds a small tag database through TagDatabase's editing calls, saves it with saveTo and reads
 * it into a fresh TagDatabase with loadProject. Objects are then looked up by address paths such
 * as "254/56/1", which is network, application, group. Saving again to the location saved before
 * keeps the previous file as NAME.xml.old. A truncated file and a file whose DBVersion differs
 * from getDbVersion both raise TagReadException with fixed message text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinono.cgate.tag.TagReadException;
import com.brinono.cgate.tag.model.Application;
import com.brinono.cgate.tag.model.Group;
import com.brinono.cgate.tag.model.Interface;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A tag database is created, changed, saved to tag/NAME.xml and loaded back with the same
 * content; a malformed or out-of-date file is refused with the error TagDatabase gives.
 */
public class TagDatabaseTest
{
    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so saved
     * projects never meet between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A project with network 254 (cni interface), application 56 and group 1 "Kitchen". */
    static TagDatabase sampleDatabase(String name) throws Exception
    {
        // createProject runs first, so installation.getProject() has a project to add the network
        // under.
        TagDatabase db = new TagDatabase();
        db.createProject(name);
        Project p = db.installation.getProject();
        Network n = (Network) db.addChildObject(p, "Network");
        db.setFieldValue(n, "Address", "254");
        db.setFieldValue(n, "NetworkNumber", "254");
        db.setFieldValue(n, "TagName", "Local");
        Interface i = (Interface) db.addChildObject(n, "Interface");
        db.setFieldValue(i, "InterfaceType", "cni");
        db.setFieldValue(i, "InterfaceAddress", "127.0.0.1:10001");
        Application a = (Application) db.addChildObject(n, "Application");
        db.setFieldValue(a, "Address", "56");
        db.setFieldValue(a, "TagName", "Lighting");
        // The group hangs under the application and the application under the network, which gives
        // the path 254/56/1 used by the lookups.
        Group g = (Group) db.addChildObject(a, "Group");
        db.setFieldValue(g, "Address", "1");
        db.setFieldValue(g, "TagName", "Kitchen");
        // Called once all fields are set, so lookups by address such as findObjects run over the
        // finished tree. The change test calls it again after renaming.
        db.rebuildIndexes();
        return db;
    }

    private static void write(File f, String text) throws Exception
    {
        // A fresh temporary folder has no tag subdirectory, so it is created before writing.
        f.getParentFile().mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
        w.write(text);
        w.close();
    }

    @Test
    public void createdProjectIsSavedAndLoadedBack() throws Exception
    {
        TagDatabase db = sampleDatabase("HOME");
        File file = new File(tmp.getRoot(), "tag/HOME.xml");
        // saveTo and loadProject take URLs, so the file path is converted through its URI.
        db.saveTo(file.toURI().toURL());
        assertTrue(file.isFile());

        TagDatabase back = new TagDatabase();
        back.loadProject("HOME", file.toURI().toURL());
        // save wrote the current DBVersion, and otherDbVersionIsRefused relies on finding exactly
        // that element text to replace.
        assertEquals(TagDatabase.getDbVersion(), back.installation.getDBVersion());
        assertEquals("HOME", back.installation.getProject().getAddress());
        Vector groups = back.findObjects("254/56/1");
        assertEquals(1, groups.size());
        assertEquals("Kitchen", ((Group) groups.get(0)).getTagName());
        Network n = back.installation.getProject().getNetwork(0);
        assertEquals("Local", n.getTagName());
        assertEquals("cni", n.getInterface().getInterfaceType());
        assertEquals("127.0.0.1:10001", n.getInterface().getInterfaceAddress());
        assertEquals("Lighting", back.getTagNameOf("254/56"));
    }

    @Test
    public void changeIsKeptOverSaveAndLoad() throws Exception
    {
        TagDatabase db = sampleDatabase("HOME");
        File file = new File(tmp.getRoot(), "tag/HOME.xml");
        db.saveTo(file.toURI().toURL());

        Group g = (Group) db.findObjects("254/56/1").get(0);
        db.setFieldValue(g, "TagName", "Hall");
        db.rebuildIndexes();
        db.saveTo(null); // saves to where it was saved before
        // The previous file is kept beside the new one with ".old" appended to its full name.
        assertTrue(new File(tmp.getRoot(), "tag/HOME.xml.old").isFile());

        TagDatabase back = new TagDatabase();
        back.loadProject("HOME", file.toURI().toURL());
        assertEquals("Hall", ((Group) back.findObjects("254/56/1").get(0)).getTagName());
    }

    @Test
    public void malformedFileIsRefused() throws Exception
    {
        File file = new File(tmp.getRoot(), "tag/BAD.xml");
        // The XML stops inside the open Project element, so reading fails while unmarshalling.
        write(file, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Installation><DBVersion>2.3</DBVersion><Project>");
        TagDatabase db = new TagDatabase();
        try
        {
            db.loadProject("BAD", file.toURI().toURL());
            fail("a malformed project file was loaded");
        }
        catch (Exception e)
        {
            assertTrue(e instanceof TagReadException);
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unmarshaling exception: "));
        }
    }

    @Test
    public void otherDbVersionIsRefused() throws Exception
    {
        File good = new File(tmp.getRoot(), "tag/OLD.xml");
        sampleDatabase("OLD").saveTo(good.toURI().toURL());
        String text = new String(Files.readAllBytes(good.toPath()), StandardCharsets.UTF_8);
        // Only the DBVersion text changes, to 2.2. The file stays well-formed, so the refusal
        // comes from the version check rather than from parsing.
        write(good, text.replace("<DBVersion>" + TagDatabase.getDbVersion() + "</DBVersion>", "<DBVersion>2.2</DBVersion>"));
        TagDatabase db = new TagDatabase();
        try
        {
            db.loadProject("OLD", good.toURI().toURL());
            fail("a project of another DBVersion was loaded");
        }
        catch (Exception e)
        {
            assertTrue(e instanceof TagReadException);
            assertEquals("Incompatible project: DBVersion is 2.2 and must be " + TagDatabase.getDbVersion()
                + " - perform a TRANSFORM PROJECT command to fix this", e.getMessage());
        }
    }

    @Test
    public void zipProjectIsSavedAndLoadedBack() throws Exception
    {
        // With the .zip extension the project still saves and loads back through the same two
        // calls as the XML file.
        File file = new File(tmp.getRoot(), "tag/HOME.zip");
        sampleDatabase("HOME").saveTo(file.toURI().toURL());
        TagDatabase back = new TagDatabase();
        back.loadProject("HOME", file.toURI().toURL());
        assertNotNull(back.findObjects("254/56/1"));
    }
}
