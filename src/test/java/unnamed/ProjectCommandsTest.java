package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.cmd.Command;

import java.io.File;
import java.io.StringWriter;
import java.util.StringTokenizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project and db... words, run as the command registry runs them, on projects under a
 * temporary tag/ directory.
 */
public class ProjectCommandsTest
{
    /**
     * Each test gets its own root folder, so the tag/ files below never carry over from one test
     * to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ClientSession session;

    @Before
    public void setUp() throws Exception
    {
        File tag = new File(tmp.getRoot(), "tag");
        tag.mkdirs();
        // Projects are saved to and read from the temporary tag/ folder. The trailing slash
        // matters because the file checks below expect tag/NAME.xml under the temporary root.
        ConfigRegistry.instance.store.setValue("project.default.dir", tag.getPath() + "/");
        ConfigRegistry.instance.store.setValue("project.default.archive-dir", new File(tag, "archived").getPath());
        new CommandRegistry();            // the built-in and lazily loaded words, "project" among them
        new TagDatabasePlugin().run();    // the db... words, as the start registers them
        session = new ClientSession(9);
    }

    @After
    public void tearDown() throws Exception
    {
        try
        {
            // ProjectManager is static, so a project left loaded would carry over into the next
            // test's "project new HOME". A test that failed before loading it makes this throw,
            // which is ignored.
            ProjectManager.unloadProject("HOME");
        }
        catch (Exception e)
        {
            // not loaded
        }
        // This puts back "tag/" and "tag/archived", so code run later in the same JVM does not
        // point at a temporary folder that has been deleted.
        ConfigRegistry.instance.store.setValue("project.default.dir", "tag/");
        ConfigRegistry.instance.store.setValue("project.default.archive-dir", "tag/archived");
    }

    /** Runs one command line and returns what it wrote, one response a line. */
    private String run(String line)
    {
        StringWriter text = new StringWriter();
        CommandOutput out = new CommandOutput(text);
        StringTokenizer tokens = new StringTokenizer(line);
        // The first word is looked up in lower case, so "DBGET" and "dbget" find the same command.
        // The remaining tokens go to the command as they are.
        Command command = (Command) CommandRegistry.commands.get(tokens.nextToken().toLowerCase());
        command.runCommand(session, tokens, out);
        // The reply is read from text only after the flush.
        out.flushResponse();
        return text.toString();
    }

    private static void assertCode(String code, String reply)
    {
        // Only the start is compared, so "301" matches "301 OID=...". The whole reply is the
        // failure message.
        assertTrue(reply, reply.startsWith(code));
    }

