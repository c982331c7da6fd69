/*
 * Builds a small patch set as a zip in a temporary folder and points the shared "patchset.file"
 * setting at it before each test, then sets it back to "patchset.zip" afterwards. The zip holds a
 * patchinfo.xml with five patches, but files for only two of them. The tests check which patches
 * selectPatches offers for a unit type, firmware version and label, and how findPatch picks a file
 * by hex patch version and reports errors. They also check how a patch file is parsed into
 * PatchCommand2 write blocks, including splitting long writes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinono.cgate.cbus.pp.patch.PatchException;
import com.brinono.cgate.cbus.pp.patch.PatchSyntaxException;
import com.brinono.cgate.cbus.pp.patchinfo.Patch;
import com.brinono.cgate.cbus.pp.patchinfo.Patches;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the patch set: which patches a unit is offered (type, firmware version range,
 * special patches by label), which file a patch version installs, and how a patch file is read
 * into write blocks.
 */
public class PatchSetTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds one <Patch> element. A null min, max or special leaves that element out, which leaves
     * that bound or label open. The description simply repeats the file name.
     */
    private static String patch(String type, String min, String max, String version, String file, String special)
    {
        return "<Patch><UnitType>" + type + "</UnitType>" + (min == null ? "" : "<MinVersion>" + min + "</MinVersion>")
            + (max == null ? "" : "<MaxVersion>" + max + "</MaxVersion>") + "<PatchVersion>" + version
            + "</PatchVersion><PatchFileName>" + file + "</PatchFileName>"
            + (special == null ? "" : "<PatchSpecial>" + special + "</PatchSpecial>")
            + "<PatchDescription>" + file + "</PatchDescription></Patch>";
    }

    @Before
    public void patchSet() throws Exception
    {
        File zip = tmp.newFile("set.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip)))
        {
            // The patch entries are written in this order, and selectPatches returns matches in
            // the same order, which is what names() makes visible.
            z.putNextEntry(new ZipEntry("patchinfo.xml"));
            z.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Patches><Version>2.5</Version>"
                + patch("RELDN12", "4.0", "4.9", "01", "old.pat", null)
                + patch("RELDN12", "5.0", null, "0A", "new.pat", null)
                + patch("RELDN12", null, null, "10", "hall.pat", "HALL-REL")
                + patch("DIMDN8", null, null, "01", "dim.pat", null)
                + patch("RELDN12", null, null, "20", "lost.pat", null)
                + "</Patches>").getBytes(StandardCharsets.UTF_8));
            // The "*" comment, the "R" remark and the blank line produce no blocks, so only the
            // four command lines count. The bytes 11 and 22 at $40 and 33 at $42 run on from each
            // other, and $F7 does not.
            z.putNextEntry(new ZipEntry("new.pat"));
            z.write(("* a comment\r\n"
                + "R a remark\r\n"
                + "\r\n"
                + "A440001122\r\n"
                + "A3420033\r\n"
                + "11F7\r\n"
                + "A3F70055\r\n").getBytes(StandardCharsets.US_ASCII));
            z.putNextEntry(new ZipEntry("old.pat"));
            z.write("A3400001\r\nC2400001\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        // The setting lives in the shared registry, so every PatchSet read during the test sees
        // this zip.
        ConfigRegistry.instance.store.setValue("patchset.file", zip.getPath());
    }

    @After
    public void shippedPatchSet() throws Exception
    {
        // Restores the shipped file name so that later tests on the shared registry are not left
        // pointing at a deleted temporary file.
        ConfigRegistry.instance.store.setValue("patchset.file", "patchset.zip");
    }

    /**
     * Joins the patch file names with single spaces, so an empty selection gives "".
     */
    private static String names(Patches p)
    {
        StringBuilder sb = new StringBuilder();
        for (Patch each : p.getPatch())
        {
            sb.append(sb.length() == 0 ? "" : " ").append(each.getPatchFileName());
        }
        return sb.toString();
    }

    @Test
    public void aUnitIsOfferedThePatchesForItsTypeVersionAndLabel() throws Exception
    {
        PatchSet set = PatchSet.getInstance();
        // The set version comes from the <Version> element of patchinfo.xml.
        assertEquals("2.5", set.version);
        // within 4.0-4.9 and the patches without a version range
        assertEquals("old.pat lost.pat", names(set.selectPatches("P", "RELDN12", "4.3.00", null, true)));
        // from 5.0 on without an upper bound
        assertEquals("new.pat lost.pat", names(set.selectPatches("P", "RELDN12", "6.1", "", true)));
        // a special patch only for the unit whose label is its special text
        assertEquals("new.pat hall.pat lost.pat", names(set.selectPatches("P", "RELDN12", "5.0", "hall-rel", true)));
        // DIMDN8 has only its one unbounded patch, so the version 1.0 matches it.
        assertEquals("dim.pat", names(set.selectPatches("P", "DIMDN8", "1.0", null, true)));
        // A type with no entries gives an empty selection, not an error.
        assertEquals("", names(set.selectPatches("P", "KEYBL5", "1.0", null, true)));
        // without the filter, every patch of the set
        assertEquals("old.pat new.pat hall.pat dim.pat lost.pat",
            names(set.selectPatches("P", "KEYBL5", "1.0", null, false)));
        // Even the unfiltered result carries the set version.
        assertEquals("2.5", set.selectPatches("P", "KEYBL5", "1.0", null, false).getVersion());
    }

    @Test
    public void aPatchVersionNamesTheFileThatIsParsedIntoWriteBlocks() throws Exception
    {
        PatchSet set = PatchSet.getInstance();
        // versions are hex
        PatchFile pf = set.findPatch("5.2", "RELDN12", null, 0x0A);
        // Hex version 0x0A with firmware 5.2 reaches new.pat, the RELDN12 entry that starts at 5.0
        // with no upper bound. Its four write lines fold into two blocks.
        assertEquals(2, pf.blocks.size());
        PatchCommand2 first = (PatchCommand2) pf.blocks.get(0);
        // A4 40 00 11 22 and A3 42 00 33 join: consecutive bytes from $40
        assertEquals(0x40, first.startAddress);
        // The joined data bytes 0x11, 0x22 and 0x33 are printed as 17, 34 and 51.
        assertEquals("[17, 34, 51]", java.util.Arrays.toString(first.bytes));
        assertEquals(0, first.type);
        // a write at $F7 is a block of its own (type 3)
        assertEquals(3, ((PatchCommand2) pf.blocks.get(1)).type);
        assertEquals(0xF7, ((PatchCommand2) pf.blocks.get(1)).startAddress);

        try
        {
            // Version 01 exists only as old.pat, whose 4.0-4.9 range excludes 5.2, so nothing
            // matches. The message shows the version as $1.
            set.findPatch("5.2", "RELDN12", null, 0x01);
            fail();
        }
        catch (PatchException e)
        {
            assertEquals("No patch version $1 for unit type RELDN12 version 5.2", e.getMessage());
        }
        try
        {
            // Version 0x20 matches lost.pat, which has no range, but the zip has no entry of that
            // name.
            set.findPatch("1.0", "RELDN12", null, 0x20);
            fail();
        }
        catch (PatchException e)
        {
            assertEquals("Patch file lost.pat is missing from patch set " + new File(tmp.getRoot(), "set.zip").getPath(),
                e.getMessage());
        }
        // only write commands (A2..BE) and 11 are allowed
        try
        {
            // Version 4.3 with 0x01 reaches old.pat, so parsing stops at its unsupported C2 line.
            set.findPatch("4.3", "RELDN12", null, 0x01);
            fail();
        }
        catch (PatchSyntaxException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Syntax error in patch file old.pat at line 2: "));
            assertTrue(e.getMessage(), e.getMessage().endsWith("C-Bus Command $c2 is not supported."));
        }
    }

    @Test
    public void longWritesAreSplitIntoBlocksOfTwelveBytes() throws Exception
    {
        PatchFile pf = new PatchFile("long.pat");
        // One write from address $10 carrying 16 data bytes, 00 through 0F.
        StringBuilder line = new StringBuilder("B21000");
        for (int i = 0; i < 16; i++)
        {
            line.append(String.format("%02X", i));
        }
        pf.parse(new ByteArrayInputStream(line.toString().getBytes(StandardCharsets.US_ASCII)));
        // The 16 bytes split into 12 and 4. The second block starts at 0x10 + 12 = 0x1C and holds
        // the bytes 12 through 15.
        assertEquals(2, pf.blocks.size());
        PatchCommand2 a = (PatchCommand2) pf.blocks.get(0);
        PatchCommand2 b = (PatchCommand2) pf.blocks.get(1);
        assertEquals(0x10, a.startAddress);
        assertEquals(12, a.bytes.length);
        assertEquals(0x1C, b.startAddress);
        assertEquals("[12, 13, 14, 15]", java.util.Arrays.toString(b.bytes));
    }
}
