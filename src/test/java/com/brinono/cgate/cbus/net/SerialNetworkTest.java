/*
 * Runs once per row of plugins(): each row picks a port-library plug-in, the interface type given
 * to createNetwork and the supporter class the manager must then select. Before each run, an
 * InterfaceStandIn with a PCI at address 1 is started and a pseudo-terminal in a fresh temporary
 * directory is tied to its port. The line's path is published as serial.ports, and the plug-in id
 * is stored before selectSupporter runs. The single test starts network 254 on that line, then
 * tries a second network on the same path and a third on a path that doesn't exist. The teardown
 * puts serialio back.
 */
package com.brinono.cgate.cbus.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinono.cgate.PseudoTerminal;
import com.brinono.cgate.cbus.core.CBusNetworkNoPortException;
import com.brinono.cgate.cbus.core.CBusNetworkPortInUseException;
import com.brinono.cgate.project.Project;
import com.brinono.portpower.plugin.javaxcomm.PortSupporterJavaxComm;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import standin.InterfaceStandIn;
import standin.StandInUnit;

import unnamed.ConfigRegistry;
import unnamed.Network2;
import unnamed.PortLibraryManager;
import unnamed.SerialPortSupporter;

/**
 * The serial path through the port library, with each of its two plug-ins (serial.plugin-id) and
 * each of the two serial interface types: the network opens its port at 9600 baud 8N1 and holds
 * it until it stops; a port held or missing gives the error the network reports.
 */
@RunWith(Parameterized.class)
public class SerialNetworkTest
{
	@Parameters(name = "{0} {1}")
	public static Collection<Object[]> plugins()
	{
		// Each row fills the constructor's three arguments in order; the name pattern shows the
		// plug-in and the type.
		return Arrays.asList(new Object[][] {
			{ "serialio", "serial", SerialPortSupporter.class },
			{ "javaxcomm", "pci", PortSupporterJavaxComm.class } });
	}

	private final String plugin;
	private final String type;
	private final Class<?> supporterClass;
	private InterfaceStandIn standIn;
	private File ttyDir;
	private PseudoTerminal line;

	public SerialNetworkTest(String plugin, String type, Class<?> supporterClass)
	{
		this.plugin = plugin;
		this.type = type;
		this.supporterClass = supporterClass;
	}

	@Before
	public void start() throws Exception
	{
		standIn = new InterfaceStandIn(0, Arrays.asList(
			new StandInUnit(1, "PCI", "2.3.00", 0x00A51001L, true, null, null, 36.0)));
		int port = standIn.start();
		ttyDir = Files.createTempDirectory("tty").toFile();
		line = new PseudoTerminal(ttyDir, "ttyCB", port);
		System.setProperty("serial.ports", line.path);
		// The id must be stored before selectSupporter runs, or the supporter class check in the
		// test sees the previous plug-in.
		ConfigRegistry.instance.store.setValue("serial.plugin-id", plugin);
		PortLibraryManager.getInstance().selectSupporter();
	}

	@After
	public void stop() throws Exception
	{
		// Restores serialio and reselects, so the next run or test class doesn't inherit the
		// javaxcomm supporter.
		ConfigRegistry.instance.store.setValue("serial.plugin-id", "serialio");
		PortLibraryManager.getInstance().selectSupporter();
		System.clearProperty("serial.ports");
		line.close();
		standIn.stop();
	}

	@Test(timeout = 60000)
	public void opensThePortAt9600Baud8N1AndHoldsItUntilStopped() throws Exception
	{
		assertEquals(supporterClass, PortLibraryManager.getInstance().supporter.getClass());
		// This is the line's speed before the network opens, so the 9600 check below shows that
		// the network itself set it.
		assertTrue(line.settings(), line.settings().startsWith("speed 38400 baud"));

		Project project = new Project("SERIALTEST" + plugin);
		Network2 network = project.networkManager.createNetwork("254", type, line.path, "");
		network.start(null);
		try
		{
			assertEquals(Network2.RUNNING, network.interfaceState);
			assertEquals(1, network.getPciAddress());    // the interface answered through the line
			String settings = line.settings();
			assertTrue(settings, settings.startsWith("speed 9600 baud"));
			// (?s) lets .* cross the newlines of the listing, and the space or newline required
			// before cs8 keeps a -cs8 from matching.
			assertTrue(settings, settings.matches("(?s).*[ \n]cs8[ \n].*"));
			// -cstopb is one stop bit and -parenb is no parity: the 1 and N of 8N1.
			assertTrue(settings, settings.contains("-cstopb") && settings.contains("-parenb"));
			assertTrue(PortLibraryManager.getInstance().supporter.isPortOpen(line.path));

			// a second network can't have the port while the first holds it
			Network2 second = project.networkManager.createNetwork("253", type, line.path, "");
			try
			{
				second.start(null);
				fail("a held port opened twice");
			}
			catch (CBusNetworkPortInUseException e)
			{
				assertEquals("Port in use: " + line.path, e.getMessage());
			}
		}
		finally
		{
			// Stops in finally so a failed assertion doesn't leave the port held for the next
			// parameterized run; the check after it shows that stop releases the port.
			network.stop(null);
		}
		assertFalse(PortLibraryManager.getInstance().supporter.isPortOpen(line.path));

		String missing = new File(ttyDir, "nosuchport").getPath();
		Network2 absent = project.networkManager.createNetwork("252", type, missing, "");
		try
		{
			absent.start(null);
			fail("a missing port opened");
		}
		catch (CBusNetworkNoPortException e)
		{
			assertEquals("Port not found: " + missing, e.getMessage());
		}
		// A start that fails on a missing port leaves the network closed rather than half open.
		assertEquals("closed", absent.interfaceState);
	}
}