    @Test
    public void projectAndDbWords()
    {
        assertCode("200", run("project new HOME"));
        assertCode("200", run("project use HOME"));
        assertCode("301", run("dbcreatenet 254 \"Local\" cni 127.0.0.1:10001"));
        assertCode("301", run("dbaddsafe 254 Application 56 Lighting"));
        assertCode("301", run("dbaddsafe 254/56 Group 1 Kitchen"));
        assertCode("401", run("dbaddsafe 254/56 Group 1 Again"));       // address in use
        assertCode("401", run("dbaddsafe 254/56 Group 9 Kitchen"));     // tag name in use

        String get = run("dbget 254/56/1");
        // dbget answers with 342 lines holding Name=Value fields.
        assertTrue(get, get.contains("342") && get.contains("TagName=Kitchen"));
        String xml = run("dbgetxml 254/56/1");
        // The XML reply carries both the 343 and 344 codes as well as the element.
        assertTrue(xml, xml.contains("343") && xml.contains("<TagName>Kitchen</TagName>") && xml.contains("344"));
        assertCode("401", run("dbget 254/99/1"));                         // missing path

        assertCode("200", run("project save HOME"));
        // Because of the directory set in setUp, save writes to the temporary tag/ folder.
        assertTrue(new File(tmp.getRoot(), "tag/HOME.xml").isFile());

        // PROJECT REPAIR (transform/repair.xslt, transform/tidyduplicategroups.xslt) keeps the
        // first of two groups that share an address
        assertCode("301", run("dbadd 254/56 Group"));
        // Group[2] is the group just added. Giving it Kitchen's address 1 makes the duplicate that
        // the repair must drop.
        assertCode("200", run("dbset 254/56/Group[2]/Address 1"));
        assertCode("200", run("dbset 254/56/Group[2]/TagName Dup"));
        // Saved first, so the file holds both groups when it is repaired.
        assertCode("200", run("project save HOME"));
        assertCode("200", run("project repair HOME"));
        assertCode("200", run("project close HOME"));
        // A closed project has no tag database, so even a full //HOME path gets 440.
        assertCode("440", run("dbget //HOME/254/56/1"));                  // no tag database now
        assertCode("200", run("project load HOME"));
        // Closing dropped the project from use, so it is selected again.
        assertCode("200", run("project use HOME"));
        get = run("dbget 254/56/1");
        assertTrue(get, get.contains("TagName=Kitchen"));
        // Group[*] returns the TagName of every group under application 56.
        String names = run("dbget 254/56/Group[*]/TagName");
        assertTrue(names, names.contains("Kitchen") && !names.contains("Dup"));
        // DBCOPYSAFE gives the copy an OID of its own
        String copy = run("dbcopysafe 254/56/1 254/56 2 Hall");
        assertCode("301 OID=", copy);
        // substring(8) skips "301 OID=" (8 characters) and leaves the new OID, which must not
        // appear in the original's OID.
        assertFalse(copy, run("dbget 254/56/1/OID").contains(copy.substring(8).trim()));

        // TRANSFORM PROJECT writes to an output file that doesn't exist yet
        File transformed = new File(tmp.getRoot(), "transformed.xml");
        assertCode("200", run("transform project HOME transform/repair.xslt " + transformed.getPath()));
        assertTrue(transformed.isFile());

        String list = run("project list");
        assertTrue(list, list.contains("123") && list.contains("HOME"));
        assertTrue(run("project dir").contains("project=HOME"));
        assertTrue(run("project dirfull").contains("project=\"HOME\""));

        assertCode("200", run("project copy HOME COPY1"));
        assertTrue(new File(tmp.getRoot(), "tag/COPY1.xml").isFile());
        assertCode("200", run("project rename COPY1 COPY2"));
        assertTrue(new File(tmp.getRoot(), "tag/COPY2.xml").isFile());
        assertFalse(new File(tmp.getRoot(), "tag/COPY1.xml").exists());
        assertCode("200", run("project archive COPY2 copy2.zip"));      // makes tag/archived
        assertTrue(new File(tmp.getRoot(), "tag/archived/copy2.zip").isFile());
        assertCode("200", run("project delete COPY2"));
        assertFalse(new File(tmp.getRoot(), "tag/COPY2.xml").exists());
        // The archive is found by the name it was given above, inside tag/archived.
        assertCode("200", run("project restore COPY2 copy2.zip"));
        assertTrue(new File(tmp.getRoot(), "tag/COPY2.xml").isFile());
        assertCode("200", run("project delete COPY2"));
    }

    @Test
    public void failedDbLoadKeepsTheDatabase()
    {
        // a dbload that cannot read its file leaves the project's database as it was
        assertCode("200", run("project new HOME"));
        assertCode("200", run("project use HOME"));
        assertCode("301", run("dbcreatenet 254 \"Local\" cni 127.0.0.1:10001"));
        // The file is given as a URI. A missing file gets 442.
        assertCode("442", run("dbload " + new File(tmp.getRoot(), "missing.xml").toURI()));
        // Network 254 still answers, so the failed load replaced nothing.
        assertCode("342", run("dbget 254"));
    }

    @Test
    public void refusedTagNameKeepsTheOldName()
    {
        // a blank TagName is refused and the object is still found by its old name
        assertCode("200", run("project new HOME"));
        assertCode("200", run("project use HOME"));
        assertCode("301", run("dbcreatenet 254 \"Local\" cni 127.0.0.1:10001"));
        assertCode("301", run("dbaddsafe 254 Application 56 Lighting"));
        assertCode("301", run("dbaddsafe 254/56 Group 1 Kitchen"));
        // dbsetsafe with no value after the path is refused with 401.
        assertCode("401", run("dbsetsafe 254/56/1/TagName"));
        // '!' looks the object up by its tag name, so finding Kitchen here shows the name is
        // unchanged.
        String get = run("dbget !Kitchen");
        assertTrue(get, get.contains("342") && get.contains("TagName=Kitchen"));
    }

    @Test
    public void dbVerifyOfAnEmptyDatabaseRepliesOnce()
    {
        // verifying an empty database replies with the 408 alone
        assertCode("200", run("project new HOME"));
        assertCode("200", run("project use HOME"));
        assertCode("200", run("dbnew"));
        // The whole trimmed output is compared, so a second response line would fail this.
        assertEquals("408 Operation failed: No project defined for Installation.", run("dbverify").trim());
    }

    @Test
    public void dbCreateWithoutProjectRepliesOnce()
    {
        // dbcreate with no project loaded replies with the 408 alone
        assertEquals("408 Operation failed: Project not found", run("dbcreate").trim());
    }
}
