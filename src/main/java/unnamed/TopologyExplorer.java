/*
 * Coordinates one exploration. explore creates and starts a temporary project, then starts one
 * NetworkExplorer thread for each interface specification. It polls until every explorer has
 * stopped, including bridge explorers added meanwhile through addBridge. It then links
 * applications on non-failed nodes, closes each opened network and deletes the temporary project.
 * Explorer threads share the node list and the id counter, calling addBridge, findBySerial and
 * nextId concurrently.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.topology.TopologyException;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

import java.util.Enumeration;
import java.util.Vector;

public final class TopologyExplorer {
	
	/**
	 * Vector's synchronized add and get let explorer threads append bridges while explore polls
	 * the list.
	 */
	Vector nodes = new Vector();
	Project project;
	private int nextId;
	CommandOutput log;
	private boolean exploring;

	public TopologyExplorer() {
		this.project = null;
		this.nextId = 0;
	}

	public final void explore(String[] ispecs, CommandOutput log, boolean infoOnly) throws TopologyException {
		this.log = log;
		if (ispecs.length <= 0) {
			throw new TopologyException("No interfaces to explore");
		}

		try {
			this.project = ProjectManager.createTempProject("topology");
			this.project.start();
        } catch (ProjectException ex) {
			throw new TopologyException("Can not create temporary project");
        }
		if (this.project == null) {
			throw new TopologyException("Can not create temporary project");
		}
		int numberOfSpecifications = ispecs.length;
		for (int i = 0; i < numberOfSpecifications; i++){
			int id = nextId();
			NetworkExplorer ex = new NetworkExplorer(
					id, ispecs[i], log, this.project, this,
					infoOnly);
			this.nodes.add(ex);
		}

		for (int i = 0; i < this.nodes.size(); i++){
			NetworkExplorer node = (NetworkExplorer) this.nodes.get(i);
			node.start();
		}

		// Wait until every explorer has finished and no new ones were added meanwhile.
		boolean done = false;
		while (!done) {
			done = true;
			try{
				Thread.sleep(200);
			}
			catch (InterruptedException ex){}
			// Comparing the size before and after the scan forces another 200 ms round if a node
			// was added mid-scan. A node only adds bridges while it is running, so a stable list
			// with every node stopped means none remain.
			int size = this.nodes.size();
			for (int i = 0; i < size; i++){
				NetworkExplorer tex = 
					(NetworkExplorer) this.nodes.get(i);
				done &= !tex.running;
			}
			done &= size == this.nodes.size();
		}

		Enumeration enumeration = this.nodes.elements();
		while (enumeration.hasMoreElements()){
			NetworkExplorer node = 
				(NetworkExplorer) enumeration.nextElement();
			// Runs only after every thread has stopped, because it reads the bridges arrays and
			// alternate links those threads filled in.
			if (!node.failed)
				node.connectApplications();
		}
		
		enumeration = this.nodes.elements();
		while (enumeration.hasMoreElements()){
			NetworkExplorer node = 
				(NetworkExplorer) enumeration.nextElement();

			if (node.network != null) {
				try {
					node.network.close(null);
				} catch (CBusNetworkException ex) {}
			}
		}
		// The project is stopped before it is closed and deleted by name. Failures here are
		// ignored.
		try {
			this.project.stop();
			ProjectManager.closeProject(this.project);
			ProjectManager.deleteProject(this.project.projectName, log);
		} catch (ProjectException ex) {}
	}

	/**
	 * The child's id becomes its NET number, and its address comes from the unit's registry. It is
	 * listed before it starts, so the polling loop sees it.
	 */
	final NetworkExplorer addBridge(NetworkExplorer parent, ConfigTarget unit)
    {
        int id = nextId();
        String address = unit.getRegistry().getAddress();
        NetworkExplorer bridge = new NetworkExplorer(id, parent, project, log, address, unit, this);
        nodes.add(bridge);
        bridge.start();
        return bridge;
    }

    /**
     * Synchronized so that searching and storing src's serial happen under one lock, and two
     * explorers reaching the same network cannot both miss each other. Returns the first node with
     * an equal non-null serial, or null.
     */
    final synchronized NetworkExplorer findBySerial(
			NetworkExplorer src, String newSerial) {
		Enumeration enumeration = this.nodes.elements();
		while (enumeration.hasMoreElements()) {
			NetworkExplorer node = 
				(NetworkExplorer) enumeration.nextElement();
			String exSerial;
			if (((exSerial = node.getSerial()) != null)
					&& (newSerial != null) && (exSerial.equals(newSerial))) {
				src.setSerial(newSerial);
				return node;
			}
		}
		src.setSerial(newSerial);
		return null;
	}

	/**
	 * Hands out network numbers 0, 1, 2 and so on, used in the NETn names.
	 */
	synchronized int nextId() {return this.nextId++;
	}
}
