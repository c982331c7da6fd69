/*
 * Checks how SalCommand splits a hex string into three parts: a command code, the data bytes that
 * the code's length field claims, and the remainder, which a second SalCommand then parses. Also
 * checks that SalParameters keeps each key at its first-put position.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The SAL command split and the parameter list that the applications build from it.
 */
public class SalCommandTest
{
    @Test
    public void shortFormTakesLengthFromLowThreeBits()
    {
        // lighting "on group 0x38" followed by "off group 0x10"
        SalCommand c = new SalCommand();
        // 0x79 is 0111 1001 with the top bit clear, so it is short form. 0x79 >> 3 gives command
        // 15, and the low three bits give length 1, so "38" is taken and "0110" is left.
        assertTrue(c.parse("7938" + "0110"));
        assertEquals(0x79, c.getCommandCode());
        assertFalse(c.isLongForm());
        assertEquals(15, c.getCommand());
        assertEquals(1, c.getLength());
        assertEquals("38", c.getData());
        assertEquals(0x38, c.getByte(0));
        assertEquals("0110", c.getRemainder());

        SalCommand d = new SalCommand();
        assertTrue(d.parse(c.getRemainder()));
        // 0x01 is command 0 with length 1, so "10" is its data and nothing remains.
        assertEquals(0x01, d.getCommandCode());
        assertEquals(0, d.getCommand());
        assertEquals("", d.getRemainder());
    }

    @Test
    public void rampCarriesTwoBytes()
    {
        // ramp code 0x02 + rate 5 << 3 = 0x2A: group 0x38 to level 0x80
        SalCommand c = new SalCommand();
        // 0x2A >> 3 is 5 and its low three bits are 2, so both "38" and "80" are data.
        assertTrue(c.parse("2A3880"));
        assertEquals(2, c.getLength());
        assertEquals(0x80, c.getByte(1));
    }

    @Test
    public void longFormTakesLengthFromLowFiveBits()
    {
        // 0xA3: long form, command 1, three data bytes
        SalCommand c = new SalCommand();
        // 0xA3 is 1 01 00011. The set top bit marks long form, the next two bits give command 1
        // and the low five bits give length 3.
        assertTrue(c.parse("A3010203" + "09"));
        assertTrue(c.isLongForm());
        assertEquals(1, c.getCommand());
        assertEquals(3, c.getLength());
        assertEquals("010203", c.getData());
        assertEquals("09", c.getRemainder());

        // 0x80 + n is command 0 (short message send)
        SalCommand m = new SalCommand();
        assertTrue(m.parse("820102"));
        assertEquals(0, m.getCommand());
    }

    @Test
    public void shortOrBadTextIsRefused()
    {
        // Each case fails for one of these reasons: there is no code, only half a byte, fewer data
        // bytes than the length claims, or a character that is not hex.
        assertFalse(new SalCommand().parse(""));
        assertFalse(new SalCommand().parse("7"));
        assertFalse(new SalCommand().parse("79"));      // one data byte missing
        assertFalse(new SalCommand().parse("2A38"));    // level missing
        assertFalse(new SalCommand().parse("ZZ38"));
        assertFalse(new SalCommand().parse("79G8"));
    }

    @Test(expected = NumberFormatException.class)
    public void byteBeyondDataIsAnError()
    {
        SalCommand c = new SalCommand();
        assertTrue(c.parse("7938"));
        c.getByte(1);
    }

    @Test
    public void parametersFormatInPutOrder()
    {
        SalParameters p = new SalParameters();
        assertEquals("", p.format());
        assertEquals("", p.getValues());
        p.put("zone", 3);
        p.put("point", "1");
        // Putting "zone" again replaces its value but keeps its first position.
        p.put("zone", 4);
        assertEquals("zone=4 point=1", p.format());
        assertEquals("4 1", p.getValues());
    }
}
