package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.project.Project;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The rules of the interface's ASCII protocol as the network classes keep them: the checksum of
 * sent packets and of replies, the transmitter's sequence characters, confirmation wait and header
 * compression, and the receiver's splitting of the incoming stream into confirmations and frames.
 */
public class ProtocolFramingTest
{
    /** A network that is not opened; its streams are given to the transmitter or receiver. */
    private static Network2 network(String project) throws Exception
    {
        return new Project(project).networkManager.createNetwork("254", "cni", "127.0.0.1:1", "");
    }

    @Test
    public void sentPacketsCarryTheTwosComplementOfTheirByteSum()
    {
        // 05+38+00+79+01 = B7; B7 + 49 = 0x100
        assertEquals("49", CBusCommand.computeChecksum("0538007901"));
        // 05 + 38 = 3D, and 0x100 - 0x3D = C3.
        assertEquals("C3", CBusCommand.computeChecksum("0538"));
        // a sum that is already a multiple of 256 gives 00, not 100
        assertEquals("00", CBusCommand.computeChecksum("FF01"));
        // A packet is valid when all its bytes, checksum included, add to a multiple of 256. 4A
        // makes the sum 0x101.
        assertTrue(CBusCommand.hasValidChecksum("053800790149"));
        assertFalse(CBusCommand.hasValidChecksum("05380079014A"));

        // Point-to-point/broadcast ('\') and local ('@') packets get the checksum, unless it is off.
        ChannelStatusCommand on = new ChannelStatusCommand(null);
        // This becomes header 053800 and data 7901.
        on.init(0x38, 1);
        assertEquals("\\053800790149", on.getTransmitText());
        on.useChecksum = false;
        assertEquals("\\0538007901", on.getTransmitText());
        UnitStatusRequest identify = new UnitStatusRequest();
        identify.setCommandText("@2104");
        // 21 + 04 = 25, and 0x100 - 0x25 = DB.
        assertEquals("@2104DB", identify.getTransmitText());
        identify.setCommandText("~~~");
        // Text without a leading '\' or '@' goes out unchanged, with no checksum added.
        assertEquals("~~~", identify.getTransmitText());
    }

    @Test
    public void replyLinesAreCheckedOverAllTheirBytesAndTheChecksum() throws Exception
    {
        // The three lines of a unit MMI and of a lighting status block (D6 is a header here, not a
        // point-to-point reply).
        String[] good = {
            "D8FF0004005000000000000000000000000000000000000000D5",
            "D6FFB000000000000000000000000000000000000000007B",
            "D8380024000000000000000000000000000000000000000000CC",
            "860A0000890144494D444E38202002" };
        Network2 network = network("CKSUM");
        for (String line : good)
        {
            // For the first line, (52 - 4) / 2 gives 24, the value the negative checks below
            // reuse.
            assertTrue(line, Network2.checkChecksum(line, (line.length() - 4) / 2));
            assertTrue(line, new SeekerReply(line, network, null).verifyChecksum());
        }
        // a changed data byte, a changed checksum, a cut line
        assertFalse(Network2.checkChecksum("D8FF0004005100000000000000000000000000000000000000D5", 24));
        assertFalse(Network2.checkChecksum("D8FF0004005000000000000000000000000000000000000000D6", 24));
        // The line is shorter than the 24 bytes asked for.
        assertFalse(Network2.checkChecksum("D8FF00040050", 24));

        // Only the 86/06 header makes a point-to-point reply, whose data starts after 8 characters.
        assertEquals(8, new SeekerReply("860A0000890144494D444E38202002", network, null).dataOffset);
        assertEquals(0, new SeekerReply("D6FFB000000000000000000000000000000000000000007B", network, null).dataOffset);
    }

