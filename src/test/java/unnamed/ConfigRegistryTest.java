package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The config file: a load lays the file over the defaults and puts obsolete options back,
 * a save writes the settings back so that they load again as they were. The file names resolve
 * under the config-path of the shared registry, which each test points at a directory of its own.
 */
public class ConfigRegistryTest
{
	private File dir;
	private String configPath;

	@Before
	public void pointConfigPathAtATemporaryDirectory() throws Exception
	{
		dir = Files.createTempDirectory("config").toFile();
		// ConfigRegistry.instance is shared by every test, so its config-path is saved here and
		// put back afterwards.
		configPath = ConfigRegistry.instance.store.getValue("config-path");
		ConfigRegistry.instance.store.setValue("config-path", dir.getPath());
	}

	@After
	public void restoreConfigPath() throws Exception
	{
		ConfigRegistry.instance.store.setValue("config-path", configPath);
	}

	private void write(String name, String... lines) throws Exception
	{
		// ISO-8859-1 is the charset the saved file is read back in below.
		Files.write(new File(dir, name).toPath(), Arrays.asList(lines), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void aLoadLaysTheFileOverTheDefaultsAndPutsObsoleteOptionsBack() throws Exception
	{
		write("a.txt",
			"# a comment",
			"command-port=3000",
			"hide-project-names=yes",
			"secure.client-auth=no");
		ConfigRegistry registry = new ConfigRegistry();
		MethodResult result = registry.loadFile("a.txt", false, false);
		assertTrue(result.success);
		// Warnings go on the parameters, not into the load's messages.
		assertTrue(result.messages.isEmpty());

		assertEquals("3000", registry.getValue("command-port"));
		// A key the file leaves out keeps its default.
		assertEquals("20024", registry.getValue("event-port"));
		// A deprecated option keeps its value and carries a warning; an obsolete one goes back to
		// its default.
		assertEquals("yes", registry.getValue("hide-project-names"));
		assertEquals("deprecated option has non-default value: hide-project-names=yes",
			registry.findParameter("hide-project-names").warning);
		assertEquals("yes", registry.getValue("secure.client-auth"));
		assertEquals("obsolete option will be ignored: secure.client-auth",
			registry.findParameter("secure.client-auth").warning);

		// Loading the defaults again drops what the file set.
		registry.loadDefaults();
		// command-port is back at 20023, and the deprecated option's warning is gone.
		assertEquals("20023", registry.getValue("command-port"));
		assertNull(registry.findParameter("hide-project-names").warning);
	}

	@Test
	public void aSaveWritesTheSettingsBackSoThatTheyLoadAsTheyWere() throws Exception
	{
		// In the file the backslashes are doubled, as C:\\data\\files; a load unescapes them to
		// C:\data\files.
		write("C-GateConfig.txt", "event-port=4000", "file.base=C:\\\\data\\\\files");
		ConfigRegistry registry = new ConfigRegistry();
		// A null name means C-GateConfig.txt under config-path, the same file the save below
		// replaces.
		registry.loadFile(null, false, false);
		assertEquals("C:\\data\\files", registry.getValue("file.base"));
		registry.applyValue("command-port", "3000", null);
		registry.saveFile(null);

		String text = new String(Files.readAllBytes(new File(dir, "C-GateConfig.txt").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(text, text.startsWith("##C-Gate Server Global Configuration File"));
		assertTrue(text, text.contains("\n#### command-port:\n# TCP port number for the command interface\n# Default Value: 20023\n"
			+ "# Scope:         global\n# Effective on:  restart\n###\ncommand-port=3000\n"));
		// The save doubles the backslashes again, so the value loads back unchanged.
		assertTrue(text, text.contains("\nfile.base=C:\\\\data\\\\files\n"));
		// Settings of the second kind (registered as flag settings) are written only once set.
		assertFalse(text, text.contains("event-file.asynchronous="));
		// The file it replaced is kept beside it.
		assertEquals("event-port=4000", Files.readAllLines(new File(dir, "C-GateConfig.txt.0").toPath()).get(0));

		ConfigRegistry again = new ConfigRegistry();
		assertTrue(again.loadFile(null, false, false).success);
		assertEquals("3000", again.getValue("command-port"));
		// event-port was only set by the loaded file, yet the save wrote it too.
		assertEquals("4000", again.getValue("event-port"));
		assertEquals("C:\\data\\files", again.getValue("file.base"));

		again.applyValue("event-file.asynchronous", "no", null);
		again.saveFile("b.txt");
		text = new String(Files.readAllBytes(new File(dir, "b.txt").toPath()), StandardCharsets.ISO_8859_1);
		// Once set explicitly, the flag setting is written.
		assertTrue(text, text.contains("\nevent-file.asynchronous=no\n"));
	}
}
