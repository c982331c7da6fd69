/*
 * Checks that Scene reads and writes a scene file. On load it skips blank lines and '#' comments,
 * splits each line on runs of spaces and adds ramp time "0" when none is given. On save it writes
 * each item back on its own line with single spaces, without the comments.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The scene file a SceneManager reads and records: one item a line, object, level and an optional
 * ramp time, '#' comments; the scene's name is the file's name without its extension.
 */
public class SceneFileTest
{
	@Test
	public void readsItemsAndWritesThemBack() throws Exception
	{
		File dir = Files.createTempDirectory("scene").toFile();
		File file = new File(dir, "Evening.txt");
		Files.write(file.toPath(), Arrays.asList(
			"# lounge",
			"//HOME/254/56/1 255",
			"",
			"//HOME/254/56/2   128  4s   # dimmed"), StandardCharsets.ISO_8859_1);

		Scene scene = new Scene(file);
		scene.load();
		assertEquals("Evening", scene.name);
		assertEquals(2, scene.items.size());
		// The first line has no ramp time, so "0" is filled in. The second keeps "4s" and loses
		// its trailing comment.
		assertArrayEquals(new String[] { "//HOME/254/56/1", "255", "0" }, (String[]) scene.items.get(0));
		assertArrayEquals(new String[] { "//HOME/254/56/2", "128", "4s" }, (String[]) scene.items.get(1));

		((String[]) scene.items.get(1))[1] = "64";
		scene.save();
		assertEquals(Arrays.asList("//HOME/254/56/1 255 0", "//HOME/254/56/2 64 4s"),
			Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
	}

	@Test
	public void aLineWithoutALevelIsRefused() throws Exception
	{
		File dir = Files.createTempDirectory("scene").toFile();
		File file = new File(dir, "bad");
		Files.write(file.toPath(), Arrays.asList("//HOME/254/56/1"), StandardCharsets.ISO_8859_1);
		try
		{
			new Scene(file).load();
			fail();
		}
		catch (IOException e)
		{
			// The name comes from the file name alone, so the constructor sets it even though load
			// failed. A name without an extension is kept whole.
			assertEquals("bad", new Scene(file).name);
		}
	}
}