    @Test(timeout = 20000)
    public void transmitterSequencesWaitsForConfirmationAndCompressesHeaders() throws Exception
    {
        Network2 network = network("TX");
        network.bridgeLinked = true;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CBusTransmitter tx = new CBusTransmitter(network, out, 0, new CommandQueue());
        try
        {
            assertTrue(tx.send(group(network, true), false));
            // The packet goes out as '\' + packet + checksum, then sequence character 'g', then
            // '\r'.
            assertEquals("\\053800790149g\r", taken(out));
            // Nothing more goes out until this sequence character is confirmed.
            assertFalse(tx.isTxEnabled());
            // A confirmation for another sequence character leaves sending disabled.
            tx.checkReply(new char[] { 'h', '.' });
            assertFalse(tx.isTxEnabled());
            tx.checkReply(new char[] { 'g', '.' });
            assertTrue(tx.isTxEnabled());

            // The same header as the packet before goes out without its first 7 characters.
            assertTrue(tx.send(group(network, false), false));
            // "\053800" (7 characters) is dropped, but the checksum still covers the header:
            // 05+38+00+01+01 = 3F, and 0x100 - 0x3F = C1.
            assertEquals("0101C1h\r", taken(out));
            // A failed confirmation ('#': busy) makes the next packet go out whole.
            tx.checkReply(new char[] { 'h', '#' });
            assertTrue(tx.send(group(network, true), false));
            // 'h' is used up even though it failed, so this packet takes 'i'.
            assertEquals("\\053800790149i\r", taken(out));
            tx.checkReply(new char[] { 'i', '.' });

            // A packet to another destination carries its own header.
            UnitStatusRequest identify = new UnitStatusRequest();
            identify.setQuery(0x0A, 0x01);
            identify.setNetwork(network);
            assertTrue(tx.send(identify, false));
            // 46+0A+00+21+01 = 72, and 0x100 - 0x72 = 8E.
            assertEquals("\\460A0021018Ej\r", taken(out));
            tx.checkReply(new char[] { 'j', '.' });

            // The sequence runs g to z, then starts again at g.
            StringBuilder sequence = new StringBuilder();
            // After 'j', 20 sends give k to z (16) and then g, h, i and j.
            for (int i = 0; i < 20; i++)
            {
                assertTrue(tx.send(group(network, true), false));
                String sent = taken(out);
                // The sequence character is the one before the closing '\r'.
                char c = sent.charAt(sent.length() - 2);
                sequence.append(c);
                tx.checkReply(new char[] { c, '.' });
            }
            assertEquals("klmnopqrstuvwxyzghij", sequence.toString());
        }
        finally
        {
            // The transmitter is stopped even when an assertion fails.
            tx.stop();
        }
    }

    private static CBusCommand group(Network2 network, boolean on)
    {
        if (on)
        {
            ChannelStatusCommand c = new ChannelStatusCommand(null);
            c.init(0x38, 1);
            c.setNetwork(network);
            return c;
        }
        ChannelLevelCommand c = new ChannelLevelCommand(null);
        c.init(0x38, 1);
        c.setNetwork(network);
        return c;
    }

    private static String taken(ByteArrayOutputStream out)
    {
        // ISO-8859-1 turns each byte into exactly one character.
        String s = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        // After the reset, each call returns only what was sent since the last call.
        out.reset();
        return s;
    }

    @Test(timeout = 20000)
    public void receiverSplitsConfirmationsFromFramesAndHandsRepliesToTheirCommands() throws Exception
    {
        Network2 network = network("RX");
        PipedOutputStream interfaceSide = new PipedOutputStream();
        // What is written to interfaceSide is what the receiver reads, as if it came from the
        // interface.
        ReceiveThread rx = new ReceiveThread(network, new PipedInputStream(interfaceSide));
        try
        {
            UnitStatusRequest type = awaiting(network, rx, 0x01, 'g');
            UnitStatusRequest version = awaiting(network, rx, 0x02, 'h');

            // A confirmation pair (sequence character and '.'), then the reply line.
            write(interfaceSide, "g.\r\n860A0000890144494D444E38202002\r\n");
            // The request is not checked until its response has arrived.
            waitForResponse(type);
            assertTrue(type.isConfirmed());
            assertEquals("860A0000890144494D444E38202002", type.getReply(0));
            assertFalse(version.isConfirmed());

            // A sequence character followed straight by other text is a confirmation too, and the
            // text starts the next frame.
            write(interfaceSide, "h860A00008902342E332E3030202082\r");
            waitForResponse(version);
            assertTrue(version.isConfirmed());
            assertEquals("860A00008902342E332E3030202082", version.getReply(0));

            // A confirmation for another sequence character confirms neither a waiting command.
            UnitStatusRequest other = awaiting(network, rx, 0x01, 'k');
            write(interfaceSide, "j.\r\n");
            // Nothing arrives to wait for, so the receiver gets a fixed time before the negative
            // checks.
            Thread.sleep(200);
            assertFalse(other.isConfirmed());
            assertNull(other.getReply(0));
        }
        finally
        {
            rx.stop();
        }
    }

    private static UnitStatusRequest awaiting(Network2 network, ReceiveThread rx, int attribute, char sequence)
    {
        UnitStatusRequest request = new UnitStatusRequest();
        request.setQuery(0x0A, attribute);
        request.setNetwork(network);
        request.setSession(network);
        // The receiver confirms a request only when it is waiting and its packet code matches the
        // sequence character received.
        request.setAwaitingConfirm(true);
        request.setPacketCode(sequence);
        rx.getQueue().enqueue(request, false);
        return request;
    }

    private static void write(PipedOutputStream out, String text) throws Exception
    {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static void waitForResponse(CBusCommand command) throws InterruptedException
    {
        // Waits at most 5 s, well inside the 20 s timeout of the tests.
        long end = System.currentTimeMillis() + 5000;
        while (!command.hasResponse() && System.currentTimeMillis() < end)
        {
            Thread.sleep(10);
        }
        assertTrue(command.hasResponse());
    }
}
