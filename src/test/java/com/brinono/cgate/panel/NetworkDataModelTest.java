package com.brinono.cgate.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.project.Project;

import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

import standin.InterfaceStandIn;
import standin.StandInUnit;

import unnamed.ConfigRegistry;
import unnamed.Network2;
import unnamed.ProjectManager;
import unnamed.UnitSlot;

/**
 * The panel's Networks table. The default project, whose cni network is open on the
 * interface stand-in, is started; the data model, polling as the panel's does, shows one row a
 * network with its name, interface state and network state.
 */
public class NetworkDataModelTest
{
	@Test(timeout = 60000)
	public void showsTheNetworksOfTheDefaultProject() throws Exception
	{
		InterfaceStandIn standIn = new InterfaceStandIn(0, Arrays.asList(
			new StandInUnit(1, "PCI", "2.3.00", 0x00100001L, true, null, null, 36.0)));
		int port = standIn.start();
		// The panel shows the networks of the default project, which the project controller reads
		// from project.default as it starts.
		String defaultProject = UnitSlot.getConfigValue("project.default", "system");
		// Set before the controller thread starts, since the controller reads it as it starts.
		ConfigRegistry.instance.store.setValue("project.default", "paneltest");
		Thread projects = new Thread(new ProjectManager(), "ProjectController");
		// A daemon thread, so the controller cannot keep the JVM alive after the tests.
		projects.setDaemon(true);
		projects.start();
		Project project = new Project("PANELTEST");
		try
		{
			Network2 network = project.networkManager.createNetwork("254", "cni", "127.0.0.1:" + port, "");
			project.start();
			assertEquals(Network2.RUNNING, network.interfaceState);

			NetworkDataModel model = new NetworkDataModel();
			final int[] changes = new int[1];
			model.addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e)
				{
					synchronized (changes)
					{
						changes[0]++;
						changes.notifyAll();
					}
				}
			});
			// The model polls once a second and tells the table when it has the networks.
			synchronized (changes)
			{
				// Waits up to 20 s in 500 ms steps; wait releases the lock, so the listener can
				// count and notify.
				long end = System.currentTimeMillis() + 20000;
				while (changes[0] < 1 && System.currentTimeMillis() < end)
				{
					changes.wait(500);
				}
			}
			assertTrue(changes[0] >= 1);

			assertEquals(1, model.getRowCount());
			assertEquals(3, model.getColumnCount());
			assertEquals("Network", model.getColumnName(0));
			assertEquals("Interface State", model.getColumnName(1));
			assertEquals("C-Bus State", model.getColumnName(2));
			assertEquals("254", model.getValueAt(0, 0));
			assertEquals("running", model.getValueAt(0, 1));
			// Compared with the network's own state name, which may vary, rather than a fixed
			// string.
			assertEquals(network.getStateName(), model.getValueAt(0, 2));
		}
		finally
		{
			project.stop();
			standIn.stop();
			// Restored even when the test fails, so other tests read the default they expect.
			ConfigRegistry.instance.store.setValue("project.default", defaultProject);
		}
	}
}
