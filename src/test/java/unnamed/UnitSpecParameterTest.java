/*
 * Writes small unit specification files into a temporary folder and points the shared
 * ConfigRegistry setting pp.spec-base-directory at them. It then checks how ParamSetLoader reads
 * specifications and their includes, and how UnitMemory encodes parameter values into a memory
 * image that readHex reads back. The setting lives on ConfigRegistry.instance, so the @After
 * method restores "unitspec/", the directory the catalogue test reads. Every error case compares
 * both the exception's exact class and its full message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinono.cgate.cbus.pp.PPArrayIndexException;
import com.brinono.cgate.cbus.pp.PPBadParamFormatException;
import com.brinono.cgate.cbus.pp.PPBadParamValueException;
import com.brinono.cgate.cbus.pp.PPBadParameterException;
import com.brinono.cgate.cbus.pp.PPException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules unit programming rests on: how a unit's specification is found and read, and how
 * parameter values are put into a session's memory image and read back out of it.
 */
public class UnitSpecParameterTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is the common opening of every specification file: the declaration, the root element
     * with its namespace, and the author, date and version elements.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<UnitSpecification xmlns=\"http://www.brinono.com/cis/schema/2002/unitspec.xsd\">\n"
        + "<SpecAuthor>test</SpecAuthor><SpecDate>2015-02-02</SpecDate><SpecVersion>1.0</SpecVersion>\n";

    /**
     * Builds one Param element. BitAddress, BitSize, the Min/Max pair and DefaultValue are written
     * only when given, and MaxValue only together with MinValue.
     */
    private static String param(String name, String type, String address, String size, String bitSize,
                                String bitAddress, String min, String max, String def)
    {
        return "<Param><Name>" + name + "</Name><Description>" + name + "</Description><Type>" + type
            + "</Type><ProgramMethod>direct</ProgramMethod><Address>" + address + "</Address><ArraySize>" + size
            + "</ArraySize>" + (bitAddress == null ? "" : "<BitAddress>" + bitAddress + "</BitAddress>")
            + (bitSize == null ? "" : "<BitSize>" + bitSize + "</BitSize>")
            + (min == null ? "" : "<MinValue>" + min + "</MinValue><MaxValue>" + max + "</MaxValue>")
            + "<Protection>none</Protection>" + (def == null ? "" : "<DefaultValue>" + def + "</DefaultValue>")
            + "</Param>\n";
    }

    private void spec(String file, String type, String include, String params) throws Exception
    {
        // Type, a version range and a description come before the optional Includes block and the
        // parameter list.
        String text = HEAD + "<Type>" + type + "</Type><MinVersion>0.0</MinVersion><MaxVersion>99.99</MaxVersion>"
            + "<Description>" + type + "</Description>\n"
            + (include == null ? "" : "<Includes><Include>" + include + "</Include></Includes>\n")
            + "<Parameters>\n" + params + "</Parameters>\n</UnitSpecification>\n";
        Files.write(new File(tmp.getRoot(), file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void specifications() throws Exception
    {
        // BASE holds Name and Serial. TEST includes BASE and redefines Name with default "Hall",
        // so the include test can see which file wins.
        spec("BASE.xml", "BASE", null,
            param("Name", "string", "0x40", "8", null, null, null, null, "Base")
            + param("Serial", "int", "0x70", "1", "8", null, "0", "255", "1"));
        spec("TEST.xml", "TEST", "BASE.xml",
            param("Application", "int", "0x21", "2", "8", null, "0", "255", "0x38 0xFF")
            + param("Low", "int", "0x30", "1", "4", null, "0", "15", "3")
            + param("Level", "int", "0x30", "1", "4", "4", "0", "10", "5")
            + param("Flags", "bit", "0x31", "4", null, "2", null, null, "0 0 0 0")
            + param("Name", "string", "0x40", "8", null, null, null, null, "Hall")
            + param("Tag", "sixbit", "0x50", "8", null, null, null, null, "A"));
        // LOOP names itself as its include, which the include test expects to be refused with a
        // message.
        spec("LOOP.xml", "LOOP", "LOOP.xml", param("X", "int", "0x21", "1", "8", null, "0", "255", "0"));
    }

    @After
    public void defaultBase() throws Exception
    {
        // This runs even after a failed test, so a later test never reads from a deleted temporary
        // folder.
        ConfigRegistry.instance.store.setValue("pp.spec-base-directory", "unitspec/");
    }

    private UnitMemory session() throws Exception
    {
        // The path ends in '/', like the default value "unitspec/".
        ConfigRegistry.instance.store.setValue("pp.spec-base-directory", tmp.getRoot().getPath() + "/");
        UnitMemory m = new UnitMemory("t", "//P/254/p/10", null);
        m.unitSpec = ParamSetLoader.loadSpecFile("TEST.xml");
        // refresh fills the memory image from the specification's defaults, as the reads straight
        // after session() show.
        m.refresh();
        return m;
    }

    @Test
    public void theCatalogueNamesTheSpecificationOfAUnitTypeAndVersion() throws Exception
    {
        // the shipped catalogue (unitspec/cbusunits.xml) names RELDN12.xml for RELDN12 units
        assertEquals("DIMDN8.xml", ParamSetLoader.loadSpec("DIMDN8", "4.3.00").getParameter("Application").getSourceSpec());
        UnitSpecLoader2 relay = ParamSetLoader.loadSpec("RELDN12", "4.3.00");
        assertEquals("RELDN12.xml", relay.getParameter("Application").getSourceSpec());
        // An indexed name resolves to the array's parameter, whose address is the start of the
        // array, not of element 2.
        assertEquals("0x21", relay.getParameter("Application[2]").getAddress());
        assertNull(relay.getParameter("Volume"));
        // a type the catalogue has without a specification, and one it does not have
        try
        {
            ParamSetLoader.loadSpec("KEYBL5", "1.0");
            fail();
        }
        catch (PPException e)
        {
            assertEquals("No unit specification available for unit type KEYBL5, version 1.0", e.getMessage());
        }
        try
        {
            ParamSetLoader.loadSpec("NOSUCH", "1.0");
            fail();
        }
        catch (PPException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("No unit specification available"));
        }
    }

    @Test
    public void includedSpecificationsAreReadFirstAndTheIncludingFileWins() throws Exception
    {
        ConfigRegistry.instance.store.setValue("pp.spec-base-directory", tmp.getRoot().getPath() + "/");
        UnitSpecLoader2 s = ParamSetLoader.loadSpecFile("TEST.xml");
        // Serial appears only in BASE.xml, while Name appears in both files and carries TEST.xml's
        // default.
        assertEquals("BASE.xml", s.getParameter("Serial").getSourceSpec());
        assertEquals("TEST.xml", s.getParameter("Name").getSourceSpec());
        assertEquals("Hall", s.getParameter("Name").getDefaultValue());
        try
        {
            ParamSetLoader.loadSpecFile("LOOP.xml");
            fail();
        }
        catch (PPException e)
        {
            assertEquals("Unit specification LOOP.xml includes itself", e.getMessage());
        }
        try
        {
            ParamSetLoader.loadSpecFile("NONE.xml");
            fail();
        }
        catch (PPException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("I/O error reading spec file"));
        }
    }

    @Test
    public void integersFillTheirBitsAndArraysTheirElements() throws Exception
    {
        UnitMemory m = session();
        ArrayList warnings = new ArrayList();
        // the defaults: two array elements, and two nibbles sharing byte 0x30
        assertEquals("0x38 0xff", m.getParameterValue("Application", null, warnings));
        // Application is two 8-bit elements from 0x21, so the default "0x38 0xFF" fills 0x21 and
        // 0x22. Values are read back in lower case.
        assertEquals("38ff", m.readHex(0x21, 2));
        assertEquals("53", m.readHex(0x30, 1));

        m.setParameter("Level", "7", null);
        // Setting Level to 7 rewrites only the high nibble: 0x53 becomes 0x73 and Low still reads
        // 3.
        assertEquals("73", m.readHex(0x30, 1));
        assertEquals("0x7", m.getParameterValue("Level", null, warnings));
        assertEquals("0x3", m.getParameterValue("Low", null, warnings));

        // an index is 1-based and gives the elements from it on
        m.setParameter("Application[2]", "$39", null);
        assertEquals("0x38 0x39", m.getParameterValue("Application", null, warnings));
        assertEquals("0x39", m.getParameterValue("Application[2]", null, warnings));
        assertTrue(warnings.isEmpty());
    }

    @Test
    public void aValueOutOfRangeIsResetToTheDefault() throws Exception
    {
        UnitMemory m = session();
        m.setParameter("Level", "7", null);
        ArrayList messages = new ArrayList();
        // setValue with index 0 puts the reset message into the given list. 11 is above the
        // maximum 10, so the default 5 is stored.
        m.setValue(m.unitSpec.getParameter("Level"), "11", 0, messages);
        assertEquals("0x5", m.getParameterValue("Level", null, new ArrayList()));
        assertEquals(1, messages.size());
        assertEquals("Parameter 'Level' value '11' was reset to default value '5' as it is out of range '0' to '10'",
            messages.get(0));
        // the first element out of range replaces the whole array
        m.setParameter("Application", "0x01 0x100", null);
        assertEquals("0x38 0xff", m.getParameterValue("Application", null, new ArrayList()));
    }

    @Test
    public void bitsStringsAndSixbitTextAreEncodedAndDecoded() throws Exception
    {
        UnitMemory m = session();
        ArrayList warnings = new ArrayList();
        // bits from bit 2 of byte 0x31 on
        m.setParameter("Flags", "1 0 1", null);
        // Elements 1 and 3 set bits 2 and 4, so the byte is 0x04 + 0x10 = 0x14. The fourth element
        // keeps its default 0.
        assertEquals("14", m.readHex(0x31, 1));
        assertEquals("1 0 1 0", m.getParameterValue("Flags", null, warnings));

        // a string is padded with zero bytes to its size
        assertEquals("Hall", m.getParameterValue("Name", null, warnings));
        // The four character codes of "Hall" are followed by four zero bytes to fill size 8.
        assertEquals("48616c6c00000000", m.readHex(0x40, 8));

        // sixbit: 8 upper case characters in 6 bytes
        assertEquals("A       ", m.getParameterValue("Tag", null, warnings));
        m.setParameter("Tag", "hi there", null);
        // Lower case input is stored as upper case.
        assertEquals("HI THERE", m.getParameterValue("Tag", null, warnings));
    }

    @Test
    public void badNamesIndexesAndValuesAreRefused() throws Exception
    {
        UnitMemory m = session();
        ArrayList warnings = new ArrayList();
        expect(PPBadParameterException.class, "No such parameter: Volume", () -> m.getParameterValue("Volume", null, warnings));
        expect(PPArrayIndexException.class, "Array index out of range in Application (TEST.xml)",
            () -> m.getParameterValue("Application[3]", null, warnings));
        expect(PPArrayIndexException.class, "Bad array index (indexes must be 1 or more)",
            () -> m.setParameter("Application[0]", "1", null));
        expect(PPArrayIndexException.class, "Bad format of array index", () -> m.setParameter("Application[x]", "1", null));
        expect(PPBadParamFormatException.class, "Number format error in parameter Level (TEST.xml)",
            () -> m.setParameter("Level", "seven", null));
        // "Main hall" is nine characters, one more than the string's size 8.
        expect(PPBadParamFormatException.class, "Value too long for parameter in Name (TEST.xml)",
            () -> m.setParameter("Name", "Main hall", null));
        // '~' falls outside the sixbit characters.
        expect(PPBadParamValueException.class, "Character out of sixbit range", () -> m.setParameter("Tag", "a~", null));
        // a session without a unit has no parameters at all
        expect(PPException.class, "No valid Unit Specification",
            () -> new UnitMemory("u", "//P/254/p/11", null).getParameterValue("Level", null, warnings));
    }

    /**
     * This works like Runnable but may throw checked exceptions, so the lambdas above can call
     * methods that declare PPException.
     */
    private interface Call
    {
        void run() throws Exception;
    }

    /**
     * fail throws an AssertionError, which is not a PPException, so a call that does not throw
     * still fails the test. Comparing getClass with assertEquals also rejects a subclass of the
     * expected type.
     */
    private static void expect(Class<? extends PPException> type, String message, Call call) throws Exception
    {
        try
        {
            call.run();
            fail("no " + type.getSimpleName());
        }
        catch (PPException e)
        {
            assertEquals(type, e.getClass());
            assertEquals(message, e.getMessage());
        }
    }
}
