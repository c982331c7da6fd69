package com.brinono.cgate.cbus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.CGateServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.InterfaceStandIn;
import standin.StandInUnit;

/**
 * The applications from the start: the server is started as users start it, with a project P
 * whose network 254 (type cni) is on the interface stand-in; the application words are typed on
 * the command port, the SAL they send is read from the stand-in, and the stand-in's SAL lines come
 * back as the application's lines on the load-change port. The local application file
 * config/application.spe adds the network management (30) and short message (31) applications,
 * which the shipped catalogue lacks.
 */
final class ApplicationStart
{
    InterfaceStandIn standIn;
    CGateServer server;
    CGateServer.Client c;
    CGateServer.Client loadChanges;

    /** Makes the server's working directory (server.dir); start runs it. */
    ApplicationStart() throws Exception
    {
        // Made before start so that a test can write files into server.dir before the server reads
        // them.
        server = new CGateServer();
    }

    /** Starts the stand-in (a PCI at 1, a key input unit at 12) and the server, and syncs P/254. */
    void start(String... config) throws Exception
    {
        standIn = new InterfaceStandIn(0, Arrays.asList(
            new StandInUnit(1, "PCI", "2.3.00", 0x00100001L, true, null, null, 36.0),
            new StandInUnit(12, "KEYBL5", "1.0.00", 0x0010000CL, false, null, null, 36.0)));
        int port = standIn.start();
        // The options must be given before server.start.
        server.config(config);
        server.file("config/application.spe",
            "network 30 30 30 com.brinono.cgate.cbus.app.netmanagement.CBusNetManagementApplication Network management",
            "shortmessage 31 31 31 com.brinono.cgate.cbus.app.shortmessage.CBusShortMessageApplication Short message");
        // Copies the two catalogues into the server's own unitspec directory. Files.copy throws if
        // a target already exists, so start runs once per instance.
        for (String name : new String[] { "cbusunits.xml", "applications.xml" })
        {
            File to = new File(server.dir, "unitspec/" + name);
            to.getParentFile().mkdirs();
            Files.copy(new File("unitspec", name).toPath(), to.toPath());
        }
        server.start();
        assertTrue(server.output(), server.await("C-Gate is running.", 60000));
        c = new CGateServer.Client(server.commandPort);
        c.readLine();
        // Connected before the project starts, so it is already listening when SAL from the
        // network comes back.
        loadChanges = new CGateServer.Client(server.loadChangePort);
        assertEquals("200 OK.", c.last("project new P"));
        assertEquals("200 OK.", c.last("project use P"));
        // dbcreatenet answers 301, and each project word after it must answer exactly 200 OK.
        assertTrue(c.last("dbcreatenet 254 Local cni 127.0.0.1:" + port).startsWith("301 "));
        for (String line : new String[] { "project save P", "project close P", "project load P", "project use P", "project start P" })
        {
            assertEquals(line, "200 OK.", c.last(line));
        }
        long end = System.currentTimeMillis() + 60000;
        String state;
        // Waits up to 60 s. The assert after the loop reports the last state reply if ok never
        // came.
        while (!(state = c.last("get //P/254 state")).endsWith("state=ok") && System.currentTimeMillis() < end)
        {
            Thread.sleep(200);
        }
        assertEquals("300 //P/254: state=ok", state);
    }

    void stop() throws Exception
    {
        // Closed in the reverse order of their creation; any of them is null if start failed
        // before making it.
        if (loadChanges != null)
        {
            loadChanges.close();
        }
        if (c != null)
        {
            c.close();
        }
        if (server != null)
        {
            server.close();
        }
        if (standIn != null)
        {
            standIn.stop();
        }
    }

    /** Runs the word, checks its final reply line, and waits for the SAL it sends at the stand-in. */
    void word(String line, String reply, String sal) throws Exception
    {
        // Counting the log first means an equal SAL that was sent earlier cannot satisfy the wait.
        int before = standIn.getSalLines().size();
        assertEquals(line, reply, c.last(line));
        awaitSal(before, sal);
    }

    /**
     * Waits until the stand-in has received a SAL line that matches sal (hex, '.' for any digit)
     * after the first skip lines of its log.
     */
    void awaitSal(int skip, String sal) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s.
        while (!received(skip, sal) && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        assertTrue(sal + " not in " + standIn.getSalLines(), received(skip, sal));
    }

    private boolean received(int skip, String sal)
    {
        List<String> lines = standIn.getSalLines();
        // Math.min turns a skip beyond the log into an empty range instead of an
        // IndexOutOfBoundsException.
        for (String l : lines.subList(Math.min(skip, lines.size()), lines.size()))
        {
            // String.matches must match the whole line, and '.' is the regex wildcard, so it
            // matches any character, not only a hex digit.
            if (l.matches(sal))
            {
                return true;
            }
        }
        return false;
    }

    /** The stand-in sends the SAL line (05 SOURCE APP 00 SAL); returns the load-change line it gives. */
    String fromNetwork(String line, String expected) throws Exception
    {
        standIn.sendSal(line);
        String l;
        // readLine blocks until a line arrives. Lines without expected are skipped, and only the
        // end of the stream leaves the loop without a match.
        while ((l = loadChanges.readLine()) != null)
        {
            if (l.contains(expected))
            {
                return l;
            }
        }
        throw new AssertionError("no load change line with " + expected);
    }
}
